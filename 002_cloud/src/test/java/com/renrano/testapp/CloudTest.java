/*
 * Tests how the SID travels in the cloud module. An incoming x-sid header is adopted by /sid, or a
 * SID is generated when none is sent. A non-numeric header becomes an error result. Outgoing calls
 * through the injected RestTemplate carry the holder's SID. A standalone context built with
 * AutoConfiguration is expected to give the RestTemplate the SID interceptor as its only
 * interceptor.
 */
package com.renrano.testapp;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.cloud.AutoConfiguration;
import com.renrano.framework.cloud.component.interceptor.SIDInterceptor;
import com.renrano.framework.web.component.sequence.SIDHolder;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class CloudTest {

    @LocalServerPort
    int port;

    @Autowired
    RestTemplate restTemplate;

    @Autowired
    SIDHolder sidHolder;

    private String getWithSid(String path, String sid) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("x-sid", sid);
        // a plain client, so only the header given here is sent
        return new RestTemplate().exchange("http://localhost:" + port + path, HttpMethod.GET,
                new HttpEntity<>(headers), String.class).getBody();
    }

    @Test
    public void inboundSidIsAdoptedOrGenerated() {
        assertEquals("12345", getWithSid("/sid", "12345"));
        // With no header, a new positive SID is expected.
        String generated = new RestTemplate().getForObject("http://localhost:" + port + "/sid", String.class);
        assertNotEquals("12345", generated);
        assertTrue(Long.parseLong(generated) > 0);
    }

    @Test
    public void aSidThatIsNoNumberFailsTheRequest() {
        // "abc" is not a number, so the request is expected to end with status "1" and code 99.
        JSONObject result = JSONObject.parseObject(getWithSid("/sid", "abc"));
        assertEquals("1", result.getString("status"));
        assertEquals(99, result.getIntValue("code"));
    }

    @Test
    public void outgoingCallsCarryTheSid() {
        sidHolder.setSid(4242L);
        assertEquals("4242", restTemplate.getForObject("http://localhost:" + port + "/echo", String.class));

        // The x-sid=777 query parameter is expected to be sent as the header instead of 4242, and
        // to be left in the holder afterwards.
        assertEquals("777", restTemplate.getForObject("http://localhost:" + port + "/echo?x-sid=777", String.class));
        assertEquals(Long.valueOf(777), sidHolder.get());
    }

    @Test
    public void autoConfigurationStartsBesideCloudComponents() {
        // server.port=0 lets this second server start on a free port beside the test's own.
        // try-with-resources closes the context afterwards.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(CloudTestApplication.class,
                AutoConfiguration.class).properties("server.port=0").run()) {
            // The RestTemplate bean's interceptor list is expected to hold exactly the
            // SIDInterceptor bean.
            assertEquals(Collections.singletonList(context.getBean(SIDInterceptor.class)),
                    context.getBean(RestTemplate.class).getInterceptors());
        }
    }
}

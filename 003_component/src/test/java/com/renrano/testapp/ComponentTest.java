/*
 * Tests that a SID set in the holder crosses an HTTP call to the app's own /echo endpoint. It is
 * sent once via Feign with FeignInterceptor and once via the injected RestTemplate. /echo joins
 * the received header and the server-side holder value with "/", so one string shows both. A
 * further test checks that the default RestTemplate is OkHttp-backed with a ten-second read
 * timeout.
 */
package com.renrano.testapp;

import com.renrano.framework.cloud.component.interceptor.FeignInterceptor;
import com.renrano.framework.web.component.sequence.SIDHolder;

import feign.Feign;
import feign.RequestLine;
import okhttp3.OkHttpClient;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ComponentTest {

    /**
     * The application class lives inside the test and also serves /echo.
     */
    @SpringBootApplication
    @RestController
    public static class ComponentTestApplication {

        @Autowired
        SIDHolder sidHolder;

        @GetMapping("/echo")
        public String echo(@RequestHeader("x-sid") String sid) {
            // the sid GlobalInterceptor adopted from the header
            return sid + "/" + sidHolder.get();
        }
    }

    @LocalServerPort
    int port;

    @Autowired
    RestTemplate restTemplate;

    @Autowired
    SIDHolder sidHolder;

    @Autowired
    FeignInterceptor feignInterceptor;

    interface EchoClient {
        @RequestLine("GET /echo")
        String echo();
    }

    @Test
    public void feignCallCarriesSid() {
        sidHolder.setSid(31337L);
        // The client is built by hand, so the header can only come from the feignInterceptor added
        // here.
        EchoClient client = Feign.builder().requestInterceptor(feignInterceptor)
                .target(EchoClient.class, "http://localhost:" + port);
        assertEquals("31337/31337", client.echo());
    }

    @Test
    public void sidCrossesTheCall() {
        sidHolder.setSid(31L);
        // "31/31" shows that the header arrived and that the server-side holder took it over.
        assertEquals("31/31", restTemplate.getForObject("http://localhost:" + port + "/echo", String.class));
    }

    @Test
    public void defaultTemplateReadsForTenSeconds() {
        // Reads the template's requestFactory and then its OkHttpClient by reflection. 10_000 ms
        // is the ten seconds expected.
        Object factory = ReflectionTestUtils.getField(restTemplate, "requestFactory");
        assertEquals(10_000, ((OkHttpClient) ReflectionTestUtils.getField(factory, "client")).readTimeoutMillis());
    }
}

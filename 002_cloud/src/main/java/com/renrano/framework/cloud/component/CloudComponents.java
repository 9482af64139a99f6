/*
 * Gathers the web and cloud component packages into the Spring context and wires HTTP interception
 * both ways. Outbound calls use the primary load-balanced RestTemplate, which HttpClienter builds
 * and which gets sidInterceptor attached. Inbound MVC requests pass through a GlobalInterceptor
 * registered for every path.
 */
package com.renrano.framework.cloud.component;

import com.renrano.framework.cloud.component.interceptor.GlobalInterceptor;
import com.renrano.framework.cloud.component.interceptor.SIDInterceptor;
import com.renrano.framework.web.component.http.HttpClienter;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ComponentScan(basePackages = {
        "com.renrano.framework.web.component",
        "com.renrano.framework.cloud.component"
})
@Component
public class CloudComponents {

    @Autowired
    HttpClienter httpClienter;

    @Autowired
    SIDInterceptor sidInterceptor;

    @Primary
    @LoadBalanced
    @Bean
    public RestTemplate restTemplate() {
        // Uses HttpClienter's default read timeout; @Primary makes this the RestTemplate injected
        // when several exist.
        return okHttp();
    }

    public RestTemplate okHttp() {
        return okHttp(HttpClienter.DEFAULT_READ_TIMEOUT_SEC);
    }

    // setInterceptors replaces any interceptors the template already had with only sidInterceptor.
    // Calls made outside the bean method don't get @LoadBalanced.
    public RestTemplate okHttp(int READ_TIMEOUT_SEC) {
        RestTemplate restTemplate = httpClienter.getRestTemplate(READ_TIMEOUT_SEC);
        restTemplate.setInterceptors(Collections.singletonList(sidInterceptor));
        return restTemplate;
    }


    @Configuration
    static class WebAppConfigurer implements WebMvcConfigurer {
        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            registry.addInterceptor(
                    new GlobalInterceptor())
                    .addPathPatterns("/**");
        }
    }


}

/*
 * Wires sid propagation into both directions of HTTP traffic. Incoming requests pass through
 * GlobalInterceptor, which is registered for every path and loads or creates the sid in SIDHolder.
 * Outgoing calls through the primary load-balanced RestTemplate pass through SIDInterceptor, which
 * copies that sid into the x-sid header. The component scan covers the web and cloud component
 * packages, so HttpClienter, SIDInterceptor and the SIDHolder they use are found as beans.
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

@Component
@ComponentScan(basePackages = {"com.renrano.framework.web.component", "com.renrano.framework.cloud.component"})
public class CloudComponents {

    @Autowired
    HttpClienter httpClienter;

    @Autowired
    SIDInterceptor sidInterceptor;

    @Bean
    @LoadBalanced
    @Primary //默认restTemplate
    public RestTemplate restTemplate() {
        // The no-argument bean has a 10-second read timeout. Other callers can pick their own
        // value through the overload below.
        return restTemplate(10);
    }

    // This overload is not a bean, so each call builds a new template from HttpClienter with the
    // given read timeout. setInterceptors replaces any interceptor list already on that template,
    // which leaves SIDInterceptor as its only interceptor.
    public RestTemplate restTemplate(int READ_TIMEOUT_SEC) {
        RestTemplate restTemplate = httpClienter.getRestTemplate(READ_TIMEOUT_SEC);
        restTemplate.setInterceptors(Collections.singletonList(sidInterceptor));
        return restTemplate;
    }


    @Configuration
    static class WebAppConfigurer implements WebMvcConfigurer {
        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            registry.addInterceptor(new GlobalInterceptor()).addPathPatterns("/**");
        }
    }
}

package com.renrano.framework.cloud;

import com.renrano.framework.cloud.component.interceptor.GlobalInterceptor;
import com.renrano.framework.cloud.component.interceptor.SIDInterceptor;
import com.renrano.framework.web.component.http.HttpClienter;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Spring Boot AutoConfiguration Entry
 */
@ComponentScan(value = "com.renrano.framework.cloud.component")
@Component
public class AutoConfiguration {

    @Autowired
    HttpClienter httpClienter;

    @Autowired
    SIDInterceptor sidInterceptor;

    /**
     * Primary makes this the template injected when several RestTemplate beans exist; LoadBalanced
     * lets request URLs name a service id instead of a host. The scanned CloudComponents defines
     * restTemplate too; its bean is registered first, and then this one is left out.
     */
    @Primary
    @LoadBalanced
    @Bean
    @ConditionalOnMissingBean(name = "restTemplate")
    public RestTemplate restTemplate() {
        RestTemplate restTemplate = httpClienter.restTemplate();
        // setInterceptors replaces the whole interceptor list, so any interceptors already on the
        // template are dropped and only the sid interceptor runs.
        restTemplate.setInterceptors(Collections.singletonList(sidInterceptor));
        return restTemplate;
    }

    /**
     * Not a bean, so this template is never load balanced or registered with Spring; callers get a
     * fresh instance with the given read timeout and the same sid header.
     */
    public RestTemplate restTemplate(int READ_TIMEOUT_SEC) {
        RestTemplate restTemplate = httpClienter.restTemplate(READ_TIMEOUT_SEC);
        restTemplate.setInterceptors(Collections.singletonList(sidInterceptor));
        return restTemplate;
    }

    /**
     * 拦截器配置
     */
    @Configuration
    static class WebAppConfigurer implements WebMvcConfigurer {
        /**
         * The interceptor is created with new, not taken from the context, so it cannot receive
         * autowired dependencies.
         */
        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            // 拦截所有请求地址
            registry.addInterceptor(new GlobalInterceptor()).addPathPatterns("/**");
        }

    }

}

/*
 * Spring wiring for the framework's components. It scans the component package and exposes a
 * primary load-balanced RestTemplate whose outgoing requests pass through the SID interceptor. It
 * also registers a Jackson serializer for JSONResult and adds the global interceptor to every MVC
 * path.
 */
package com.renrano.framework.component;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.renrano.framework.component.http.HttpClienter;
import com.renrano.framework.component.interceptor.GlobalInterceptor;
import com.renrano.framework.component.interceptor.SIDInterceptor;
import com.renrano.framework.wrapper.JSONResult;

import java.io.IOException;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ComponentScan(basePackages = "com.renrano.framework.component")
@Component
public class Components {

    @Autowired
    HttpClienter httpClienter;

    @Autowired
    SIDInterceptor sidInterceptor;

    /**
     * 默认的负载均衡 RestTemplate，读超时为 10000
     *
     * @return RestTemplate
     */
    @Primary
    @LoadBalanced
    @Bean
    public RestTemplate restTemplate() {
        // The value 10 * 1000 = 10000 goes to HttpClienter as the read timeout. The int overload
        // carries no @Bean, so templates made by calling it directly do not get the @LoadBalanced
        // or @Primary treatment.
        return restTemplate(10 * 1000);
    }

    /**
     * 按指定的读超时创建带 SID 拦截器的 RestTemplate
     *
     * @return RestTemplate
     */
    public RestTemplate restTemplate(int READ_TIMEOUT) {
        RestTemplate restTemplate = httpClienter.getRestTemplate(READ_TIMEOUT);
        // setInterceptors replaces any interceptors HttpClienter set with the SID interceptor
        // alone.
        restTemplate.setInterceptors(Collections.singletonList(sidInterceptor));
        return restTemplate;
    }

    /**
     * JSONResult.isEmpty() tells whether its data is empty, and Jackson writes a map that says it is
     * empty as {}; so a JSONResult is written whole, as fastjson writes it.
     */
    @Bean
    public static Jackson2ObjectMapperBuilderCustomizer jsonResultSerializer() {
        // The method is static, so Spring can create the customizer without first building this
        // component and its autowired fields.
        return builder -> builder.serializerByType(JSONResult.class, new JsonSerializer<JSONResult>() {
            @Override
            public void serialize(JSONResult result, JsonGenerator gen, SerializerProvider serializers) throws IOException {
                // writeRawValue copies fastjson's text into the output unchanged, so Jackson adds
                // no escaping or formatting of its own.
                gen.writeRawValue(result.toJSONString());
            }
        });
    }

    @Configuration
    static class WebAppConfigurer implements WebMvcConfigurer {

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            // The interceptor is made with new rather than taken from the context, so Spring
            // injects nothing into it.
            registry.addInterceptor(new GlobalInterceptor()).addPathPatterns("/**");
        }

    }

}

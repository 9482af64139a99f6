package com.renrano.framework.web;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.renrano.framework.core.result.JSONResult;
import com.renrano.framework.web.component.resolver.JSONResultHandlerMethodReturnValueResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * web 服务自动配置类
 *
 */
@Configuration
@ComponentScan(basePackages = "com.renrano.framework.web.component")
public class AutoConfiguration {

    /**
     * Injected by type; the JSONResult resolver is a HandlerMethodArgumentResolver too, so the
     * field name picks the sid resolver.
     */
    @Autowired
    HandlerMethodArgumentResolver sidHandlerMethodArgumentResolver;

    @Autowired
    JSONResultHandlerMethodReturnValueResolver jsonResultHandlerMethodReturnValueResolver;

    /**
     * JSONResult.isEmpty() tells whether its data is empty, and Jackson writes a map that says it is
     * empty as {}; so a JSONResult is written whole, as fastjson writes it. Static, so that creating
     * it does not create this configuration and the resolvers it needs.
     */
    @Bean
    public static Jackson2ObjectMapperBuilderCustomizer jsonResultSerializer() {
        return builder -> builder.serializerByType(JSONResult.class, new JsonSerializer<JSONResult>() {
            @Override
            public void serialize(JSONResult result, JsonGenerator gen, SerializerProvider serializers) throws IOException {
                gen.writeRawValue(result.toJSONString());
            }
        });
    }

    /**
     * Puts the JSONResult resolver ahead of Spring's own return value handlers, which would
     * otherwise claim the JSONObject (a Map) and String returns of @JSONResult methods.
     */
    @EventListener
    public void putJsonResultResolverFirst(ContextRefreshedEvent event) {
        event.getApplicationContext().getBeanProvider(RequestMappingHandlerAdapter.class).ifAvailable(adapter -> {
            List<HandlerMethodReturnValueHandler> handlers = new ArrayList<>(adapter.getReturnValueHandlers());
            handlers.remove(jsonResultHandlerMethodReturnValueResolver);
            handlers.add(0, jsonResultHandlerMethodReturnValueResolver);
            adapter.setReturnValueHandlers(handlers);
        });
    }

    /**
     * web 配置文件
     *
     */
    @Configuration
    class WebAppConfigurer implements WebMvcConfigurer {
        @Override
        public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
            // Custom resolvers added here are consulted after Spring's built-in ones, so a @Sid
            // Long parameter another resolver also claims will not reach this one.
            resolvers.add(sidHandlerMethodArgumentResolver);
        }
    }
}

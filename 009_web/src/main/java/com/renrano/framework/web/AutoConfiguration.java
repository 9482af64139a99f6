package com.renrano.framework.web;

import com.renrano.framework.web.component.resolver.JSONResultHandlerMethodReturnValueResolver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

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

        @Override
        public void addReturnValueHandlers(List<HandlerMethodReturnValueHandler> handlers) {
            // Consulted after Spring's own handlers, so it serves @JSONResult methods whose return
            // type those do not claim.
            handlers.add(jsonResultHandlerMethodReturnValueResolver);
        }
    }
}

/*
 * Scans the component package for beans and hands an injected HandlerMethodArgumentResolver to
 * Spring MVC through a nested WebMvcConfigurer, so controller method parameters can be filled by
 * it.
 */
package com.renrano.framework.web.component;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ComponentScan(basePackages = {"com.renrano.framework.web.component"})
@Component
public class WebComponents {
    // Injected by type; if several resolvers exist, Spring falls back to matching this field name.
    @Autowired
    HandlerMethodArgumentResolver sidHandlerMethodArgumentResolver;

    // Registers the sid argument resolver with Spring MVC
    @Configuration
    class WebAppConfigurer implements WebMvcConfigurer {
        @Override
        public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
            // Appended after any resolvers already in the list.
            resolvers.add(sidHandlerMethodArgumentResolver);
        }
    }
}

package com.renrano.framework.component.interceptor;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * Registered as a configuration bean so Feign picks it up; apply adds nothing to outgoing
 * requests.
 */
@Configuration
public class FeignInterceptor implements RequestInterceptor {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void apply(RequestTemplate template) {
    }

}

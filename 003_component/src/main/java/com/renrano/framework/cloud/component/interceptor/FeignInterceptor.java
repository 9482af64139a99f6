package com.renrano.framework.cloud.component.interceptor;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeignInterceptor implements RequestInterceptor {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Adds nothing to Feign requests. Feign calls do not get the x-sid header from here.
     */
    @Override
    public void apply(RequestTemplate template) {
    }

}

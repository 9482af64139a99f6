/*
 * Adds the x-sid header to every outgoing Feign request, so calls made through Feign clients carry
 * the same sid as RestTemplate calls. It uses the same SIDHolder bean as the servlet-side
 * interceptors.
 */
package com.renrano.framework.cloud.component.interceptor;

import com.renrano.framework.web.component.sequence.SIDHolder;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeignInterceptor implements RequestInterceptor {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    protected SIDHolder sidHolder;

    /**
     * Adds the current sid (generated when none exists) to the Feign request's x-sid header.
     */
    @Override
    public void apply(RequestTemplate template) {
        // The receiving GlobalInterceptor parses this value with Long.valueOf, so the sid must
        // stay a decimal number.
        template.header(SIDHolder.KEY_SID, String.valueOf(sidHolder.getOrGenerate()));
    }

}

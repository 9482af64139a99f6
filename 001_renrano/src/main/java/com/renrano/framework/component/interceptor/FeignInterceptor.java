package com.renrano.framework.component.interceptor;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * Registered as a configuration bean so Feign picks it up; apply adds the current sid to outgoing
 * requests.
 */
@Configuration
public class FeignInterceptor implements RequestInterceptor {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    protected SIDHolder sidHolder;

    @Override
    public void apply(RequestTemplate template) {
        template.header(SIDHolder.KEY_SID, String.valueOf(sidHolder.getOrGenerate()));
    }

}

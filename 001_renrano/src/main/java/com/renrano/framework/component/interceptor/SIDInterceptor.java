/*
 * Spring HTTP client interceptor that adds the current thread's request id as an x-sid header to
 * each outgoing request, generating one first if the thread has none. It then passes the request
 * on unchanged.
 */
package com.renrano.framework.component.interceptor;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;

/**
 * SID 自动发送拦截器
 */
@Component
public class SIDInterceptor implements ClientHttpRequestInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(SIDInterceptor.class);

    @Autowired
    protected SIDHolder sidHolder;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        addSid(request.getHeaders());
        return execution.execute(request, body);
    }

    private void addSid(HttpHeaders headers) {
        // HttpHeaders.add appends, so an x-sid value already on the request stays and this one
        // follows it. The log reads the id back after getOrGenerate has set it.
        headers.add(SIDHolder.KEY_SID, String.valueOf(sidHolder.getOrGenerate()));
        logger.info("自动生成SID：{}", sidHolder.get());
    }

}

/*
 * Hands out OkHttp-backed RestTemplates, building a new request factory and template on every call
 * and caching nothing. Both restTemplate overloads forward to getRestTemplate, the no-argument one
 * with DEFAULT_READ_TIMEOUT_SEC; only the read timeout is configured.
 */
package com.renrano.framework.web.component.http;

import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 基于 OkHttp 的 RestTemplate 工厂，每次调用新建一个实例
 */
@Component
public class HttpClienter {

    public static final int DEFAULT_READ_TIMEOUT_SEC = 5;

    public RestTemplate getRestTemplate(int readTimeoutSec) {
        OkHttp3ClientHttpRequestFactory factory = new OkHttp3ClientHttpRequestFactory();
        // The factory expects milliseconds, so the default 5 seconds becomes 5000.
        factory.setReadTimeout(readTimeoutSec * 1000);
        return new RestTemplate(factory);
    }

    public RestTemplate restTemplate(int readTimeoutSec) {
        return getRestTemplate(readTimeoutSec);
    }

    public RestTemplate restTemplate() {
        return getRestTemplate(DEFAULT_READ_TIMEOUT_SEC);
    }
}

/*
 * Builds a new RestTemplate on every call, backed by a JDK-connection request factory. Instances
 * share no state, and each one gets its own read timeout.
 */
package com.renrano.framework.component.http;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate 工厂，每次调用新建一个实例
 */
@Component
public class HttpClienter {

    /**
     * @param READ_TIMEOUT 读超时，单位毫秒
     */
    public RestTemplate getRestTemplate(int READ_TIMEOUT) {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // Only the read timeout is set here. The connect timeout keeps the factory's default.
        factory.setReadTimeout(READ_TIMEOUT);
        return new RestTemplate(factory);
    }
}

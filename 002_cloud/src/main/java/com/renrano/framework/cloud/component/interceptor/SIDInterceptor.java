package com.renrano.framework.cloud.component.interceptor;

import com.google.common.base.Strings;
import com.renrano.framework.web.component.sequence.SIDHolder;
import com.renrano.framework.web.util.QueryParameterUtils;

import java.io.IOException;
import java.util.Deque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;

/**
 * RestTemplate requests are intercepted here，obtain sid of this request and add it to the headers
 */
@Component
public class SIDInterceptor implements ClientHttpRequestInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(SIDInterceptor.class);

    @Autowired
    protected SIDHolder sidHolder;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // Runs for every request made through the template, before execution, so the callee always
        // receives a sid header.
        SIDHolder.addSidToHeaders(request.getHeaders(), getSid(request));
        return execution.execute(request, body);
    }

    /**
     * A sid in the query string takes precedence and is stored in the holder, so later calls in
     * the same context reuse it.
     */
    private Long getSid(HttpRequest request) {
        // check sid query parameter first
        Deque<String> sidObj = QueryParameterUtils.parseQueryString(request.getURI().toString(), "utf-8")
                .get("x-sid");
        // Only the first x-sid value is used when the parameter repeats.
        if (sidObj != null && !Strings.isNullOrEmpty(sidObj.getFirst())) {
            // sid given in the query: set it without validation
            sidHolder.setSid(Long.parseLong(sidObj.getFirst()));
            return sidHolder.get();
        } else {
            // normal situation, just get or generate
            return sidHolder.getOrGenerate();
        }
    }

}

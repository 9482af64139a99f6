/*
 * Stamps the current sid onto each request sent by a RestTemplate that has this interceptor
 * attached. It then hands the request on to the rest of the execution chain with its body
 * unchanged.
 */
package com.renrano.framework.cloud.component.interceptor;

import com.renrano.framework.web.component.sequence.SIDHolder;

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

@Component
public class SIDInterceptor implements ClientHttpRequestInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(SIDInterceptor.class);

	@Autowired
	protected SIDHolder sidHolder;

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
										ClientHttpRequestExecution execution) throws IOException {
		// The header has to be added before execute, because the request is sent inside execute.
		addSid(request.getHeaders());
		return execution.execute(request, body);
	}


	private void addSid(HttpHeaders headers){
		//sid append to headers
		headers.add("x-sid", String.valueOf(sidHolder.getOrGenerate()));
		logger.info("自动生成SID：{}", sidHolder.get());
	}

}

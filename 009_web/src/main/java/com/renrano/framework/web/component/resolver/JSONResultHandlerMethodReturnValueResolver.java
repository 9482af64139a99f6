/*
 * Handles the return values of controller methods annotated with JSONResult. supportsReturnType
 * claims them, and handleReturnValue wraps each value with WrapUtil.wrapObject and writes the
 * wrapped object through the message converters given to the constructor. Argument resolution is
 * switched off.
 */
package com.renrano.framework.web.component.resolver;

import com.renrano.framework.web.annotation.JSONResult;
import com.renrano.framework.web.component.sequence.SIDHolder;
import com.renrano.framework.web.util.WrapUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.mvc.method.annotation.AbstractMessageConverterMethodProcessor;

@Component
public class JSONResultHandlerMethodReturnValueResolver extends AbstractMessageConverterMethodProcessor {

	private final static Logger logger = LoggerFactory.getLogger(JSONResultHandlerMethodReturnValueResolver.class);
	
    @Autowired
    protected SIDHolder sidHolder;


	/**
	 * The converter list handed to the superclass is what writeWithMessageConverters chooses from
	 * when serializing the wrapped result.
	 */
	protected JSONResultHandlerMethodReturnValueResolver(List<HttpMessageConverter<?>> converters) {
		super(converters);
	}

	@Override
	public boolean supportsReturnType(MethodParameter returnType) {

		logger.info("returnType:{}",returnType);
		// JSONResult is placed on the method, so it is looked up among the method's annotations.
		return returnType.hasMethodAnnotation(JSONResult.class);
	}

	@Override
	public void handleReturnValue(Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest) throws Exception {
		// Marking the request handled tells Spring MVC the response is written here, so it does no
		// view resolution afterwards.
		mavContainer.setRequestHandled(true);
		writeWithMessageConverters(WrapUtil.wrapObject(returnValue), returnType, webRequest);
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Returning false keeps this processor out of argument resolution, so resolveArgument is
		// not reached through that route.
		return false;
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		return null;
	}

}

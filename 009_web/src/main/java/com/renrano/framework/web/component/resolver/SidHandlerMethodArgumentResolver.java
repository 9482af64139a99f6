/*
 * Lets a controller method receive the current thread's sid. A parameter annotated @Sid whose type
 * can hold a Long gets SIDHolder's value. If the thread has none yet, a new id is generated
 * through Sequencer.
 */
package com.renrano.framework.web.component.resolver;

import com.renrano.framework.web.annotation.Sid;
import com.renrano.framework.web.component.sequence.SIDHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 全局唯一 sid 参数装配处理器
 *
 */
@Component
public class SidHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {
    private static final Logger logger = LoggerFactory.getLogger(SidHandlerMethodArgumentResolver.class);

    @Autowired
    protected SIDHolder sidHolder;

    @Override
    public boolean supportsParameter(MethodParameter parameter) {

        // isAssignableFrom(Long.class) accepts Long or a supertype such as Number or Object; a
        // primitive long parameter is not matched.
        return parameter.getParameterType().isAssignableFrom(Long.class) && parameter.hasParameterAnnotation(Sid.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer container,
                                  NativeWebRequest request, WebDataBinderFactory factory) {
        // SIDHolder never clears its ThreadLocal, so the id stays on the thread and is returned
        // again later on that thread unless setSid replaces it.
        return sidHolder.getOrGenerate();
    }
}

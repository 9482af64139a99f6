/*
 * Sets the sid for each incoming servlet request before its handler runs. A non-empty x-sid header
 * is parsed and stored in SIDHolder; otherwise the holder generates a new sid. preHandle always
 * returns true, so no request is stopped here, and postHandle and afterCompletion do nothing.
 */
package com.renrano.framework.cloud.component.interceptor;

import com.google.common.base.Strings;
import com.renrano.framework.web.component.sequence.SIDHolder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class GlobalInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(GlobalInterceptor.class);

    @Autowired
    protected SIDHolder sidHolder;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // created with new, so the holder is not injected and is looked up from the context
        if(sidHolder==null){
                BeanFactory factory = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getServletContext());
                // The holder is looked up by the bean name SIDHolder and kept in the field, so
                // later requests through this same instance skip the lookup.
                sidHolder = (SIDHolder) factory.getBean("SIDHolder");
        }

        receiveSid(request);
        return true;
    }


    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) {

    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) {

    }


    private void receiveSid(HttpServletRequest request){

        if(!Strings.isNullOrEmpty(request.getHeader("x-sid"))){
            // Long.valueOf throws NumberFormatException for a header that is not a decimal long,
            // such as "abc", and that exception propagates out of preHandle.
            sidHolder.setSid(Long.valueOf(request.getHeader("x-sid")));
        }

        else {
            sidHolder.generate();

        }

    }
}

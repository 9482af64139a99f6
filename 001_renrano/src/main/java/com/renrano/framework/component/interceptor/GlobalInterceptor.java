/*
 * Spring MVC interceptor that runs before each handler. It stores the request's x-sid header value
 * in the thread's SIDHolder, or a freshly generated id when the header is absent, so later
 * outbound calls on the same thread can forward it. It never blocks a request.
 */
package com.renrano.framework.component.interceptor;

import com.google.common.base.Strings;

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
        //判断为空以及是否有值
        if (sidHolder == null) {
            // When the interceptor was built outside Spring, the field is not injected, so the
            // bean is looked up from the web context by its registered name SIDHolder.
            BeanFactory factory = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getServletContext());
            sidHolder = (SIDHolder) factory.getBean("SIDHolder");
        }
        receiveSid(request);
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) {
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
    }


    private void receiveSid(HttpServletRequest request) {
        if (!Strings.isNullOrEmpty(request.getHeader(SIDHolder.KEY_SID))) {
            // A non-numeric header makes Long.valueOf throw NumberFormatException out of
            // preHandle.
            sidHolder.setSid(Long.valueOf(request.getHeader(SIDHolder.KEY_SID)));
        } else {
            sidHolder.generate();
        }
    }

}

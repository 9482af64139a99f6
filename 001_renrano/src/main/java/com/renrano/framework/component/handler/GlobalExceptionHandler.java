/*
 * Turns any exception thrown by a controller into a JSONResult body with ERROR status, an empty
 * data object and a text built from the request URI and the message. The body also carries a code:
 * the ValidateException's own code, or the OTHER code for anything else. The stack trace goes into
 * the body only under the dev or ci profile.
 */
package com.renrano.framework.component.handler;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.wrapper.JSONResult;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    /**
     * Empty when no profile is set, so responses carry no stack traces.
     */
    @Value("${spring.profiles.active:}")
    private String profile;

    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public JSONResult resolveException(HttpServletRequest req, Exception ex) {

        JSONResult errorObj = new JSONResult();
        errorObj.put("status", JSONResult.Status.ERROR.value());
        errorObj.put("data", new JSONObject());
        errorObj.put("error", "path= " + req.getRequestURI() + " , message= " + ex.getMessage());
        // The profile match ignores case, so "DEV" or "CI" also adds the trace.
        if ("dev".equalsIgnoreCase(profile) || "ci".equalsIgnoreCase(profile)) {
            errorObj.put("cause", ExceptionUtils.getStackTrace(ex));
        }

        if (ex instanceof ValidateException) {
            // All three arguments fill placeholders, so only the cause's text is logged. In the
            // else branch the exception is the extra last argument, so SLF4J logs its full stack
            // trace.
            logger.error("校验异常:{}, msg:{}, cause:{}", req.getRequestURI(), ex.getMessage(), ex.getCause());
            errorObj.put("code", ((ValidateException) ex).getCode());
        } else {
            logger.error("请求异常: {}", req.getRequestURI(), ex);
            errorObj.put("code", ValidateException.Errors.OTHER.value());
        }
        return errorObj;
    }

}

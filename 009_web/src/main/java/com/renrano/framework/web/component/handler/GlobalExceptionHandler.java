/*
 * Turns any exception thrown out of a controller into a JSONResult body. The body carries status
 * ERROR, empty data, an error text that joins the request URI and the exception message, and a
 * code. A ValidateException keeps its own code. Every other exception gets the OTHER code and is
 * logged with its full stack trace. In the dev or ci profile the stack trace is also added to the
 * body.
 */
package com.renrano.framework.web.component.handler;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.core.result.JSONResult;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 全局异常捕获拦截，如果需要自定义全局异常处理实现，需要注入springbean优先级高于该实现
 *
 */

@ControllerAdvice
public class GlobalExceptionHandler {
    private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);


    /**
     * The value is the raw property text, so with several profiles, e.g. "dev,mysql", it matches
     * neither "dev" nor "ci".
     */
    @Value("${spring.profiles.active:}")
    private String profile;

    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public JSONResult resolveException(HttpServletRequest req, Exception ex) {
        JSONResult errorObj = new JSONResult();
        errorObj.put("status", JSONResult.Status.ERROR.value());
        errorObj.put("data", new JSONObject());
        // A message-less exception yields "path= /x , message= null", since concatenating a null
        // message gives "null".
        errorObj.put("error", "path= " + req.getRequestURI() + " , message= " + ex.getMessage());

        // Stack traces go into the response only for the dev and ci profiles; none when
        // spring.profiles.active is unset.
        if ("dev".equalsIgnoreCase(profile) || "ci".equalsIgnoreCase(profile)) {
            errorObj.put("cause", ExceptionUtils.getStackTrace(ex));
        }

        // 抛出的校验异常是ValidateException
        if (ex instanceof ValidateException) {
            // The cause fills the third placeholder, so only its toString is logged, or "null"
            // when there is none.
            logger.error("校验异常:{}, msg:{}, cause:{}", req.getRequestURI(), ex.getMessage(), ex.getCause());
            errorObj.put("code", ((ValidateException) ex).getCode());
            // Returning here keeps the validation code from being overwritten by OTHER below.
            return errorObj;
        }

        // Here the exception is the extra last argument, which SLF4J logs with its full stack
        // trace.
        logger.error("请求异常: {}", req.getRequestURI(), ex);
        errorObj.put("code", ValidateException.Errors.OTHER.value());

        return errorObj;
    }


}

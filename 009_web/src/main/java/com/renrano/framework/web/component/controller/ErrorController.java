/*
 * Serves the "error" mapping that failed requests are forwarded to and answers with a plain-text
 * body built from the error attributes Spring Boot records for the request. A 404 gets a message
 * naming the missing path. Any other status gets the literal text "error".
 */
package com.renrano.framework.web.component.controller;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.web.servlet.error.AbstractErrorController;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 错误请求处理
 */
@RestController
@RequestMapping("error")
public class ErrorController extends AbstractErrorController {
    private static final Logger logger = LoggerFactory.getLogger(ErrorController.class);

    public ErrorController(ErrorAttributes errorAttributes) {
        super(errorAttributes);
    }


    public String getErrorPath() {
        return "error";
    }

    /**
     * 从这个类中自己获取404给封装成我需要的结果。
     */
    @RequestMapping()
    public String error(HttpServletRequest request, HttpServletResponse response) {
        // Passing false leaves the stack trace out, so the map carries only keys such as path,
        // error and message.
        Map err = getErrorAttributes(request, false);
        logger.info("出错了： path={},error={},message={}", err.get("path"), err.get("error"), err.get("message"));
        // getStatus reads the status code stored on the request; for path /foo a 404 returns
        // "请求的资源/foo不存在！".
        if (getStatus(request).equals(HttpStatus.NOT_FOUND)) {
            return "请求的资源" + err.get("path") + "不存在！";
        }
        // Because the class is a @RestController, this string is the response body itself and is
        // not resolved as a view name.
        return this.getErrorPath();
    }

}

/*
 * Serves the servlet error path and answers with plain text. Each error is logged with its path,
 * error and message. A 404 gets a sentence naming the missing path, and any other status gets the
 * word "error".
 */
package com.renrano.framework.component.controller;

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

@RestController
@RequestMapping("error")
public class ErrorController extends AbstractErrorController {

    private static final Logger logger = LoggerFactory.getLogger(ErrorController.class);


    public ErrorController(ErrorAttributes errorAttributes) {
        super(errorAttributes);
    }

    @Override
    public String getErrorPath() {
        return "error";
    }

    @RequestMapping
    public String error(HttpServletRequest request, HttpServletResponse response) {
        // Passing false leaves the stack trace out of the attributes.
        Map err = getErrorAttributes(request, false);
        logger.info("出错了： path={},error={},message={}", err.get("path"), err.get("error"), err.get("message"));
        // getStatus reads the status code that the container stored on the request.
        if (getStatus(request).equals(HttpStatus.NOT_FOUND)) {
            return "请求的资源" + err.get("path") + "不存在！";
        }
        return getErrorPath();
    }
}

/*
 * Fluent field checks on one BaseModel. Each method reads a string attribute and either returns
 * this on success or throws ValidateException, so calls can be chained and stop at the first
 * failure. notNull is a static check on any object.
 */
package com.renrano.framework.util;

import com.renrano.framework.base.BaseModel;
import com.renrano.framework.core.exception.ValidateException;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidateUtil {
    private static final Logger logger = LoggerFactory.getLogger(ValidateUtil.class);

    private BaseModel m;

    private ValidateUtil() {
    }

    public ValidateUtil(BaseModel model) {
        this.m = model;
    }

    private static ValidateUtil m_instance = new ValidateUtil();

    public static void notNull(Object obj, String msg) {
        if (obj == null) {
            throw new ValidateException(msg);
        }
    }

    public ValidateUtil notEmpty(String attr) {
        // Any exception here, including a NullPointerException when the attribute is null, is
        // logged and turned into ValidateException. A value made only of spaces also fails.
        try {
            Validate.notEmpty(m.getStr(attr).trim());
            return this;
        } catch (Exception e) {
            logger.error("inValidate attr: [{}] - {}", attr, e.getMessage());
            throw new ValidateException("校验失败:字段[" + attr + "]内容不能为空!");
        }
    }

    public ValidateUtil min(String attr, int minLen) {
        length(attr, minLen, Integer.MAX_VALUE);
        return this;
    }

    public ValidateUtil max(String attr, int maxLen) {
        length(attr, 0, maxLen);
        return this;
    }

    public ValidateUtil minMax(String attr, int minLen, int maxLen) {
        length(attr, minLen, maxLen);
        return this;
    }

    public ValidateUtil length(String attr, int minLen, int maxLen) {
        String value = m.getStr(attr);
        // Bounds are inclusive, and a missing value always fails. min passes Integer.MAX_VALUE as
        // the upper bound, and max passes 0 as the lower bound.
        if (value == null || value.length() < minLen || value.length() > maxLen) {
            logger.error("inValidate attr: [{}]", attr);
            throw new ValidateException("校验失败:字段内容长度不符合要求");
        }
        return this;
    }

}

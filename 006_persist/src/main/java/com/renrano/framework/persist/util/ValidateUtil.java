/*
 * Checks attributes of one model during a validate step. Each instance method reads an attribute
 * with getStr and throws ValidateException when the check fails; otherwise it returns itself so
 * checks can be chained. notNull is static and checks any object without needing a model.
 */
package com.renrano.framework.persist.util;

import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.persist.base.BaseModel;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：参数验证工具类
 */
public class ValidateUtil {

    private static final Logger logger = LoggerFactory.getLogger(ValidateUtil.class);

    private BaseModel m;

    private static ValidateUtil m_instance = new ValidateUtil();

    private ValidateUtil(){
    }

    public ValidateUtil(BaseModel model){
        this.m = model;
    }

    /**
     * 判断对象null
     *
     * @param obj
     * @param msg
     */
    public static void notNull(Object obj, String msg) {
        if (obj == null) throw new ValidateException(msg);
    }

    /**
     * 字符串不能为空
     *
     * @param attr
     */
    public ValidateUtil notEmpty(String attr){
        try {
            // A null attribute throws here and is caught, and so does text that is only spaces
            // once trimmed; both end as the same ValidateException.
            Validate.notEmpty(m.getStr(attr).trim());
            return this;
        } catch (Exception e) {
            logger.error("inValidate attr: [{}] - {}",attr,e.getMessage());
            throw new ValidateException("校验失败:字段["+attr+"]内容不能为空!");
        }
    }

    /**
     * 字符串最小长度
     *
     * @param attr
     * @param minLen
     * @return
     */
    public ValidateUtil min(String attr, int minLen){
        return this.length(attr,minLen,Integer.MAX_VALUE);
    }

    /**
     * 字符串最大长度
     *
     * @param attr
     * @param maxLen
     */
    public ValidateUtil max(String attr, int maxLen){
        return this.length(attr,0,maxLen);

    }

    /**
     * 字符串最小、最大长度
     *
     * @param attr
     * @param minLen
     * @param maxLen
     * @return
     */
    public ValidateUtil minMax(String attr, int minLen, int maxLen){
        return this.length(attr,minLen,maxLen);
    }

    /**
     * 字符串长度
     *
     * @param attr
     * @return
     */
    public ValidateUtil length(String attr, int minLen, int maxLen){
        String value = m.getStr(attr);
        // Length counts UTF-16 chars and both limits are inclusive: min(attr, 3) accepts "abc" and
        // rejects "ab", while max(attr, 5) accepts "" but still rejects a null value.
        if (value == null || value.length() < minLen || value.length() > maxLen) {
            logger.error("inValidate attr: [{}]",attr);
            throw new ValidateException("校验失败:字段内容长度不符合要求");
        }

        return this;
    }
}

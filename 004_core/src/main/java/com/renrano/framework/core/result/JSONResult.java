/*
 * A JSON object that wraps a call result under fixed keys: status holds "0" for OK or "1" for
 * ERROR as a string, data holds the payload, and code and error describe a failure. Both
 * constructors set status to OK. The readers such as isEmpty, object, string and array read the
 * data key in typed form. ensure turns an ERROR result into a ValidateException, so callers can
 * chain it before reading data.
 */
package com.renrano.framework.core.result;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.renrano.framework.core.exception.ValidateException;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 返回结果，包含状态、数据、错误信息和错误代码
 */
public class JSONResult extends JSONObject {

    public static final String KEY_STATUS = "status";
    public static final String KEY_DATA = "data";
    public static final String KEY_CODE = "code";
    public static final String KEY_ERROR = "error";
    public static final String KEY_CAUSE = "cause";

    private static final Logger logger = LoggerFactory.getLogger(JSONResult.class);


    public JSONResult() {
        this.put(KEY_STATUS, Status.OK.value());
    }

    public JSONResult(String data) {
        this.put(KEY_STATUS, Status.OK.value());
        this.put(KEY_DATA, data);
    }

    /**
     * 空结果：状态为 OK，没有数据
     */
    public static JSONResult emptyResult() {
        return new JSONResult();
    }

    public boolean isOK() {
        // Comparing from the Status side means a missing status gives false rather than a
        // NullPointerException.
        return Status.OK.value().equals(this.status());
    }

    public boolean isError() {
        return Status.ERROR.value().equals(this.status());
    }

    /**
     * An empty JSONObject counts as non-empty, because only a null object is checked. An empty
     * array or empty string counts as empty, and any other payload type, such as a number, counts
     * as non-empty.
     */
    public boolean isEmpty() {
        if (null == this.data()) {
            return true;
        } else {
            if (this.data() instanceof JSONObject) {
                return this.object() == null;
            }
            if (this.data() instanceof JSONArray) {
                return this.array() == null || this.array().size() == 0;
            }
            if (this.data() instanceof String) {
                return Strings.isNullOrEmpty(this.string());
            }
            return false;
        }
    }

    public String error() {
        return this.getString(KEY_ERROR);
    }

    public int code() {
        // fastjson's getIntValue yields 0 when the code key is absent.
        return this.getIntValue(KEY_CODE);
    }

    /**
     * Plain Map and List payloads are wrapped as JSONObject and JSONArray, so callers see fastjson
     * types. The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
     * assignment.
     */
    public <T> T data() {
        Object value = get(KEY_DATA);
        if (value instanceof Map) {
            value = new JSONObject((Map) value);
        }
        if (value instanceof List) {
            value = new JSONArray((List) value);
        }
        return (T) value;
    }

    /**
     * 获取结果JSON对象
     */
    public JSONObject object() {
        return this.getJSONObject(KEY_DATA);
    }

    /**
     * 获取结果字符串
     */
    public String string() {
        return this.getString(KEY_DATA);
    }

    /**
     * 从结果中获取指定Key值的字符串
     */
    public String string(String key) {
        // Assumes the payload is a map: null data gives a NullPointerException here, and a string
        // payload gives a ClassCastException.
        JSONObject o = data();
        return o.getString(key);
    }

    /**
     * 获取结果JSON数组
     */
    public JSONArray array() {
        return this.getJSONArray(KEY_DATA);
    }

    private String status() {
        return this.getString(KEY_STATUS);
    }

    public JSONResult ensure() {
        // An empty message makes ensure keep the original error text in the thrown exception.
        return ensure("");
    }

    public JSONResult ensure(String message) {
        if (isError()) {
            // The original error and code are logged before throwing, so they are kept even when a
            // custom message replaces the error text.
            logger.error("调用出错！原始错误信息:{},原始错误代码：{}", error(), this.code());
            if (Strings.isNullOrEmpty(message))
                throw new ValidateException(this.error(), this.code());
            else
                throw new ValidateException(message, this.code());
        }
        return this;
    }

    /**
     * 不建议直接使用get方法，请优先使用data()、object()、string()、array()等方法。
     *
     * @param key 键名
     */
    @Deprecated
    @Override
    public Object get(Object key) {
        return super.get(key);
    }

    public enum Status {
        OK(0), ERROR(1);
        private int nCode;

        private Status(int _nCode) {
            this.nCode = _nCode;
        }

        /**
         * The code is rendered as a string, e.g. OK gives "0", which is the form stored under
         * status.
         */
        public String value() {
            return String.valueOf(this.nCode);
        }

        @Override
        public String toString() {
            return this.value();
        }
    }
}

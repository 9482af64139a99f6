/*
 * Wraps a call result as a JSON object with a status string plus optional data, error text and
 * code entries. Both constructors set status to OK's value "0", and callers read the payload
 * through the typed accessors. Calling ensure turns a result whose status is ERROR's value "1"
 * into a ValidateException.
 */
package com.renrano.framework.wrapper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.renrano.framework.core.exception.ValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONResult extends JSONObject {
    public final static String KEY_STATUS = "status";
    public final static String KEY_DATA = "data";
    public final static String KEY_CODE = "code";
    public final static String KEY_ERROR = "error";
    public final static String KEY_CAUSE = "cause";
    private static final Logger logger = LoggerFactory.getLogger(JSONResult.class);

    public JSONResult() {
        put(KEY_STATUS, Status.OK.value());
    }

    public JSONResult(String data) {
        put(KEY_STATUS, Status.OK.value());
        put(KEY_DATA, data);
    }


    public boolean isOK() {
        return Status.OK.value().equals(this.status());
    }

    public boolean isError() {
        return Status.ERROR.value().equals(this.status());
    }

    /**
     * Returns true when data is absent, is an empty or null array, or is a null or empty string; a
     * JSONObject, even with no keys, or any other non-null type counts as not empty.
     */
    public boolean isEmpty() {
        if (this.get(KEY_DATA) == null) {
            return true;
        } else if (this.get(KEY_DATA) instanceof JSONObject) {
            return this.data() == null;
        } else if (this.get(KEY_DATA) instanceof JSONArray) {
            return this.dataArray() == null || this.dataArray().size() == 0;
        } else if (this.get(KEY_DATA) instanceof String) {
            return Strings.isNullOrEmpty(this.dataString());
        } else {
            return false;
        }
    }

    public String error() {
        return this.getString(KEY_ERROR);
    }

    /**
     * getIntValue yields 0 when no code entry is present.
     */
    public int code() {
        return this.getIntValue(KEY_CODE);
    }

    public JSONObject data() {
        return this.dataJson();
    }

    private JSONObject dataJson() {
        return this.getJSONObject(KEY_DATA);
    }

    public String dataString() {
        return this.getString(KEY_DATA);
    }

    public JSONArray dataArray() {
        return this.getJSONArray(KEY_DATA);
    }

    private String status() {
        return this.getString(KEY_STATUS);
    }

    public JSONResult ensure() {
        return ensure("");
    }

    /**
     * Returns this unchanged unless the status is ERROR; then it logs the stored error and code
     * and throws, using the given message or, when it is null or empty, the stored error text, so
     * ensure() always reports the stored error.
     */
    public JSONResult ensure(String message) {
        if (isError()) {
            logger.error("调用出错！原始错误信息:{},原始错误代码：{}", error(), code());
            if (Strings.isNullOrEmpty(message)) {
                throw new ValidateException(error(), code());
            } else {
                throw new ValidateException(message, code());
            }
        }
        return this;
    }

    /**
     * Codes are kept as ints but exposed as strings by value and toString, matching how the
     * constructors store status.
     */
    public enum Status {
        OK(0),
        ERROR(1);

        private int nCode;

        Status(int _nCode) {
            this.nCode = _nCode;
        }

        public String value() {
            return String.valueOf(nCode);
        }

        @Override
        public String toString() {
            return this.value();
        }
    }
}

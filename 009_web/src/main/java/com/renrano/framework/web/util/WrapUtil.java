/*
 * Converts controller results into JSONResult objects with status OK and a data entry. wrapObject
 * picks the overload by runtime type. The String, Long and List overloads always produce a result.
 * A null, empty JSONObject, Model or Record instead yields JSONResult.emptyResult(). Model and
 * Record go through JSON text into a JSONObject and then through the JSONObject overload. Lists
 * are serialized with JsonKit when that class loads, otherwise with fastjson.
 */
package com.renrano.framework.web.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.kit.JsonKit;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Record;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.core.result.JSONResult;

import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * 结果包装工具类
 *
 */
public class WrapUtil {
    /**
     * Set once by the static block: true only when Class.forName finds JsonKit. Catching Throwable
     * also turns a linkage error into false.
     */
    protected static boolean jsonKitAvailable;

    static {
        try {
            jsonKitAvailable = (null != Class.forName("com.jfinal.kit.JsonKit"));
        } catch (Throwable t) {
            jsonKitAvailable = false;
        }
    }

    /**
     * wrap obj into JSONResult
     *
     * @param obj Object
     * @return JSONResult
     */
    public static JSONResult wrapObject(Object obj) {
        if (obj == null) {
            return JSONResult.emptyResult();
        }
        // Checks run in this order. A JSONResult passed here reaches the JSONObject overload and
        // fails its Validate check. Types such as Integer or Map fall through to the
        // ValidateException.
        if (obj instanceof String) {
            return wrap((String) obj);
        } else if (obj instanceof Long) {
            return wrap((Long) obj);
        } else if (obj instanceof Boolean) {
            // The cast unboxes the Boolean so the primitive boolean overload is chosen.
            return wrap((boolean) obj);
        } else if (obj instanceof JSONObject) {
            return wrap((JSONObject) obj);
        } else if (obj instanceof List) {
            return wrap((List) obj);
        } else if (obj instanceof Model) {
            return wrap((Model) obj);
        } else if (obj instanceof Record) {
            return wrap((Record) obj);
        } else {
            throw new ValidateException("不支持的结果集类型!");
        }
    }

    /**
     * wrap string into JSONResult
     *
     * @param content string
     * @return JSONResult
     */
    public static JSONResult wrap(String content) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", content);
        return result;
    }

    /**
     * wrap long into JSONResult
     *
     * @param content long
     * @return JSONResult
     */
    public static JSONResult wrap(Long content) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", content);
        return result;
    }

    /**
     * wrap bool into JSONResult
     *
     * @param content boolean
     * @return JSONResult
     */
    public static JSONResult wrap(boolean content) {
        // true becomes the string "true" in data, not a JSON boolean.
        return wrap(String.valueOf(content));
    }

    /**
     * wrap JSONObject into JSONResult
     *
     * @param jsonObject JSONObject
     * @return JSONResult
     */
    public static JSONResult wrap(JSONObject jsonObject) {
        // Validate.isTrue throws IllegalArgumentException for a JSONResult; a null argument passes
        // this check and is handled just below.
        Validate.isTrue(!(jsonObject instanceof JSONResult), "不能对JSONResult对象进行包装！");
        // An empty object such as {} gives the empty result, unlike an empty list, which keeps
        // data as [].
        if (jsonObject == null || jsonObject.isEmpty()) {
            // 空json统一返回空结果
            return JSONResult.emptyResult();
        }
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", jsonObject);
        return result;
    }

    /**
     * wrap list into JSONResult
     *
     * @param list list
     * @return JSONResult
     */
    public static JSONResult wrap(List list) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        if (list == null || list.size() == 0) {
            // 空列表时data为[]
            result.put("data", new JSONArray());
        } else {
            // The list is written to JSON text and parsed back, so data holds a JSONArray of plain
            // JSON values, e.g. two Records become two JSON objects.
            if (jsonKitAvailable) {
                result.put("data", JSONObject.parseArray(JsonKit.toJson(list)));
            } else {
                result.put("data", JSONObject.parseArray(JSON.toJSONString(list)));
            }
        }
        return result;
    }

    /**
     * wrap a model into JSONResult
     *
     * @param content Model
     * @return JSONResult
     */
    public static JSONResult wrap(Model content) {
        if (content == null) {
            return JSONResult.emptyResult();
        }
        // The model's JSON text is parsed and passed through wrap(JSONObject), so a model whose
        // JSON is empty also gives the empty result.
        return wrap(JSONObject.parseObject(content.toJson()));
    }

    /**
     * wrap a record into JSONResult
     *
     * @param record Record
     * @return JSONResult
     */
    public static JSONResult wrap(Record record) {
        if (record == null) {
            return JSONResult.emptyResult();
        }
        // Same path as for Model: JSON text, then JSONObject, then the empty check.
        return wrap(JSONObject.parseObject(record.toJson()));
    }
}

/*
 * Base for Spring controllers whose helpers put strings, numbers, booleans, fastjson objects,
 * ActiveRecord models and records, and lists into a JSONResult. Each result has "status" set to OK
 * and the value under "data". The session-id helpers go through the injected SIDHolder, which
 * keeps the id per thread, so generateSid and getSid only agree on the same request thread.
 */
package com.renrano.framework.web.base;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.kit.JsonKit;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Record;
import com.renrano.framework.core.result.JSONResult;
import com.renrano.framework.web.component.sequence.SIDHolder;

import java.util.List;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public abstract class AbstractBaseController {
    private final static Logger logger = LoggerFactory.getLogger(AbstractBaseController.class);
    @Autowired
    SIDHolder sidHolder;

    /**
     * 生成全局SessionID
     */
    protected Long generateSid() {
        return sidHolder.generate();
    }

    protected Long getSid() {
        // Null until something on this thread has set or generated an id.
        return sidHolder.get();
    }

    protected JSONResult wrap(String content) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", content);
        return result;
    }

    protected JSONResult wrap(Long content) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", content);
        return result;
    }

    protected JSONResult wrap(boolean content) {
        // The flag travels as the text "true" or "false", not as a JSON boolean.
        return wrap(String.valueOf(content));
    }

    protected JSONResult wrap(JSONObject jsonObject) {
        // A result is never nested in another result; passing one makes Validate throw
        // IllegalArgumentException.
        Validate.isTrue(!(jsonObject instanceof JSONResult), "不能对JSONResult对象进行包装！");
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", jsonObject);
        return result;
    }

    protected JSONResult wrap(Model content) {
        // A null model gives an empty object as data; otherwise its JSON text is parsed again so
        // the result holds a fastjson object.
        if (content == null) return wrap(new JSONObject());
        return wrap(JSONObject.parseObject(content.toJson()));
    }

    protected JSONResult wrap(Record record) {
        if (record == null) return wrap(new JSONObject());
        return wrap(JSONObject.parseObject(record.toJson()));
    }

    protected JSONResult wrap(List list) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        // Null and empty lists both give an empty array, so clients always get an array.
        if (list == null || list.size() == 0) {
            result.put("data", new JSONArray());
        } else {
            result.put("data", JSONObject.parseArray(JsonKit.toJson(list)));
        }
        return result;
    }

    protected JSONResult success() {
        // Gives data {"message":"success"}.
        JSONObject success = new JSONObject();
        success.put("message", "success");
        return wrap(success);
    }

}

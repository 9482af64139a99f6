package com.renrano.framework.base;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.kit.JsonKit;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Record;
import com.renrano.framework.component.interceptor.SIDHolder;
import com.renrano.framework.wrapper.JSONResult;

import java.util.List;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public abstract class AbstractBaseController {
    private static final Logger logger = LoggerFactory.getLogger(AbstractBaseController.class);

    @Autowired
    SIDHolder sidHolder;

    /**
     * 生成一个全流程的数字标识,主要用于日志穿透等
     *
     * @return Long
     */
    protected Long generateSid() {
        return sidHolder.generate();
    }

    /**
     * 获取当前流程的数字标识，主要用于日志穿透等
     *
     * @return Long
     */
    protected Long getSid() {
        return sidHolder.get();
    }

    // ==========================封装REST返回结果的方法集合============================

    /**
     * 将 字符串 包装成 JSONRESULT 对象
     *
     * @param content 要封包的内容
     * @return JSONRESULT
     */
    protected JSONResult wrap(String content) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", content);
        return result;
    }

    /**
     * 将 Long型数据 包装成 JSONRESULT 对象
     *
     * @param content 要封包的内容
     * @return JSONRESULT
     */
    protected JSONResult wrap(Long content) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", content);
        return result;
    }

    /**
     * 将 布尔型数据 包装成 JSONRESULT 对象
     *
     * @param content 要封包的内容
     * @return JSONRESULT
     */
    protected JSONResult wrap(boolean content) {
        // A boolean is sent as the string "true" or "false", not as a JSON boolean.
        return wrap(String.valueOf(content));
    }


    /**
     * 将 JSON对象 包装成 JSONRESULT 对象
     *
     * @param jsonObject 要包装的内容
     * @return 包装过的对象
     */
    protected JSONResult wrap(JSONObject jsonObject) {
        // Wrapping a JSONResult would nest one envelope inside another, so it is rejected up
        // front.
        Validate.isTrue(!(jsonObject instanceof JSONResult), "不能对JSONResult对象进行包装！");
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        result.put("data", jsonObject);
        return result;
    }

    /**
     * 将数据库对象 包装成 JSONRESULT 对象
     *
     * @param content 要封包的内容
     * @return JSONRESULT
     */
    protected JSONResult wrap(Model content) {
        // A missing record yields an empty object under "data" rather than null, so callers always
        // get a status-OK envelope.
        if (content == null) {
            return wrap(new JSONObject());
        }
        // The model is serialized and parsed back, so "data" holds an object, as in wrap(List).
        return wrap(JSONObject.parseObject(content.toJson()));
    }

    /**
     * 将数据库对象 包装成 JSONRESULT 对象
     *
     * @param record 要封包的内容
     * @return JSONRESULT
     */
    protected JSONResult wrap(Record record) {
        if (record == null) {
            return wrap(new JSONObject());
        }
        return wrap(JSONObject.parseObject(record.toJson()));
    }

    /**
     * 将列表 包装成 JSONRESULT 对象
     *
     * @param list 要封包的内容
     * @return JSONRESULT
     */
    protected JSONResult wrap(List list) {
        JSONResult result = new JSONResult();
        result.put("status", JSONResult.Status.OK.value());
        // Null and empty lists both become an empty JSON array.
        if (list == null || list.size() == 0) {
            result.put("data", new JSONArray());
        } else {
            // The list is serialized and re-parsed so models and records inside it become plain
            // JSON nodes.
            result.put("data", JSONObject.parseArray(JsonKit.toJson(list)));
        }
        return result;
    }

    /**
     * 将 空信息 包装成不抛错的 JSONRESULT 对象
     *
     * @return JSONRESULT
     */
    protected JSONResult success() {
        // Produces {"status": OK, "data": {"message": "success"}}.
        JSONObject success = new JSONObject();
        success.put("message", "success");
        return wrap(success);
    }
}

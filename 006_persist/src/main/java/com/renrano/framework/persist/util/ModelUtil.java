/*
 * Static helpers that convert between models, JSON text and Java maps or lists. They also join one
 * attribute from a list of models into a quoted SQL IN list.
 */
package com.renrano.framework.persist.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.kit.JsonKit;
import com.jfinal.plugin.activerecord.Model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述 Model 实体工具类
 */
public class ModelUtil {

	private static final Logger logger = LoggerFactory.getLogger(ModelUtil.class);

	public static String toJson(Object model) {
		return JsonKit.toJson(model);
	}

	/**
	 * Json 对象解析成 Map
	 *
	 * @param jsonStr
	 * @return
     */
	public static Map getMap(String jsonStr){
		// Parses a JSON object into a HashMap; getArray below parses a JSON array into elements of
		// the given class.
		return JSONObject.parseObject(jsonStr,HashMap.class);
	}

	public static <T>List<T> getArray(String jsonStr, Class<T> clazz) {
		return JSONObject.parseArray(jsonStr,clazz);
	}

    /**
	 * 参数由URL转码 改json
	 *
	 * @param json
	 * @return
	 * @throws UnsupportedEncodingException
     */
    private static Map<String,Object> json2Map(String json) throws UnsupportedEncodingException {
        // Percent escapes are decoded as UTF-8 before parsing, so %7B%7D becomes {} and a plus
        // sign becomes a space.
        json = URLDecoder.decode(json, "utf-8");

        return (Map<String, Object>) JSON.parse(json);
    }

	public static String extractToSqlIn(final List<Model> collection, final String propertyName){
		return StringUtils.join(extractToSqlInList(collection,propertyName), ",");
	}

	private static List extractToSqlInList(final List<Model> collection, final String propertyName) {
		List list = new ArrayList(collection.size());

		for (Model obj : collection){
			// 单引号转义，避免SQL注入
			list.add("'"+String.valueOf(obj.get(propertyName)).replace("'", "''")+"'");
		}

		return list;
	}

    public static void main(String[] args) throws UnsupportedEncodingException {
        String json = "{\"username\":\"abc\",\"password\":\"haha\"}";
        Map map = json2Map(json);
        System.out.println(map);
    }
}

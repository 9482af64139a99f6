/*
 * JSON helpers built on JsonKit and fastjson, plus a builder for the value list of a SQL IN clause
 * taken from one property of a list of JFinal models.
 */
package com.renrano.framework.util;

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

public class ModelUtil {

    private static final Logger logger = LoggerFactory.getLogger(ModelUtil.class);

    public static String toJson(Object model) {
        return JsonKit.toJson(model);
    }

    public static Map getMap(String jsonStr){
        return JSONObject.parseObject(jsonStr, HashMap.class);
    }

    public static <T> List<T> getArray(String jsonStr, Class<T> clazz){
        return JSONObject.parseArray(jsonStr, clazz);
    }

    private static Map<String, Object> json2Map(String json) throws UnsupportedEncodingException {
        // The input is URL-decoded as UTF-8 before parsing, so %22 becomes a quote and + becomes a
        // space.
        json = URLDecoder.decode(json,"utf-8");
        return (Map<String, Object>)JSON.parse(json);
    }

    /**
     * Example: models whose property values are O'Brien and 5 give 'O''Brien','5'. An empty list
     * gives an empty string, and a null property gives 'null'.
     */
    public static String extractToSqlIn(final List<Model> collection, final String propertyName ) {
        return StringUtils.join(extractToSqlInList(collection, propertyName), ",");

    }

    private static List extractToSqlInList(final List<Model> collection, final String propertyName) {
        List list = new ArrayList(collection.size());
        for (Model obj : collection) {
            // single quotes are doubled so a value cannot end the SQL literal
            String value = String.valueOf(obj.get(propertyName)).replace("'", "''");
            list.add("'"+value+"'");
        }
        return list;
    }

    /**
     * Demo entry point that parses a fixed JSON string through json2Map and prints the map.
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
        String json = "{\"username\":\"abc\",\"password\":\"haha\"}";

        Map<String, Object> map =  json2Map(json);

        System.out.println(map);
    }
}

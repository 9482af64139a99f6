/*
 * Joins one attribute, by default id, of each JSON array element into a comma-separated string.
 */
package com.renrano.framework.util;

import com.alibaba.fastjson.JSONArray;

import org.apache.commons.lang3.StringUtils;

public class CollectionUtil {

    public static String extactIDsFromArray(JSONArray array){
        return extactIDsFromArray(array, "id");
    }

    public static String extactIDsFromArray(JSONArray array, String attr){
        String idStr = "";
        for (int i=0; i<array.size(); i++){
            idStr = idStr.concat(String.valueOf(array.getJSONObject(i).getString(attr))).concat(",");
        }
        // Drops the trailing comma, so ids 1 and 2 give 1,2. An empty array gives an empty string.
        return StringUtils.substringBeforeLast(idStr, ",");
    }
}

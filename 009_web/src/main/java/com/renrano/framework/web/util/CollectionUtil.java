package com.renrano.framework.web.util;

import com.alibaba.fastjson.JSONArray;

import org.apache.commons.lang3.StringUtils;

/**
 * 集合工具类
 *
 */
public class CollectionUtil {
    /**
     * extact ids from storied array,like "[{"id":1,.....},{"id":2,.....}...]"
     *
     * @param array array
     * @return string as 1,2,...
     */
    public static String extactIDsFromArray(JSONArray array) {
        return extactIDsFromArray(array, "id");
    }

    /**
     * extact ids from storied array,like "[{"id":1,.....},{"id":2,.....}...]"
     *
     * @param array array
     * @return string as 1,2,...
     */
    public static String extactIDsFromArray(JSONArray array, String attr) {
        String idStr = "";
        for (int i = 0; i < array.size(); i++) {
            // A missing attribute gets concatenated as "null"; a null element throws.
            idStr = idStr.concat(String.valueOf(array.getJSONObject(i).getString(attr))).concat(",");
        }

        // Drops the trailing comma; an empty array gives "". For [{"id":1},{"id":2}] the result is
        // "1,2".
        return StringUtils.substringBeforeLast(idStr, ",");
    }
}

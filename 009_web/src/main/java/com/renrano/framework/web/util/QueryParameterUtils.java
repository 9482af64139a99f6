package com.renrano.framework.web.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 查询参数工具类
 *
 */
public class QueryParameterUtils {

    /**
     * parse the query string of an uri, a repeated name keeps every value in order
     *
     * @param uri     uri, with or without a query string
     * @param charset charset of the encoded names and values
     * @return name to values, empty when the uri has no query
     */
    public static Map<String, Deque<String>> parseQueryString(String uri, String charset) {
        // LinkedHashMap keeps names in first-seen order.
        Map<String, Deque<String>> parameters = new LinkedHashMap<>();
        int start = uri.indexOf('?');
        if (start < 0) {
            return parameters;
        }
        // A fragment after '#' is not part of the query.
        int end = uri.indexOf('#', start);
        String query = end < 0 ? uri.substring(start + 1) : uri.substring(start + 1, end);
        try {
            for (String pair : query.split("&")) {
                // Empty pairs from "&&" or a trailing '&' are skipped.
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                // URLDecoder also turns '+' into a space.
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
                // A name without '=' gets an empty value, not null.
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
                parameters.computeIfAbsent(name, key -> new ArrayDeque<>()).add(value);
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset becomes an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        return parameters;
    }
}

/*
 * Base for ActiveRecord models. save and update first run the subclass's validate hook, so an
 * exception thrown there stops the write. Small helpers cover the "id" key, numeric reads and
 * quoting comma lists for SQL IN clauses.
 */
package com.renrano.framework.web.base;

import com.alibaba.fastjson.JSON;
import com.jfinal.plugin.activerecord.Model;
import com.renrano.framework.web.util.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseModel<M extends BaseModel> extends Model<M> {
    private final static Logger logger = LoggerFactory.getLogger(BaseModel.class);

    /**
     * 初始化主键
     */
    public void setID() {
        set("id", UUID.randomUUID().toString());
    }

    /**
     * 获得主键ID
     */
    public Object getID() {
        return get("id");
    }


    /**
     * Reads any attribute by name, not only "id".
     */
    public Object getID(String attr){
        return get(attr);
    }

    public Integer getNum(String attr) {
        // Integer values come back as they are and Long values are narrowed with intValue;
        // anything else, including a missing attribute, ends in NullPointerException.
        if (_getAttrs().get(attr) instanceof Integer) {
            return getInt(attr);
        } else if (_getAttrs().get(attr) instanceof Long) {
            return getLong(attr).intValue();
        }
        throw new NullPointerException("不支持的主键类型！");
    }

    /**
     * Returns the varargs array itself, a short way to build a parameter array.
     */
    protected Object[] wrap(Object... objects) {
        return objects;
    }

    protected abstract void validate();

    /**
     * Each call builds a new ValidateUtil bound to this model.
     */
    protected ValidateUtil validator() {
        return new ValidateUtil(this);
    }

    @Override
    public boolean save() {
        validate();
        return super.save();
    }

    @Override
    public boolean update() {
        validate();
        return super.update();
    }

    private static Map<String, Object> json2Map(String json) {
        try {
            json = URLDecoder.decode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("json转换异常", e);
        }
        return (Map<String, Object>) JSON.parse(json);
    }

    /**
     * Quotes each comma-separated piece, joins them with commas, then drops the last comma, so
     * "a'b,c" becomes 'a''b','c'.
     */
    protected static String extractCommaStrToSqlIn(final String CommaStr) {
        AtomicReference<String> sqlIn = new AtomicReference<>("");
        Arrays.stream(CommaStr.split(",")).forEach(
                s -> {
                    // 转义单引号，防止SQL注入
                    sqlIn.set(sqlIn.get() + "'" + s.replace("'", "''") + "',");
                }
        );
        return StringUtils.substringBeforeLast(sqlIn.get(), ",");
    }
    public static void main(String[] args) {
        // Prints '1','2','3'.
        System.out.println(BaseModel.extractCommaStrToSqlIn("1,2,3"));
    }
}

/*
 * Base class for business record models built on the ActiveRecord Model. It gives a record a
 * random UUID key and reads keys back. It runs the subclass's validate() ahead of every save() and
 * update(), so an exception from the check stops the write before it reaches the database.
 * Subclasses also get a ValidateUtil bound to the record, and a helper that turns a comma list
 * into a quoted SQL IN value.
 */
package com.renrano.framework.base;

import com.alibaba.fastjson.JSON;
import com.jfinal.plugin.activerecord.Model;
import com.renrano.framework.util.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 此封装用于业务记录类的通用操作，不适用于运维类系统字典表等非业务数据库表，此类记录要继承 Model 类
 */
public abstract class BaseModel<M extends BaseModel> extends Model<M> {
    private static final Logger logger = LoggerFactory.getLogger(BaseModel.class);

    /**
     * 设置默认主键
     */
    public void setID() {
        set("id", UUID.randomUUID().toString());
    }

    /**
     * 获取默认的主键UUID
     */
    public Object getID() {
        // "id" is the attribute that setID() fills.
        return get("id");
    }

    /**
     * 按属性名获取主键
     */
    public Object getID(String attr) {
        return get(attr);
    }


    /**
     * 获取数值型主键,前提是设置了数值型主键
     *
     * @param pk 主键名称
     * @return Integer
     */
    public Integer getNum(String pk) {
        // Only Integer and Long values are accepted. A missing or null attribute is an instance of
        // neither and falls through to the exception, as does any other numeric type.
        if (super._getAttrs().get(pk) instanceof Integer) {
            return getInt(pk);
        }
        if (super._getAttrs().get(pk) instanceof Long) {
            // A Long key is narrowed with intValue(), so the result is exact only within the int
            // range.
            return getLong(pk).intValue();
        }
        throw new NullPointerException("不支持的主键类型！");
    }

    /**
     * 将 批量更新语句的参数，包装成 可接收不定长参数的对象，此方法用于统一批量操作接口
     *
     * @param params 要转换的参数
     * @return 此方法对入参做了泛型接收，是为了统一批量接口API
     */
    protected Object[] wrap(Object... params) {
        return params;
    }

    /**
     * 验证方法，子类按实现此方法
     */
    protected abstract void validate();

    /**
     * 返回一个校验工具
     *
     * @return ValidateUtil
     */
    protected ValidateUtil validator() {
        return new ValidateUtil(this);
    }

    @Override
    public boolean save() {
        // validate() runs first, so its checks see the attributes exactly as they will be written.
        validate();
        return super.save();
    }

    @Override
    public boolean update() {
        validate();
        return super.update();
    }

    /**
     * JSON字符串转换成map集合
     */
    private static Map<String, Object> json2Map(String json) {
        try {
            json = URLDecoder.decode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("json转换异常", e);
        }
        return (Map<String, Object>) JSON.parse(json);
    }

    /**
     * 将逗号拼装的字符串抽取成SQLIN条件值 “'123456','234567'”
     *
     * @param CommaStr 逗号分割的字符串，字符串内的成分与收尾不能包含任何额外的逗号
     * @return SQL中可用的IN的条件值
     */
    protected static String extractCommaStrToSqlIn(final String CommaStr) {
        // Example: "1,2,3" builds "'1','2','3',", and the trailing comma is then cut, giving
        // "'1','2','3'". An empty string gives "''". The AtomicReference lets the lambda change
        // the text, since a lambda cannot reassign a local variable.
        AtomicReference<String> sqlIn = new AtomicReference<>("");
        // 单引号转义，防止拼接出的SQL被注入
        Arrays.stream(CommaStr.split(",")).forEach(s -> sqlIn.set(sqlIn.get() + "'" + s.replace("'", "''") + "',"));
        return StringUtils.substringBeforeLast(sqlIn.get(), ",");
    }

    public static void main(String[] args) {
        System.out.println(extractCommaStrToSqlIn("1,2,3"));
    }


}

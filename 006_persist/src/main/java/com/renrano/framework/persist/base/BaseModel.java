/*
 * Adds to the JFinal Model a random UUID id setter, plain attribute getters, and a validate hook
 * that each subclass supplies and that runs before every save and update. It also has helpers that
 * turn comma text into a quoted SQL IN list and URL-encoded JSON into a Map. Subclasses usually
 * build validate by chaining checks from validator(); a failed check throws and stops the write.
 */
package com.renrano.framework.persist.base;

import com.alibaba.fastjson.JSON;
import com.jfinal.plugin.activerecord.Model;
import com.renrano.framework.persist.util.ValidateUtil;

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
 * 描述：模型封装类。
 */
public abstract class BaseModel<M extends BaseModel> extends Model<M> {

    private static final Logger logger = LoggerFactory.getLogger(BaseModel.class);

    public void setID(){
        this.set("id", UUID.randomUUID().toString());
    }

    public Object getID(){
        return this.get("id");
    }

    public Object getID(String attr){
        return this.get(attr);
    }

    /**
     * 获取主键，无论Integer还是Long类型值,统一返回Integer。
     * @return
     */
    public Integer getNum(String attr){
        // Integer values are returned as they are. Long values are narrowed with intValue, which
        // keeps only the low 32 bits. A null value or any other type throws NullPointerException
        // with the message shown.
        if (this._getAttrs().get(attr) instanceof Integer){
            return this.getInt(attr);
        } else if (this._getAttrs().get(attr) instanceof Long){
            return this.getLong(attr).intValue();
        } else {
            throw new NullPointerException("不支持的主键类型！");
        }
    }

    protected Object[] wrap(Object... objs){
        return objs;
    }

    /**
     * 模型验证
     */
    protected abstract void validate();

    /**
     * 返回参数校验工具示例
     * @return
     */
    protected ValidateUtil validator(){
        return new ValidateUtil(this);
    }

    @Override
    public boolean save(){
        // validate runs before the insert, so a check that throws leaves the database untouched;
        // update below does the same.
        this.validate();        // 模型校验
        return super.save();
    }

    @Override
    public boolean update(){
        this.validate();    // 模型校验
        return super.update();
    }

    /**
     * json 转 Map
     * @param json
     * @return
     */
    private static Map<String,Object> json2Map(String json){
        try {
            // If decoding fails, the error is only logged and parsing goes on with the undecoded
            // text. The parsed JSON is then cast to a Map without a check.
            json = URLDecoder.decode(json,"utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("json转换异常",e);
        }

        return (Map<String, Object>) JSON.parse(json);
    }

    protected static String extractCommaStrToSqlIn(final String CommaStr) {
        final AtomicReference<String> sqlIn = new AtomicReference<>("");
        // Each piece is wrapped in quotes with any inner quotes doubled, and a comma is appended;
        // the last comma is cut off below. For "1,2,3" this gives '1','2','3', a'b becomes 'a''b',
        // and an empty input gives ''.
        Arrays.stream(CommaStr.split(",")).forEach(s -> {
            // 单引号转义，避免SQL注入
            sqlIn.set(sqlIn.get()+"'"+s.replace("'", "''")+"',");
        });

        return StringUtils.substringBeforeLast(sqlIn.get(),",");
    }

    public static void main(String[] args) {
        System.out.println(extractCommaStrToSqlIn("1,2,3"));
    }
}

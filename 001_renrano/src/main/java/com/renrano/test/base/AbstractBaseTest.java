/*
 * Test helpers: one sets a field on the object that AopTargetUtils unwraps from a proxy, and the
 * other rebuilds a JSONResult from a JSON response string by copying five known keys.
 */
package com.renrano.test.base;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.wrapper.JSONResult;
import com.renrano.test.util.AopTargetUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.util.ReflectionTestUtils;

public class AbstractBaseTest {

    private final static Logger logger = LoggerFactory.getLogger(AbstractBaseTest.class);

    /**
     * The field named by fieldName must exist on the unwrapped object, or the reflection call
     * fails and the failure is thrown.
     */
    protected void injectField(Object proxy,String fieldName,Object value){
        try{
            Object target = AopTargetUtils.getTarget(proxy);
            //直接拿到源对象并通过反射将mock放进service
            ReflectionTestUtils.setField(target,fieldName,value);
        }catch(Exception e){
            // A failure is logged and rethrown, so the test stops instead of running unmocked.
            logger.error("",e);
            throw new IllegalStateException(e);
        }
    }

    protected JSONResult parseJSONResult(String json){
        JSONObject jsonObject = JSONObject.parseObject(json);
        JSONResult jsonResult = new JSONResult();
        // A key missing from the JSON is stored as null, and keys outside these five are dropped.
        jsonResult.put(JSONResult.KEY_STATUS,jsonObject.get(JSONResult.KEY_STATUS));
        jsonResult.put(JSONResult.KEY_DATA,jsonObject.get(JSONResult.KEY_DATA));
        jsonResult.put(JSONResult.KEY_CODE,jsonObject.get(JSONResult.KEY_CODE));
        jsonResult.put(JSONResult.KEY_ERROR,jsonObject.get(JSONResult.KEY_ERROR));
        jsonResult.put(JSONResult.KEY_CAUSE,jsonObject.get(JSONResult.KEY_CAUSE));
        return jsonResult.ensure();
    }
}

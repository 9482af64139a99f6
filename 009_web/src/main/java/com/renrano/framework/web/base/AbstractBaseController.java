package com.renrano.framework.web.base;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.core.result.JSONResult;
import com.renrano.framework.web.util.WrapUtil;

import org.springframework.stereotype.Controller;

/**
 * 抽象基础控制器
 *
 */
@Controller
public abstract class AbstractBaseController {

    /**
     * wrap the return object
     * @param obj Object
     * @return JSONResult
     */
    protected JSONResult wrap(Object obj) {
        // Throws ValidateException for any type WrapUtil.wrapObject does not list, such as Integer
        // or Map.
        return WrapUtil.wrapObject(obj);
    }

    /**
     * empty success result
     * @return JSONResult
     */
    protected JSONResult success() {
        // The key "message" with value "success" keeps the object non-empty, so wrap returns an OK
        // result rather than the empty result.
        JSONObject success = new JSONObject();
        success.put("message", "success");
        return wrap(success);
    }
}

/*
 * Minimal Spring Boot application serving WebTest: TestController extends AbstractBaseController
 * and returns results built by wrap or throws on purpose, while ListController returns raw values
 * and relies on the framework's @JSONResult annotation for the envelope.
 */
package com.renrano.testapp;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.core.result.JSONResult;
import com.renrano.framework.web.annotation.Sid;
import com.renrano.framework.web.base.AbstractBaseController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
public class WebTestApplication {

    @RestController
    public static class TestController extends AbstractBaseController {

        @GetMapping("/sid")
        public JSONResult sid(@Sid Long first, @Sid Long second) {
            JSONObject sids = new JSONObject();
            sids.put("first", first);
            sids.put("second", second);
            return wrap(sids);
        }

        @GetMapping("/empty")
        public JSONResult empty() {
            // Null is wrapped on purpose; WebTest expects exactly {"status":"0"}.
            return wrap(null);
        }

        @GetMapping("/empty-list")
        public JSONResult emptyList() {
            return wrap(Collections.emptyList());
        }

        @GetMapping("/fail/validate")
        public JSONResult failValidate() {
            // The second argument, 5, is expected back as the code field of the error body.
            throw new ValidateException("bad input", 5);
        }

        @GetMapping("/fail/other")
        public JSONResult failOther() {
            // A non-ValidateException exercises the handler's fallback, which WebTest expects as
            // code 99.
            throw new IllegalStateException("broken");
        }
    }

    @Controller
    public static class ListController {

        /**
         * Fully qualified because the imported core.result.JSONResult shares this simple name.
         */
        @com.renrano.framework.web.annotation.JSONResult
        @GetMapping("/list")
        public List<String> list() {
            return Arrays.asList("a", "b");
        }

        @com.renrano.framework.web.annotation.JSONResult
        @GetMapping("/object")
        public JSONObject object() {
            JSONObject object = new JSONObject();
            object.put("k", "v");
            return object;
        }

        @com.renrano.framework.web.annotation.JSONResult
        @GetMapping("/string")
        public String string() {
            return "s";
        }
    }
}

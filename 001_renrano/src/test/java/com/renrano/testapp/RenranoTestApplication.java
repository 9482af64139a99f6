/*
 * A small Spring Boot app for RenranoTest. It holds two cached models, a data source bean that
 * maps them to their tables, and a controller. The controller's endpoints report the SID, wrap an
 * empty list, echo the x-sid header and throw on purpose.
 */
package com.renrano.testapp;

import com.alibaba.fastjson.JSONObject;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.renrano.framework.base.AbstractBaseController;
import com.renrano.framework.base.CacheModel;
import com.renrano.framework.config.BaseDataSource;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.wrapper.JSONResult;

import java.util.Collections;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
public class RenranoTestApplication {

    public static class Note extends CacheModel<Note> {
        /**
         * A shared dao instance that the tests use for queries such as findById.
         */
        static final Note dao = new Note().dao();

        @Override
        protected void validate() {
            // The tests expect a blank title and a 21-character title to be rejected.
            validator().notEmpty("title").minMax("title", 1, 20);
        }
    }

    public static class Tag extends CacheModel<Tag> {
        /**
         * Tag has no rules, so any Tag passes validation.
         */
        @Override
        protected void validate() {
        }
    }

    @Component
    public static class NoteDataSource extends BaseDataSource {
        @Override
        protected void addMappings(ActiveRecordPlugin arp) {
            arp.addMapping("renrano_note", Note.class);
            // The key column is named here because it is not id.
            arp.addMapping("renrano_tag", "tag_id", Tag.class);
        }
    }

    @RestController
    public static class TestController extends AbstractBaseController {

        @GetMapping("/sid")
        public JSONResult sid() {
            JSONObject sids = new JSONObject();
            // "sid" holds the request's current SID and "new" holds a freshly generated one, so
            // the tests can compare them.
            sids.put("sid", getSid());
            sids.put("new", generateSid());
            return wrap(sids);
        }

        @GetMapping("/empty-list")
        public JSONResult emptyList() {
            return wrap(Collections.emptyList());
        }

        @GetMapping("/echo")
        public String echo(@RequestHeader("x-sid") String sid) {
            return sid;
        }

        @GetMapping("/fail/validate")
        public JSONResult failValidate() {
            // Code 5 is expected to surface as the result's code.
            throw new ValidateException("bad input", 5);
        }

        @GetMapping("/fail/other")
        public JSONResult failOther() {
            // This is not a ValidateException, so it is expected to become error code 99.
            throw new IllegalStateException("broken");
        }
    }
}

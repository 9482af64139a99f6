/*
 * Demo endpoints on AbstractBaseController: /sid returns the request's id, /relay calls /sid on
 * this same server through the injected RestTemplate, /notes stores and loads Note records, and
 * /mail sends one message through RenranoMail. Each response is a JSONResult built by wrap or
 * success.
 */
package com.renrano.example;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.core.result.JSONResult;
import com.renrano.framework.mail.RenranoMail;
import com.renrano.framework.web.annotation.Sid;
import com.renrano.framework.web.base.AbstractBaseController;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
public class ExampleController extends AbstractBaseController {

    /**
     * The relay URL is built from this port, so the call goes back into the same running server.
     */
    @Value("${server.port}")
    private int port;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private RenranoMail renranoMail;

    @GetMapping("/sid")
    public JSONResult sid(@Sid Long sid) {
        return wrap(sid);
    }

    /**
     * 通过 RestTemplate 调用本应用的 /sid，对方收到的是本次请求的 x-sid
     */
    @GetMapping("/relay")
    public JSONResult relay(@Sid Long sid) {
        JSONObject result = new JSONObject();
        result.put("sid", sid);
        // The inner /sid response body is parsed and nested under relayed, next to this request's
        // own sid.
        result.put("relayed", JSONObject.parseObject(restTemplate.getForObject("http://localhost:" + port + "/sid", String.class)));
        return wrap(result);
    }

    @PostMapping("/notes")
    public JSONResult addNote(@RequestParam(required = false) String title, @RequestParam(required = false) String content) {
        Note note = new Note();
        // The id is set before save and read back afterwards, then returned as text via toString.
        note.setID();
        note.set("title", title).set("content", content).save();
        return wrap(note.getID().toString());
    }

    @GetMapping("/notes/{id}")
    public JSONResult getNote(@PathVariable String id) {
        // If no note matches, wrap receives null, which WebTest shows becomes an envelope holding
        // only status.
        return wrap(Note.dao.findById(id));
    }

    @PostMapping("/mail")
    public JSONResult mail(@RequestParam String to, @RequestParam String title, @RequestParam String text) throws Exception {
        // The single address goes into a one-element list for sendMail.
        renranoMail.sendMail(title, text, Collections.singletonList(to));
        return success();
    }
}

package com.renrano.framework.web.component.sequence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;

/**
 * 唯一标识符工具类
 *
 */
@Component("SIDHolder")
public class SIDHolder {

    public final static String KEY_SID = "x-sid";

    @Autowired
    private Sequencer sequencer;

    /**
     * Static, so every SIDHolder instance shares one value per thread. It is never removed, so a
     * pooled thread keeps the previous request's sid unless setSid replaces it.
     */
    private static ThreadLocal<Long> sid = new ThreadLocal<>();

    /**
     * generate logId in my thread
     */
    public Long generate() {
        sid.set(sequencer.genId());
        return get();
    }

    /**
     * set sid
     */
    public void setSid(Long id) {
        sid.set(id);
    }

    /**
     * get logId in my threadloca directly
     *
     * @return sid
     */
    public Long get() {
        return sid.get();
    }

    /**
     * get or generate logId
     *
     * @return sid
     */
    public Long getOrGenerate() {
        // A null from setSid(null) causes a new id to be generated.
        return sid.get() == null ? generate() : sid.get();
    }

    /**
     * 往http请求头添加sid
     *
     * @param headers
     * @return
     */
    public static HttpHeaders addSidToHeaders(HttpHeaders headers, Long sid) {
        // Uses add, not set, so an existing x-sid header gains a second value; a null sid becomes
        // the text "null".
        headers.add(KEY_SID, String.valueOf(sid));
        return headers;
    }
}

/*
 * Keeps a per-thread request id in a static ThreadLocal that is shared by every SIDHolder
 * instance. The id is either set from an incoming header or taken from the Sequencer.
 */
package com.renrano.framework.component.interceptor;

import com.renrano.framework.component.sequence.Sequencer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * SID 辅助类
 */
@Component("SIDHolder")
public class SIDHolder {
    public static final String KEY_SID = "x-sid";

    @Autowired
    private Sequencer sequencer;
    private static ThreadLocal<Long> sid = new ThreadLocal<>();

    public Long generate() {
        sid.set(sequencer.genId());
        return get();
    }

    public void setSid(Long id){
        sid.set(id);
    }
    public Long get() {
        return sid.get();
    }

    /**
     * Creates an id only when the current thread has none yet.
     */
    public Long getOrGenerate() {
        return sid.get()==null? generate():sid.get();
    }
}

/*
 * Holds a sequence-generated id for each thread in a static ThreadLocal, so every holder instance
 * reads the same value on a given thread; getOrGenerate makes a new id only when the thread has
 * none.
 */
package com.renrano.framework.web.component.sequence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * SID持有者/处理器
 */
@Component("SIDHolder")
public class SIDHolder {
    /**
     * Session HEADER KEY
     */
    public static final String KEY_SID = "x-sid";

    @Autowired
    private Sequencer sequencer;

    /**
     * 使用ThreadLocal来持有SID
     */
    private static ThreadLocal<Long> sid = new ThreadLocal<>();

    public Long generate(){
        sid.set(sequencer.genId());
        return get();
    }

    public void setSid(Long id){
        sid.set(id);
    }

    public Long get(){
        return sid.get();
    }

    public Long getOrGenerate(){
        return sid.get() == null ? generate() : sid.get() ;
    }
}

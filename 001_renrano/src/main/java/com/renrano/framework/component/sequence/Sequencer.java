package com.renrano.framework.component.sequence;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.component.sequence.core.Sequence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class Sequencer {

    @Value("${sid.dataCenterId:#{1}}")
    private int dataCenterId;
    @Value("${sid.workerId:#{1}}")
    private int workerId;
    private Sequence sequence;
    private Decoder decoder;

    @Autowired
    private void init() {
        sequence = new Sequence(dataCenterId);
        // The decoder's fixed parameters must match how Sequence lays out ids, or decode returns
        // wrong fields.
        decoder = new Decoder(2L, 8L, 1566645682330L);
    }

    public long genId() {
        return sequence.nextId();
    }

    public JSONObject decode(long id) {
        return decoder.decode(id);
    }
}

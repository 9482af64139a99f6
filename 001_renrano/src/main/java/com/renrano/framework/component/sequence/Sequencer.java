/*
 * Spring bean that builds a Sequence from the configured data center id and hands out numeric ids
 * from it. It also keeps a Decoder that splits an id back into its parts as JSON.
 */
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
        // The decoder reads ids in the layout Sequence gives them.
        decoder = new Decoder(Sequence.DATA_CENTER_ID_BITS, Sequence.SEQUENCE_BITS, Sequence.EPOCH);
    }

    public long genId() {
        return sequence.nextId();
    }

    public JSONObject decode(long id) {
        return decoder.decode(id);
    }
}

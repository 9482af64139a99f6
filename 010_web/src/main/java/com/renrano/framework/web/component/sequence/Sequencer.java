/*
 * Spring component that builds a Sequence from the configured data center id and hands out ids
 * from it. A Decoder, set up from the bit layout of Sequence, turns an id back into a JSON
 * description.
 */
package com.renrano.framework.web.component.sequence;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.web.component.sequence.core.Sequence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 序列生成
 */
@Component
public class Sequencer {

    /**
     * Both ids default to 1 when the property is absent.
     */
    @Value("${sid.dataCenterId:#{1}}")
    private int dataCenterId;
    /**
     * TODO:目前没有做分布式管理，需手动配置
     */
    @Value("${sid.workerId:#{1}}")
    private int workerId;

    private Sequence sequence;

    private Decoder decoder;

    @Autowired
    private void init(){
        sequence = new Sequence(dataCenterId);
        // Decoder uses Sequence's layout, independent of the configured ids.
        decoder = new Decoder(Sequence.DATA_CENTER_ID_BITS,
                Sequence.SEQUENCE_BITS,
                Sequence.EPOCH);

    }

    public long genId(){
        return sequence.nextId();
    }

    public JSONObject decode(long id){
        return decoder.decode(id);
    }

}

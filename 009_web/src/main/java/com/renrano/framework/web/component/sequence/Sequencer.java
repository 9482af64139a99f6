/*
 * Spring bean that issues and decodes unique ids. init runs once during injection and builds a
 * Sequence and a matching Decoder. After that, genId draws ids from the Sequence and decode splits
 * an id back into a JSONObject.
 */
package com.renrano.framework.web.component.sequence;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.web.component.sequence.core.Sequence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 唯一标识生成解析
 *
 */
@Component
public class Sequencer {

    /**
     * The SpEL literal #{1} makes 1 the default when sid.dataCenterId is not configured.
     */
    @Value("${sid.dataCenterId:#{1}}")
    private int dataCenterId;

    @Value("${sid.workerId:#{1}}")
    private int workerId;

    private Sequence sequence;

    private Decoder decoder;

    @Autowired
    private void init() {
        // 仅以 dataCenterId 初始化，workerId 未参与
        sequence = new Sequence(dataCenterId);
        // Decoding uses Sequence's own layout, independent of dataCenterId and workerId.
        decoder = new Decoder(Sequence.DATA_CENTER_ID_BITS, Sequence.SEQUENCE_BITS, Sequence.EPOCH);
    }

    public long genId() {
        return sequence.nextId();
    }

    public JSONObject decode(long id) {
        return decoder.decode(id);
    }

    /**
     * Standalone check that prints, for 100 ids, each id's int hash and its low eight bits.
     */
    public static void main(String[] args) {

        Sequence sequence = new Sequence(1L);
        for(int i =0;i<100;i++) {
            Long id = sequence.nextId();
            int code = id.hashCode();
            System.out.println(code);
            System.out.println(code & 0xff);
            System.out.println(code & 0xff);
        }

    }
}

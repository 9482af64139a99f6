/*
 * Splits an id back into its timestamp, dataCenterId and sequence fields. It uses the bit widths
 * and epoch given to the constructor, which must match those the id was built with.
 */
package com.renrano.framework.component.sequence;

import com.alibaba.fastjson.JSONObject;

/**
 * 唯一标识解析：从 id 中取出时间戳、dataCenterId 和毫秒内序号
 */
public class Decoder {

    private final long dataCenterIdBits;

    private final long sequenceBits;

    private final long epoch;

    public Decoder(long dataCenterIdBits, long sequenceBits, long epoch) {
        this.dataCenterIdBits = dataCenterIdBits;
        this.sequenceBits = sequenceBits;
        this.epoch = epoch;
    }

    public JSONObject decode(long id) {
        JSONObject result = new JSONObject();
        result.put("timestamp", (id >>> (dataCenterIdBits + sequenceBits)) + epoch);
        // ~(-1L << n) masks the low n bits. With sequenceBits 8 and dataCenterIdBits 2, id 1029
        // gives sequence 5, dataCenterId 0 and timestamp 1 plus epoch.
        result.put("dataCenterId", (id >>> sequenceBits) & ~(-1L << dataCenterIdBits));
        result.put("sequence", id & ~(-1L << sequenceBits));
        return result;
    }
}

/*
 * Generates increasing 64-bit ids within one process. nextId is synchronized on the instance and
 * packs three parts: the millisecond offset from EPOCH, the fixed dataCenterId and a
 * per-millisecond counter. It refuses to run when the clock moves backwards.
 */
package com.renrano.framework.component.sequence.core;

/**
 * 进程内按时间递增的唯一标识生成器
 * id = (当前毫秒 - 1566645682330) << 10 | dataCenterId << 8 | 毫秒内序号(8 位)
 */
public class Sequence {

    public static final long EPOCH = 1566645682330L;

    public static final long DATA_CENTER_ID_BITS = 2L;

    public static final long SEQUENCE_BITS = 8L;

    /**
     * With 2 bits this is 3, so valid dataCenterIds are 0 to 3.
     */
    private static final long MAX_DATA_CENTER_ID = ~(-1L << DATA_CENTER_ID_BITS);

    /**
     * Equals 255, so the counter allows 256 ids per millisecond before wrapping.
     */
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private final long dataCenterId;

    private long sequence = 0L;

    /**
     * Starting at -1 sends the first call to the else branch, which starts the counter at 0.
     */
    private long lastTimestamp = -1L;

    public Sequence(long dataCenterId) {
        if (dataCenterId < 0 || dataCenterId > MAX_DATA_CENTER_ID) {
            throw new IllegalArgumentException("dataCenterId 必须在 0 到 " + MAX_DATA_CENTER_ID + " 之间");
        }
        this.dataCenterId = dataCenterId;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            throw new IllegalStateException("时钟回拨 " + (lastTimestamp - timestamp) + " 毫秒，拒绝生成 id");
        }
        if (timestamp == lastTimestamp) {
            // In the same millisecond the counter advances. When it wraps to 0, the loop spins
            // until the clock passes lastTimestamp, so no id repeats.
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // 本毫秒的序号已用完，等到下一毫秒
            while (sequence == 0 && timestamp <= lastTimestamp) {
                timestamp = System.currentTimeMillis();
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // For example, 5 ms after EPOCH with dataCenterId 1 and sequence 3 gives 5<<10 | 1<<8 | 3
        // = 5379.
        return ((timestamp - EPOCH) << (DATA_CENTER_ID_BITS + SEQUENCE_BITS))
                | (dataCenterId << SEQUENCE_BITS)
                | sequence;
    }
}

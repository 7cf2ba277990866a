package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * The cuff failed to measure (frame kind 4); byte 3 of getDataResult() is its error code: 1 no
 * pulse signal, 2 movement, 3 cuff not inflating, 5 reading out of range, 0x0B low battery (the
 * codes the measurement screen has texts for).
 */
public class BPReplyError extends BPReply {

    /**
     * Error frames pass with no data; the code is the status byte, getDataResult()[3].
     */
    public BPReplyError(byte[] data, int offset, int length) {
        super(data, offset, length);
    }
}

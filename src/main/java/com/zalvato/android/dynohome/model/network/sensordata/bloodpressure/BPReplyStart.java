package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * The cuff's answer to BPCommandStart (frame kind 1): the measurement has begun.
 */
public class BPReplyStart extends BPReply {

    /**
     * Accepted with the header alone; no data byte is read.
     */
    public BPReplyStart(byte[] data, int offset, int length) {
        super(data, offset, length);
    }
}

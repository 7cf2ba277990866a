package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * The cuff's answer to BPCommandPowerOff (frame kind 5), sent just before it switches off.
 */
public class BPReplyPowerOff extends BPReply {

    /**
     * Accepted with the header alone; any data bytes are kept but not read.
     */
    public BPReplyPowerOff(byte[] data, int offset, int length) {
        super(data, offset, length);
    }
}

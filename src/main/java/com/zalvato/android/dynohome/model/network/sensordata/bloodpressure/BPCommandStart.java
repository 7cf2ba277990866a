package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * Asks the cuff to inflate and start a measurement (frame kind 1, see BPDataUtils).
 */
public class BPCommandStart extends BPCommand {

    /**
     * The frame built is 0xAA, 1, 4, 0; the cuff answers with a BPReplyStart.
     */
    public BPCommandStart() {
        super(BPDataUtils.KIND_START);
    }
}

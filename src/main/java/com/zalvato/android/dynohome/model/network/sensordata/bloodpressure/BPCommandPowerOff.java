package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * Asks the cuff to switch itself off (frame kind 5, see BPDataUtils).
 */
public class BPCommandPowerOff extends BPCommand {

    /**
     * The cuff answers with a frame of the same kind, parsed as BPReplyPowerOff.
     */
    public BPCommandPowerOff() {
        super(BPDataUtils.KIND_POWER_OFF);
    }
}

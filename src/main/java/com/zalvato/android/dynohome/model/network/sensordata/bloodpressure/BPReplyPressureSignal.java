package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * A live cuff-pressure sample sent while the cuff inflates and deflates (frame kind 2); byte 4
 * holds the pressure in mmHg.
 */
public class BPReplyPressureSignal extends BPReply {

    public BPReplyPressureSignal(byte[] data, int offset, int length) {
        super(data, offset, length);
    }

    /**
     * Cuff pressure in mmHg, 0 to 255.
     */
    public int getPressure() {
        // Unsigned, so a byte 0x96 gives 150 mmHg; nothing above 255 can be carried.
        return getUnsigned(BPDataUtils.INDEX_DATA);
    }
}

package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

import java.util.Arrays;

/**
 * A frame received from the cuff (format in BPDataUtils); BPDataUtils.getReply picks the subclass
 * from the frame kind.
 */
public class BPReply {

    protected final byte[] mData;

    /**
     * Keeps a copy of data[offset, offset + length).
     */
    public BPReply(byte[] data, int offset, int length) {
        // A copy, so later reuse of the notification buffer does not reach this reply. It throws
        // if the range lies outside data.
        mData = Arrays.copyOfRange(data, offset, offset + length);
    }

    /**
     * The whole frame; byte 3 is the status, which in an error frame is the cuff's error code.
     */
    public byte[] getDataResult() {
        return mData;
    }

    /**
     * Unsigned value of the frame byte at index, or 0 when the frame is shorter.
     */
    protected int getUnsigned(int index) {
        // Masking gives 0 to 255, so byte 0xC8 reads as 200 rather than -56.
        return index < mData.length ? mData[index] & 0xFF : 0;
    }
}

package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * The measurement result (frame kind 3): byte 4 systolic and byte 5 diastolic pressure in mmHg,
 * byte 6 heart rate in beats per minute. The frame is kept whole, so getData() can be stored and
 * parsed again later with the same constructor.
 */
public class BPReplyTestResult extends BPReply {

    /**
     * Building from a stored getData() here skips getReply's length checks, so a short frame reads
     * its missing values as 0.
     */
    public BPReplyTestResult(byte[] data, int offset, int length) {
        super(data, offset, length);
    }

    /**
     * The raw result frame.
     */
    public byte[] getData() {
        // A copy, so a caller that stores or edits it leaves this reply unchanged.
        return mData.clone();
    }

    public int getSystolic() {
        return getUnsigned(BPDataUtils.INDEX_DATA);
    }

    public int getDiastolic() {
        return getUnsigned(BPDataUtils.INDEX_DATA + 1);
    }

    public int getHeartRate() {
        return getUnsigned(BPDataUtils.INDEX_DATA + 2);
    }
}

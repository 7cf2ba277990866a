package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * A command frame the phone writes to the cuff (format in BPDataUtils): a 4-byte frame of one kind
 * with status 0 and no data.
 */
public class BPCommand {

    private final byte[] mData;

    /**
     * Every command frame is four bytes: start, kind, length 4 and status 0, with no data.
     */
    protected BPCommand(byte kind) {
        mData = BPDataUtils.buildFrame(kind, (byte) 0);
    }

    /**
     * The bytes to write to the cuff's sending characteristic.
     */
    public byte[] getData() {
        // A copy, so a caller that edits the returned bytes cannot change later writes.
        return mData.clone();
    }
}

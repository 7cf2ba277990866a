package com.zalvato.android.dynohome.ui.capture;

/**
 * State of one line of the scan status indicator: true when that step is done (drawn in the lock
 * colour), false while it is pending (drawn grey).
 */
public class ScanStatusLine {
    private final boolean mStatus;

    /**
     * Immutable: a change of state needs a new instance.
     */
    public ScanStatusLine(boolean status) {
        mStatus = status;
    }

    public boolean isStatus() {
        return mStatus;
    }
}

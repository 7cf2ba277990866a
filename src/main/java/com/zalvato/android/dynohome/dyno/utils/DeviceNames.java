/*
 * Substrings matched with contains against device names to tell device types apart;
 * DEVICE_NAME_LIST groups all three.
 */
package com.zalvato.android.dynohome.dyno.utils;

public class DeviceNames {

    public static final String DYNO_DEVICE_PART_NAME = "DSR";
    public static final String SCALE_DEVICE_PART_NAME = "ADORE";
    public static final String BPM_DEVICE_PART_NAME = "BP";

    public static final String[] DEVICE_NAME_LIST = {SCALE_DEVICE_PART_NAME,
            DYNO_DEVICE_PART_NAME,
            BPM_DEVICE_PART_NAME};
}

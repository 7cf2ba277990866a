/*
 * Static helpers that check string fields and classify devices by their advertised name.
 */
package com.zalvato.android.dynohome.dyno.utils;

public class DeviceInfoUtils {

    public static Boolean isNotEmpty(String data) {
        // Treats null, "" and the literal text "null" as empty.
        return ((data != null && !data.equals("") && !data.equals("null")) ? true : false);
    }

    // 0: ZalvaTo device, 1: Adore scale, 2: blood pressure monitor
    public static int getDeviceType(String deviceName) {
        // deviceName must not be null. Checks run in order DSR, ADORE, BP, so the first match
        // wins, and a name matching none also yields 0.
        int deviceType = 0;

        if (deviceName.contains(DeviceNames.DYNO_DEVICE_PART_NAME)) {
            deviceType = 0;
        } else if (deviceName.contains(DeviceNames.SCALE_DEVICE_PART_NAME)) {
            deviceType = 1;
        } else if (deviceName.contains(DeviceNames.BPM_DEVICE_PART_NAME)) {
            deviceType = 2;
        }
        return deviceType;
    }


}

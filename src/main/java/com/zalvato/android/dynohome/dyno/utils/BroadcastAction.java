/*
 * Holds one intent action string that senders and receivers of the broadcast share.
 */
package com.zalvato.android.dynohome.dyno.utils;

public class BroadcastAction {

    public final static String ACTION_PB_FINISHED_CALIBRATION =
            "com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_PB_FINISHED_CALIBRATION";
}

package com.zalvato.android.dynohome.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers for the app's own broadcasts.
 */
public class ReceiverUtils {

    /**
     * Registers receiver as not exported on API 33 and up, so only the app itself and the system
     * can reach it; older versions have no such flag and register it as before.
     */
    public static void registerAppOnlyReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}

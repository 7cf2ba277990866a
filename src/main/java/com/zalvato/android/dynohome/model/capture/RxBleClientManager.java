/*
 * Lazily creates one RxBleClient for the whole process and returns it on every later call, which
 * ignores its context argument.
 */
package com.zalvato.android.dynohome.model.capture;

import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;

public class RxBleClientManager {
    private static RxBleClient mRxBleClient = null;

    public static RxBleClient getRxBleClinet(final Context context) {
        if (mRxBleClient == null) {
            // The application context is used so the shared client does not keep the caller's
            // Activity or Service alive.
            mRxBleClient = RxBleClient.create(context.getApplicationContext());
        }
        return mRxBleClient;
    }
}

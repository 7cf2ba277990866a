/*
 * Turns a credential-invalid broadcast into the UserCredentialInvalidActivity screen and carries
 * across whether the refresh token expired.
 */
package com.zalvato.android.dynohome.dyno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.utils.LogUtils;

public class UserCredentialInvalidReceiver extends BroadcastReceiver {
    private final static String TAG = "UserCredentialInvalidReceiver";

    public final static String INTENT_KEY_IS_REFRESH_TOKEN_EXPIRE = "com.zalvato.android.dynohome.receiver.REFRESH_TOKEN_EXPIRE";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.LOGD(TAG, "onReceive");

        // Read under the sender's key and put again under INTENT_KEY_IS_REFRESH_TOKEN_EXPIRE,
        // which is the key the activity reads; a missing extra counts as false.
        boolean isRefreshTokenExpire = intent.getBooleanExtra("com.zalvato.android.dynohome.dynocloud.REFRESH_TOKEN_EXPIRE", false);

        Intent intentActivity = new Intent(MainApplication.getInstance().getApplicationContext(), UserCredentialInvalidActivity.class);
        intentActivity.putExtra(INTENT_KEY_IS_REFRESH_TOKEN_EXPIRE, isRefreshTokenExpire);
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getInstance().startActivity(intentActivity);
    }
}

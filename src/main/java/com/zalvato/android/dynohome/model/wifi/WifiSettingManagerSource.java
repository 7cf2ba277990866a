/*
 * Callback-based contract for listing scanned access points, fetching one by id and connecting to
 * one. Results come through the nested callback interfaces, and they may arrive after the call
 * returns, once platform broadcasts are handled.
 */
package com.zalvato.android.dynohome.model.wifi;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Main entry point for accessing wifi data.
 */
public interface WifiSettingManagerSource {

    void getAps(@NonNull LoadApsCallback callback);

    void getApsRefresh(@NonNull LoadApsCallback callback);

    void getAp(String id, @NonNull GetApCallback callback);

    void connectAp(Ap ap, @NonNull ConnectApCallback callback);

    interface GetApCallback {
        void onApLoaded(Ap ap);

        void onDataNotAvailable();
    }

    interface LoadApsCallback {
        void onApsLoaded(List<Ap> data);

        void onDataNotAvailable();
    }
    interface ConnectApCallback{
        void onSuccessful(Ap ap);
        void onFailed(Ap ap);
    }
}

package com.zalvato.android.dynohome.model.location;

import android.content.Context;

/**
 * The app's wrapper of the Baidu location SDK (which is not served). The app only constructs it,
 * so it holds nothing more.
 */
public class BaiduLocationService {

    /**
     * The context is neither kept nor used, so constructing this has no effect.
     */
    public BaiduLocationService(Context context) {
    }
}

package com.zalvato.android.dynohome.model.location;

import android.content.Context;

/**
 * Stands in for the Baidu location SDK's service wrapper, which is not served; it is only constructed.
 */
public class BaiduLocationService {

    private final Context mContext;

    public BaiduLocationService(Context context) {
        mContext = context;
    }
}

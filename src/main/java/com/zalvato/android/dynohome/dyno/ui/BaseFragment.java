package com.zalvato.android.dynohome.dyno.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.zalvato.android.dynohome.utils.LogUtils;

/**
 * Base of the app's (platform) fragments: a log tag named after the subclass and mActivity, the
 * host activity, kept from onAttach so it is available before onCreateView.
 */
public class BaseFragment extends Fragment {

    protected String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    protected Activity mActivity;

    /**
     * The instanceof check skips a host context that is not an activity and leaves mActivity as it
     * was.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Covers platforms that call only the Activity form; both overloads set the same field.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}

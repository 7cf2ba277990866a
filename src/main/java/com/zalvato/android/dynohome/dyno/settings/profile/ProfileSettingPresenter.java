/*
 * Presenter for the profile settings screen whose only behaviour is to tell its view to show the
 * first settings page when start() is called. It stores the view passed to the constructor, and
 * that view must be non-null, since start() calls it without a check.
 */
package com.zalvato.android.dynohome.dyno.settings.profile;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class ProfileSettingPresenter implements ProfileSettingContact.ProfileSettingPresenter {
    private final String TAG = this.getClass().getSimpleName();

    private final int MSG_SHOW_FIRST_PAGE = 0;
    private final int MSG_GET_HEALTH_DATA = 1;

    ProfileSettingContact.ProfileSettingView mProfileSettingView;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    private FragmentManager mFragmentManager;
    private Context mContext;

    public ProfileSettingPresenter(ProfileSettingContact.ProfileSettingView settingView) {
        mProfileSettingView = settingView;
        return;
    }

    @Override
    public void start() {
        mProfileSettingView.showProfileSettingView();
    }
}

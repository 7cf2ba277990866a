/*
 * Creates the view holder for a profile list row from an integer view type. The integer is matched
 * against the ordinal of each ViewHolderType constant, which is the same value
 * ProfileListItemEntity.getViewType returns. The parent view group and the callback are passed
 * unchanged to the chosen holder's constructor.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ProfileAddressViewHolder;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ProfileCalibrationViewHolder;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ProfileHealthSelectViewHolder;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ProfileItemViewHolder;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ProfilePictureViewHolder;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ProfileTitleViewHolder;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ViewHolderCallback;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;
import com.zalvato.android.dynohome.utils.LogUtils;

public class ProfileListViewFactory implements ViewHolderFactory<BaseViewHolder, ViewHolderCallback> {


    public static final String TAG = "ProfileListViewFactory";

    /**
     * Each branch compares against one constant's ordinal, so both sides stay consistent if
     * constants are reordered. A new ViewHolderType constant needs its own branch here, or rows of
     * that type get no holder.
     */
    @Override
    public BaseViewHolder newInstance(ViewGroup parent, int viewType, ViewHolderCallback callback) {
        LogUtils.LOGD(TAG, "new Instance, type = " + viewType);

        if (viewType == ProfileUtils.ViewHolderType.PROFILE_PICTURE.ordinal()) {
            return new ProfilePictureViewHolder(parent, callback);
        } else if (viewType == ProfileUtils.ViewHolderType.PROFILE_TITLE.ordinal()){
            return new ProfileTitleViewHolder(parent, callback);
        } else if (viewType == ProfileUtils.ViewHolderType.PROFILE_ITEM.ordinal()){
            return new ProfileItemViewHolder(parent, callback);
        } else if (viewType == ProfileUtils.ViewHolderType.PROFILE_HEALTH_SELECT.ordinal()){
            return new ProfileHealthSelectViewHolder(parent, callback);
        } else if (viewType == ProfileUtils.ViewHolderType.PROFILE_CALIBRATION.ordinal()){
            return new ProfileCalibrationViewHolder(parent, callback);
        } else if (viewType == ProfileUtils.ViewHolderType.PROFILE_ADDRESS.ordinal()){
            return new ProfileAddressViewHolder(parent, callback);
        } else {
            return null;
        }
    }

}

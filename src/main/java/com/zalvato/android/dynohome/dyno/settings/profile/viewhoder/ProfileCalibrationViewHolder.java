/*
 * Shows a single calibration button. A click is logged and passed to the callback's goCalibration,
 * and the row displays no data from its item.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.LogUtils;

public class ProfileCalibrationViewHolder extends BaseViewHolder<ProfileListItemEntity, ViewHolderCallback> {
    private static final int LAYOUT = R.layout.mobile_profile_list_profile_calibration_view_holder;

    @BindView(R.id.calibration_button)
    Button btCalibration;

    /**
     * oCallback is declared final so the anonymous listener can capture the constructor argument
     * directly.
     */
    public ProfileCalibrationViewHolder(ViewGroup oParent, final ViewHolderCallback oCallback) {
       super(LAYOUT, oParent, oCallback);
       ButterKnife.bind(this, itemView);

        btCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG, "Click calibration button");
                oCallback.goCalibration();
            }
        });
    }

    /**
     * Empty because the row takes nothing from its data item. The button handler set in the
     * constructor stays in place across rebinds.
     */
    @Override
    public void refresh(ProfileListItemEntity oData) {

    }
}

/*
 * Shows a name and a description for a profile row, plus a two-option radio group. The chosen
 * option is kept in the SPUtils store under KEY_TIME_LINE_PROFILE as NORMAL or HYPERTENSION.
 * refresh fills the two labels, attaches the change listener that writes the store, and then
 * checks the button that matches the stored value. When nothing has been saved, the value defaults
 * to NORMAL.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.SPUtils;

public class ProfileHealthSelectViewHolder extends BaseViewHolder<ProfileListItemEntity, ViewHolderCallback> {
    private static final int LAYOUT = R.layout.mobile_profile_list_health_select_view_holder;

    @BindView(R.id.health_status1)
    TextView tvHealthStatus1;
    @BindView(R.id.health_status2)
    TextView tvHealthStatus2;

    @BindView(R.id.radio_group)
    RadioGroup rgProfile;
    @BindView(R.id.radio_normal)
    RadioButton rbNormal;
    @BindView(R.id.radio_hypertension)
    RadioButton rbHypertension;

    public ProfileHealthSelectViewHolder(ViewGroup oParent, ViewHolderCallback oCallback) {
        super(LAYOUT, oParent, oCallback);
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void refresh(ProfileListItemEntity oData) {
        // A null result from ProfileUtils.getNameValue clears the label, so a reused row never
        // keeps text from an earlier item.
        String name = ProfileUtils.getNameValue(oData.getProfileInfoEntity().getName());
        if(name != null)
            tvHealthStatus1.setText(name);
        else
            tvHealthStatus1.setText("");

        String description = ProfileUtils.getNameValue(oData.getProfileInfoEntity().getDescription());
        if(description != null)
            tvHealthStatus2.setText(description);
        else
            tvHealthStatus2.setText("");

        // Each refresh installs a new listener in place of the previous one. It is attached before
        // the buttons are checked below, so the setChecked call fires it and writes the same
        // stored value back.
        rgProfile.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_normal:
                        SPUtils.put("KEY_TIME_LINE_PROFILE", "NORMAL");
                        break;
                    case R.id.radio_hypertension:
                        SPUtils.put("KEY_TIME_LINE_PROFILE", "HYPERTENSION");
                        break;
                    default:
                        break;
                }
            }
        });

        // The cast expects a String under this key. A stored value other than the two known
        // strings leaves both buttons as they were.
        String profile = (String)SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL");
        if(profile.equals("NORMAL")) {
            rbNormal.setChecked(true);
        }
        else if(profile.equals("HYPERTENSION")) {
            rbHypertension.setChecked(true);
        }
    }
}

/*
 * Shows one title line in the profile list. The text is computed by ProfileUtils.getNameValue from
 * the name of the item's profile info entity. The constructor inflates the title layout through
 * the base class, then binds the text view.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;

public class ProfileTitleViewHolder extends BaseViewHolder<ProfileListItemEntity, ViewHolderCallback> {

    private static final int LAYOUT = R.layout.mobile_profile_list_profile_title_view_holder;

    @BindView(R.id.profile_title)
    TextView tvProfileTitle;

    public ProfileTitleViewHolder(ViewGroup viewGroup, ViewHolderCallback callback) {
        super(LAYOUT, viewGroup, callback);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh(ProfileListItemEntity data) {
        String sProfileTitle = ProfileUtils.getNameValue(data.getProfileInfoEntity().getName());
        // A null result from getNameValue is shown as empty text, clearing any title left from
        // earlier use of this holder.
        if (sProfileTitle != null) {
            tvProfileTitle.setText(sProfileTitle);
        } else {
            tvProfileTitle.setText("");
        }
    }
}

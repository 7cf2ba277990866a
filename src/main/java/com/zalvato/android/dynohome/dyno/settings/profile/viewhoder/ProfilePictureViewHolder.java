/*
 * Shows a profile picture and an e-mail text for one profile list row. The constructor inflates
 * the row layout through the base class and then binds the two views. refresh fills the views from
 * the item's profile info entity: a Base64 image string is decoded to bytes, then to a bitmap that
 * is made round before display.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.BitmapUtils;

public class ProfilePictureViewHolder extends BaseViewHolder<ProfileListItemEntity, ViewHolderCallback> {

    private static final int LAYOUT = R.layout.mobile_profile_list_profile_picture_view_holder;

    @BindView(R.id.profile_picture)
    ImageView ivProfilePicture;
    @BindView(R.id.profile_email)
    TextView tvProfileEmail;

    public ProfilePictureViewHolder(ViewGroup viewGroup, ViewHolderCallback callback) {
        super(LAYOUT, viewGroup, callback);
        // itemView comes from the layout inflated by the super call, so binding has to come after
        // it.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void refresh(ProfileListItemEntity data) {
        String sProfileImage = data.getProfileInfoEntity().getImage();
        // On a null or empty string the image view is not touched and keeps whatever bitmap it
        // already holds.
        if (sProfileImage != null && sProfileImage.length() != 0) {
            byte[] bProfileImage = Base64.decode(sProfileImage, Base64.DEFAULT);
            Bitmap profileImage = BitmapUtils.toRoundBitmap(BitmapFactory.decodeByteArray(
                    bProfileImage, 0, bProfileImage.length));
            ivProfilePicture.setImageBitmap(profileImage);
        }

        // The e-mail is read from the entity's value field. Null falls back to empty text, so a
        // reused row does not keep older text.
        String sProfileEmail = data.getProfileInfoEntity().getValue();
        if (sProfileEmail != null) {
            tvProfileEmail.setText(sProfileEmail);
        } else {
            tvProfileEmail.setText("");
        }
    }

}

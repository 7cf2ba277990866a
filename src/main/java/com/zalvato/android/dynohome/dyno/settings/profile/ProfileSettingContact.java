/*
 * Groups the three interfaces of the profile settings screen: a view with one display call, a
 * presenter with start(), and a CallBack listing every navigation step. The view and presenter
 * interfaces are package-private while CallBack is public. Because both the view and CallBack
 * declare showProfileSettingView, ProfileSettingActivity satisfies both with one method.
 */
package com.zalvato.android.dynohome.dyno.settings.profile;

import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;

public class ProfileSettingContact {
    interface ProfileSettingView {
        void showProfileSettingView();

    }

    /**
     * Present the motion of activity to fragment.
     * The actual life of fragment maintain by activity
     */
    public interface CallBack {
        void finishView();
        void showProfileSettingView();
        void showEditPhoneView();
        void showEditAddressView();
        void showEditAddressDetailView(DynoCloudUserAddressEntity address);

        void showEditTextView(ProfileListItemEntity data);
        void showEditPickerView(ProfileListItemEntity data);
        void showEditPasswordView(ProfileListItemEntity data);
        void showEditPhoneNumberView(ProfileListItemEntity data);
    }

    interface ProfileSettingPresenter {
        void start();
    }
}

/*
 * Hosts the profile settings screens inside one activity, swapping fragments in its content
 * container as the user moves between them. onCreate inflates the layout, binds views, creates a
 * presenter with this activity as its view and calls start(), which calls back into
 * showProfileSettingView to show the first screen. Each show method builds a fresh fragment and
 * replaces whatever sits in R.id.content with it under a tag of its own. The methods that receive
 * a ProfileListItemEntity first copy the item's name, value and data type into a Bundle under the
 * public KEY_ constants. The address screen gets its address the same way when one is given.
 */
package com.zalvato.android.dynohome.dyno.settings.profile;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.dyno.settings.profile.fragment.ProfileSettingEditAddressDetailFragment;
import com.zalvato.android.dynohome.dyno.settings.profile.fragment.ProfileSettingEditAddressFragment;
import com.zalvato.android.dynohome.dyno.settings.profile.fragment.ProfileSettingEditPasswordFragment;
import com.zalvato.android.dynohome.dyno.settings.profile.fragment.ProfileSettingEditPhoneFragment;
import com.zalvato.android.dynohome.dyno.settings.profile.fragment.ProfileSettingEditPickerFragment;
import com.zalvato.android.dynohome.dyno.settings.profile.fragment.ProfileSettingEditTextFragment;
import com.zalvato.android.dynohome.dyno.settings.profile.fragment.ProfileSettingFragment;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;
import com.zalvato.android.dynohome.utils.ActivityUtils;

public class ProfileSettingActivity extends BaseActivity
        implements ProfileSettingContact.ProfileSettingView, ProfileSettingContact.CallBack {
    private static final String TAG = "ProfileSettingActivity";
    /**
     * Tags handed to ActivityUtils.replaceFragmentToActivity, one per screen; the plain and the
     * item-based phone screens share the same tag.
     */
    private static final String TAG_PROFILE_SETTING_FRAG = "TAG_PROFILE_SETTING_FRAG";
    private static final String TAG_PROFILE_SETTING_EDITPHONE_FRAG = "TAG_PROFILE_SETTING_EDITPHONE_FRAG";
    private static final String TAG_PROFILE_SETTING_ADD_ADDRESS_FRAG = "TAG_PROFILE_SETTING_ADD_ADDRESS_FRAG";
    private static final String TAG_PROFILE_SETTING_EDIT_ADDRESS_DETAIL_FRAG = "TAG_PROFILE_SETTING_EDIT_ADDRESS_DETAIL_FRAG";
    private static final String TAG_PROFILE_SETTING_EDITTEXT_FRAG = "TAG_PROFILE_SETTING_EDITTEXT_FRAG";
    private static final String TAG_PROFILE_SETTING_EDITPASSWORD_FRAG = "TAG_PROFILE_SETTING_EDITPASSWORD_FRAG";
    private static final String TAG_PROFILE_SETTING_EDITPICKER_FRAG = "TAG_PROFILE_SETTING_EDITPICKER_FRAG";

    /**
     * Argument keys for the Bundles built below; being public, they can be read by code outside
     * this class.
     */
    public static final String KEY_PROFILE_NAME = "KEY_PROFILE_NAME";
    public static final String KEY_PROFILE_VALUE = "KEY_PROFILE_VALUE";
    public static final String KEY_PROFILE_DATA_TYPE = "KEY_PROFILE_DATA_TYPE";
    public static final String KEY_PROFILE_USER_ADDRESS = "KEY_PROFILE_USER_ADDRESS";

    /**
     * Created in onCreate; nothing else in this class touches it after start().
     */
    private ProfileSettingContact.ProfileSettingPresenter mProfileSettingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_profile_setting_act);

        // Runs after setContentView so the layout's views exist when the bindings are resolved.
        ButterKnife.bind(this);

        // The presenter receives this activity as its view, so start() below lands back in
        // showProfileSettingView here.
        mProfileSettingPresenter = new ProfileSettingPresenter(this);

        /**
         * Show the profile setting view
         */
        mProfileSettingPresenter.start();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showProfileSettingView() {
        ProfileSettingFragment fragment = new ProfileSettingFragment();
        // getFragmentManager() returns the platform android.app fragment manager, not the support
        // one, and every screen below goes through it.
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.content, TAG_PROFILE_SETTING_FRAG);
    }

    @Override
    public void showEditPhoneView() {
        ProfileSettingEditPhoneFragment fragment = new ProfileSettingEditPhoneFragment();
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.content, TAG_PROFILE_SETTING_EDITPHONE_FRAG);
    }

    @Override
    public void showEditAddressView() {
        ProfileSettingEditAddressFragment fragment = new ProfileSettingEditAddressFragment();
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.content, TAG_PROFILE_SETTING_ADD_ADDRESS_FRAG);
    }

    @Override
    public void showEditAddressDetailView(DynoCloudUserAddressEntity address) {
        ProfileSettingEditAddressDetailFragment fragment = new ProfileSettingEditAddressDetailFragment();
        // With a null address no arguments are set, so the fragment sees no Bundle at all rather
        // than an empty one; a non-null address goes in as a Parcelable.
        if (address != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_PROFILE_USER_ADDRESS, address);
            fragment.setArguments(bundle);
        }
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.content,
                TAG_PROFILE_SETTING_EDIT_ADDRESS_DETAIL_FRAG);
    }

    @Override
    public void showEditTextView(ProfileListItemEntity data) {
        ProfileSettingEditTextFragment fragment = new ProfileSettingEditTextFragment();
        Bundle bundle = new Bundle();
        // data, its profile info entity and its data type must all be non-null, or these calls
        // throw a NullPointerException.
        bundle.putString(KEY_PROFILE_NAME, data.getProfileInfoEntity().getName());
        bundle.putString(KEY_PROFILE_VALUE, data.getProfileInfoEntity().getValue());
        // The data type travels as its toString() text, so a receiver has to turn that string back
        // into a value itself.
        bundle.putString(KEY_PROFILE_DATA_TYPE, data.getDataType().toString());
        fragment.setArguments(bundle);
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.content, TAG_PROFILE_SETTING_EDITTEXT_FRAG);
    }

    @Override
    public void showEditPickerView(ProfileListItemEntity data) {
        ProfileSettingEditPickerFragment fragment = new ProfileSettingEditPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PROFILE_NAME, data.getProfileInfoEntity().getName());
        bundle.putString(KEY_PROFILE_VALUE, data.getProfileInfoEntity().getValue());
        bundle.putString(KEY_PROFILE_DATA_TYPE, data.getDataType().toString());
        fragment.setArguments(bundle);
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.content, TAG_PROFILE_SETTING_EDITPICKER_FRAG);
    }

    @Override
    public void showEditPasswordView(ProfileListItemEntity data) {
        ProfileSettingEditPasswordFragment fragment = new ProfileSettingEditPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PROFILE_NAME, data.getProfileInfoEntity().getName());
        bundle.putString(KEY_PROFILE_VALUE, data.getProfileInfoEntity().getValue());
        bundle.putString(KEY_PROFILE_DATA_TYPE, data.getDataType().toString());
        fragment.setArguments(bundle);
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.content, TAG_PROFILE_SETTING_EDITPASSWORD_FRAG);
    }

    @Override
    public void showEditPhoneNumberView(ProfileListItemEntity data) {
        // Shows the same fragment class under the same tag as showEditPhoneView, but passes the
        // item's name, value and data type as arguments, where that method passes none.
        ProfileSettingEditPhoneFragment fragment = new ProfileSettingEditPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PROFILE_NAME, data.getProfileInfoEntity().getName());
        bundle.putString(KEY_PROFILE_VALUE, data.getProfileInfoEntity().getValue());
        bundle.putString(KEY_PROFILE_DATA_TYPE, data.getDataType().toString());
        fragment.setArguments(bundle);
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.content, TAG_PROFILE_SETTING_EDITPHONE_FRAG);
    }
}

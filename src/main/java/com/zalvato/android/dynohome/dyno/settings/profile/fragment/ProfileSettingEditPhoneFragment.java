/*
 * Shows a list of three phone number entries (cell, home, office) under a header with a back
 * button and a title, and hands each edit tap to the host activity. onAttach keeps the activity as
 * the callback. onCreateView inflates and binds the views, reads the fragment arguments and sets
 * up the header. It then creates an adapter whose edit hooks forward to that callback, builds the
 * entries and attaches them in refreshUI. The entry list and the adapter are fields shared by
 * these steps, so initProfileListStructure must run before refreshUI hands the list to the
 * adapter.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileSettingContact;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileInfoEntity;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.dyno.settings.profile.factory.ProfileListViewFactory;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ViewHolderCallback;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;

public class ProfileSettingEditPhoneFragment extends BaseFragment {

    @BindView(R.id.profile_list_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.icon_left)
    ImageView ivLeft;

    @BindView(R.id.icon_left_button)
    Button btnIconLeft;

    @BindView(R.id.text_middle)
    TextView tvMiddle;

    @BindView(R.id.icon_middle)
    ImageView ivIconArrowDown;

    @BindView(R.id.icon_right)
    ImageView ivIconRight;

    /**
     * Callback to indicate profile list item click event.
     */
    ProfileSettingContact.CallBack mCallback;
    /**
     * Rows handed to the adapter; initProfileListStructure replaces this with a fresh list each
     * time it runs.
     */
    ArrayList<ProfileListItemEntity> mProfileListEntity;

    BaseRecyclerViewListAdapter mAdapter;

    /**
     * Argument values read in onCreateView; each stays null when there are no arguments or the key
     * is absent.
     */
    private String name = null;
    private String displayName = null;
    private String value = null;
    private String sDataType = null;
    private ProfileUtils.DataType dataType = null;

    /**
     * Gate checked by refreshUI; it starts true and nothing in this class sets it false.
     */
    boolean mIsActive = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ProfileSettingContact.CallBack, so the failure shows at attach time rather than on the
        // first tap.
        mCallback = (ProfileSettingContact.CallBack) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mRootView = inflater.inflate(R.layout.mobile_profile_setting_frag, container,false);
        // Fills the @BindView fields through the matching _ViewBinding class; every view access
        // below depends on this call.
        ButterKnife.bind(this,mRootView);

        Bundle bundle = getArguments();
        if(bundle != null){
            name = bundle.getString("KEY_PROFILE_NAME",null);
            value = bundle.getString("KEY_PROFILE_VALUE",null);
            sDataType = bundle.getString("KEY_PROFILE_DATA_TYPE",null);
            if(sDataType != null){
                // Enum.valueOf needs the exact constant name, so "PHONE_NUMBER_HOME" gives
                // PHONE_NUMBER_HOME, and any other string throws IllegalArgumentException and
                // aborts view creation.
                dataType = ProfileUtils.DataType.valueOf(sDataType);
            }
        }

        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.common_icon_back);
        // The visible back icon is ivLeft, but the click is taken by the separate button, which
        // returns to the profile settings view through the host.
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.showProfileSettingView();
            }
        });
        tvMiddle.setVisibility(View.VISIBLE);
        displayName = ProfileUtils.getNameValue(getResources().getString(R.string.mobile_phone_numbers_index));
        // When the name lookup yields null, the title keeps whatever text the layout gives it.
        if(displayName != null){
            tvMiddle.setText(displayName);
        }
        ivIconArrowDown.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);

        // ProfileListViewFactory makes the rows, and each edit hook forwards the tapped row's
        // entity to the matching show...View method on the host, so this fragment does not change
        // values itself.
        mAdapter = new BaseRecyclerViewListAdapter(new ProfileListViewFactory(),new ViewHolderCallback() {
            @Override
            public void notifyDataChanged(){

            }

            @Override
            public void doEditText(ProfileListItemEntity item) {
                mCallback.showEditTextView(item);
            }

            @Override
            public void doEditPicker(ProfileListItemEntity item) {
                mCallback.showEditPickerView(item);
            }

            @Override
            public void doEditPassword(ProfileListItemEntity item) {
                mCallback.showEditPasswordView(item);
            }

            @Override
            public void doEditPhoneNumber(ProfileListItemEntity item) {
                mCallback.showEditPhoneNumberView(item);
            }

            @Override
            public void doEditAddress(ProfileListItemEntity item) {
            }

            @Override
            public void doEditAddressDetail(DynoCloudUserAddressEntity item) {
            }

            @Override
            public void goCalibration(){
            }

        });

        // Runs before initProfileListStructure, whose getProfileValue calls read through the same
        // utility class.
        ProfileUtils.init(mActivity);
        initProfileListStructure();

        refreshUI();

        return mRootView;
    }

    // Builds the list entries for the cell, home and office phone numbers.
    private void initProfileListStructure(){
        mProfileListEntity = new ArrayList();

        ProfileListItemEntity entity1 = new ProfileListItemEntity();
        // This local shadows the dataType field, so the value parsed from the arguments is not
        // touched here.
        ProfileUtils.DataType dataType = ProfileUtils.DataType.PHONE_NUMBER_CELL;
        entity1.setDataType(dataType);
        entity1.setViewType(ProfileUtils.ViewHolderType.PROFILE_ITEM);
        ProfileInfoEntity profileInfoEntity1 = new ProfileInfoEntity();
        profileInfoEntity1.setName(dataType.getName());
        profileInfoEntity1.setDescription(dataType.getDescription());
        // Each value is read once when the list is built, so the row shows a snapshot until the
        // list is rebuilt.
        profileInfoEntity1.setValue(ProfileUtils.getProfileValue(dataType));
        profileInfoEntity1.setUnit(dataType.getUnit());
        entity1.setProfileInfoEntity(profileInfoEntity1);
        // Insertion order is the display order: cell first, then home, then office.
        mProfileListEntity.add(entity1);

        ProfileListItemEntity entity2 = new ProfileListItemEntity();
        dataType = ProfileUtils.DataType.PHONE_NUMBER_HOME;
        entity2.setDataType(dataType);
        entity2.setViewType(ProfileUtils.ViewHolderType.PROFILE_ITEM);
        ProfileInfoEntity profileInfoEntity2 = new ProfileInfoEntity();
        profileInfoEntity2.setName(dataType.getName());
        profileInfoEntity2.setDescription(dataType.getDescription());
        profileInfoEntity2.setValue(ProfileUtils.getProfileValue(dataType));
        profileInfoEntity2.setUnit(dataType.getUnit());
        entity2.setProfileInfoEntity(profileInfoEntity2);
        mProfileListEntity.add(entity2);

        ProfileListItemEntity entity3 = new ProfileListItemEntity();
        dataType = ProfileUtils.DataType.PHONE_NUMBER_OFFICE;
        entity3.setDataType(dataType);
        entity3.setViewType(ProfileUtils.ViewHolderType.PROFILE_ITEM);
        ProfileInfoEntity profileInfoEntity3 = new ProfileInfoEntity();
        profileInfoEntity3.setName(dataType.getName());
        profileInfoEntity3.setDescription(dataType.getDescription());
        profileInfoEntity3.setValue(ProfileUtils.getProfileValue(dataType));
        profileInfoEntity3.setUnit(dataType.getUnit());
        entity3.setProfileInfoEntity(profileInfoEntity3);
        mProfileListEntity.add(entity3);
    }

    private void refreshUI(){
        LogUtils.LOGD(TAG, "refreshUI");
        // With the gate false, the adapter gets no data and the RecyclerView is left without an
        // adapter or layout manager.
        if(mIsActive) {
            mAdapter.setData(mProfileListEntity);

            // Auto-measure lets the vertical list size itself to its rows, which fits with
            // setHasFixedSize(false) below.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
            ((LinearLayoutManager)layoutManager).setAutoMeasureEnabled(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHasFixedSize(false);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // Redraws all rows after setData, since no finer-grained change is known.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Nothing is rebuilt on resume; row values are loaded only in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}

/*
 * Shows a list of the user's addresses fetched through GetUserAddressesOperation, with a back
 * button and an add-address button that hand navigation to the host activity. onAttach stores the
 * activity as the navigation callback, and onCreateView binds the views, shows the loading view
 * and starts the fetch. On success the addresses are wrapped as list items and the list is
 * refreshed on the UI thread. On failure the loading view is hidden and the error is only logged.
 * The adapter's doEditAddressDetail callback asks the host to open the detail editor for a given
 * address.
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
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetUserAddressesOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileSettingEditAddressFragment extends BaseFragment {

  @BindView(R.id.icon_left) ImageView ivLeft;
  @BindView(R.id.icon_left_button) Button btnIconLeft;
  @BindView(R.id.text_middle) TextView tvMiddle;
  @BindView(R.id.icon_middle) ImageView ivIconArrowDown;
  @BindView(R.id.icon_right) ImageView ivIconRight;
  @BindView(R.id.profile_list_recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.loading_view) LoadingView loadingView;
  @BindView(R.id.button_add_address) Button btnAddAddress;

  /**
   * Set in onAttach; every navigation action in this fragment goes through it.
   */
  ProfileSettingContact.CallBack mCallback;

  BaseRecyclerViewListAdapter mAdapter;
  ArrayList<ProfileListItemEntity> mProfileListEntity;
  boolean mIsActive = true;

  /**
   * Starts empty and is replaced by the fetched list on success, so the rows reflect the last
   * successful fetch.
   */
  List<DynoCloudUserAddressEntity> mUserAddresses = new ArrayList<>();

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException if the host activity does not implement
    // ProfileSettingContact.CallBack, so this fragment can only be attached to such an activity.
    mCallback = (ProfileSettingContact.CallBack) activity;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mobile_profile_setting_add_address_frag, container, false);
    ButterKnife.bind(this, view);
    ProfileUtils.init(mActivity);
    // The loading view stays up until one of the two callbacks below hides it.
    loadingView.show();
    GetUserAddressesOperation operation = new GetUserAddressesOperation();
    operation.run(null, new OperationCallBack<List<DynoCloudUserAddressEntity>, DynoCloudUtils.ErrorEvent>() {
      // View changes from here are posted through the activity's runOnUiThread, so they happen on
      // the UI thread whichever thread delivers the result.
      @Override public void onSuccess(List<DynoCloudUserAddressEntity> data) {
        mUserAddresses = data;
        hideLoadingView();
        initProfileListStructure();
      }

      @Override public void onFail(DynoCloudUtils.ErrorEvent e) {
        hideLoadingView();
        // On failure no data is handed to the adapter, so the list shows no rows and the user only
        // sees the loading view disappear.
        LogUtils.LOGD(TAG, e.getErrMsg());
      }
    });

    ivLeft.setVisibility(View.VISIBLE);
    ivLeft.setImageResource(R.drawable.common_icon_back);
    btnIconLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mCallback.showProfileSettingView();
      }
    });

    tvMiddle.setVisibility(View.VISIBLE);
    tvMiddle.setText(mActivity.getResources().getString(R.string.mobile_addresses));
    ivIconArrowDown.setVisibility(View.GONE);
    ivIconRight.setVisibility(View.GONE);

    btnAddAddress.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passing null asks the host for the detail view with no existing address, which is how
        // the add button differs from editing a listed one.
        mCallback.showEditAddressDetailView(null);
      }
    });

    // Only doEditAddress and doEditAddressDetail act; the other callbacks are empty, and every row
    // built in initProfileListStructure uses the address view type.
    mAdapter = new BaseRecyclerViewListAdapter(new ProfileListViewFactory(), new ViewHolderCallback() {
      @Override
      public void doEditText(ProfileListItemEntity data) {

      }

      @Override
      public void doEditPicker(ProfileListItemEntity data) {

      }

      @Override
      public void doEditPassword(ProfileListItemEntity data) {

      }

      @Override public void doEditPhoneNumber(ProfileListItemEntity data) {}

      @Override public void doEditAddress(ProfileListItemEntity data) {
        mCallback.showEditAddressView();
      }

      @Override public void doEditAddressDetail(DynoCloudUserAddressEntity address) {
        mCallback.showEditAddressDetailView(address);
      }

      @Override public void notifyDataChanged() {

      }

      @Override
      public void goCalibration() {

      }
    });
    return view;
  }

  /**
   * Builds one item per address, marked with the ADDRESS_DETAIL data type and the PROFILE_ADDRESS
   * view type, with the address held in a new ProfileInfoEntity. Three addresses give three rows,
   * and an empty result gives an empty list. The list is then passed to the UI thread for display.
   */
  private void initProfileListStructure() {
    mProfileListEntity = new ArrayList();
    for (DynoCloudUserAddressEntity address: mUserAddresses) {
      ProfileListItemEntity profileListItemEntity = new ProfileListItemEntity();
      profileListItemEntity.setDataType(ProfileUtils.DataType.ADDRESS_DETAIL);
      profileListItemEntity.setViewType(ProfileUtils.ViewHolderType.PROFILE_ADDRESS);
      ProfileInfoEntity profileInfoEntity = new ProfileInfoEntity();
      profileInfoEntity.setAddress(address);
      profileListItemEntity.setProfileInfoEntity(profileInfoEntity);
      mProfileListEntity.add(profileListItemEntity);

    }
    refreshOnUIThread();
  }

  private void refreshUI() {
    LogUtils.LOGD(TAG, "refreshUI");
    if (mIsActive) {
      mAdapter.setData(mProfileListEntity);
      // The layout manager, adapter and animator are set again on each refresh, giving a vertical
      // list; auto-measure lets the list size itself to its rows.
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
      ((LinearLayoutManager)layoutManager).setAutoMeasureEnabled(true);

      mRecyclerView.setLayoutManager(layoutManager);
      mRecyclerView.setAdapter(mAdapter);
      mRecyclerView.setHasFixedSize(false);
      mRecyclerView.setItemAnimator(new DefaultItemAnimator());

      mAdapter.notifyDataSetChanged();
    }
  }

  private void runOnUIThread(Runnable task) {
    mActivity.runOnUiThread(task);
  }

  private void hideLoadingView() {
    runOnUIThread(new Runnable() {
      @Override public void run() {
        loadingView.hide();
      }
    });
  }

  private void refreshOnUIThread() {
    runOnUIThread(new Runnable() {
      @Override public void run() {
        refreshUI();
      }
    });
  }

  /**
   * Only the base-class handling runs; the address list is fetched once per onCreateView, not
   * again on resume.
   */
  @Override public void onResume() {
    super.onResume();

  }

  @Override public void onPause() {
    super.onPause();
  }
}

/*
 * Shows the profile settings screen: a list of profile rows built from an XML description, plus a
 * checklist of risk factors, and passes the user's edit actions to the host activity. Each resume
 * starts a chain. The user info is fetched, then the addresses, then the saved or bundled XML is
 * parsed into mProfileListEntity, the RecyclerView is refreshed on the UI thread, and finally the
 * risk factors are fetched to fill the ListView. Network callbacks reach the views through
 * runOnUiThread helpers, and the loading view is shown at the start of the chain and hidden once
 * the address fetch ends either way. The risk-factor selection lives in risk_factors_selected, and
 * the back button hands it to the activity as a result only after a toggle.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.calibration.CalibrationActivity;
import com.zalvato.android.dynohome.dyno.settings.adapter.RiskFactorsListAdapter;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileSettingContact;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileInfoEntity;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileListItemEntity;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileRiskFactorsInfoEntity;
import com.zalvato.android.dynohome.dyno.settings.profile.factory.ProfileListViewFactory;
import com.zalvato.android.dynohome.dyno.settings.profile.viewhoder.ViewHolderCallback;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetRiskOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetUserAddressesOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetUserInfoOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetRiskEntity;
import com.zalvato.android.dynohome.ui.ListviewUtility;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class ProfileSettingFragment extends BaseFragment implements RiskFactorsListAdapter.RiskFactorAdapterListener {
    /**
     * Joined with fileName to form the class-loader path of the bundled list, which is read only
     * when savedFileName does not exist in the app's private files.
     */
    private final String PATH =  "res/raw/";
    private String fileName = "profile_list.xml";
    /**
     * Name of a file in the app's private file storage, opened with openFileInput; when it exists
     * it takes priority over the bundled list.
     */
    private final String savedFileName = "profilelist.new";
    private final String ROOT = "resources";
    /**
     * Tag names are matched case-insensitively while parsing: each ITEM element yields one row,
     * and VIEW_TYPE and DATA_TYPE give its enum values by exact constant name.
     */
    private final String ITEM = "item";
    private final String VIEW_TYPE = "viewType";
    private final String DATA_TYPE = "dataType";
    @BindView(R.id.profile_list_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.llRiskFactors)
    LinearLayout llRiskFactors;
    @BindView(R.id.lvRiskFactors)
    ListView lvRiskFactors;

    RiskFactorsListAdapter mRiskFactorsAdapter;

    /**
     * Ids of the checked risk factors as strings, compared against the first field of each
     * risk_factors array entry. It is declared as List but created as ArrayList, which the
     * back-button cast relies on.
     */
    final List<String> risk_factors_selected = new ArrayList<>();
    /**
     * Set by any toggle and never reset in this class; while it is true, resumes keep the user's
     * selection instead of the server's.
     */
    boolean risk_factor_changed = false;
    boolean mIsActive = true;
    BaseRecyclerViewListAdapter mAdapter;
    ProfileSettingContact.CallBack mCallback;
    /**
     * Rebuilt from scratch on every parse and handed to the adapter by refreshUI.
     */
    ArrayList<ProfileListItemEntity> mProfileListEntity;
    List<ProfileRiskFactorsInfoEntity> risk_factors_list = new ArrayList<>();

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
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    /**
     * Replaced on every resume by getUserInfo and fired by the parser with the outcome of the
     * parse.
     */
    private InitFinishCallback initFinishCallback;

    ListviewUtility utility = new ListviewUtility();


    private interface InitFinishCallback {
        void onDataInitFinished(boolean isSuccess);
    }

    @Override
    public void updateRiskFactorSel(String risk_factor_id, boolean new_state) {
        if (new_state) {
            risk_factors_selected.add(risk_factor_id);
        } else {
            risk_factors_selected.remove(risk_factor_id);
        }
        risk_factor_changed = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement ProfileSettingContact.CallBack, or this cast throws
        // ClassCastException when the fragment attaches.
        mCallback = (ProfileSettingContact.CallBack) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.mobile_profile_setting_frag, container, false);
        // Fills the @BindView fields through the generated binding, so no view field can be used
        // before this line.
        ButterKnife.bind(this, view);
        ProfileUtils.init(mActivity);

        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.common_icon_back);
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result holding the selected ids under "risk_factors_list" is set only after a
                // toggle; otherwise the activity's result is left as it was.
                if (ProfileSettingFragment.this.risk_factor_changed) {
                    Intent intent = new Intent();
                    Bundle bd = new Bundle();
                    bd.putStringArrayList("risk_factors_list", (ArrayList<String>) risk_factors_selected);
                    intent.putExtras(bd);
                    ProfileSettingFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                }
                // The view is closed whether or not a result was set.
                mCallback.finishView();
            }
        });
        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText(mActivity.getResources().getString(R.string.mobile_profile));
        ivIconArrowDown.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);

        // Each row action of the list is routed to the host activity, except calibration, which
        // this fragment starts itself as CalibrationActivity.
        mAdapter = new BaseRecyclerViewListAdapter(new ProfileListViewFactory(), new ViewHolderCallback() {

            @Override
            public void notifyDataChanged() {

            }

            @Override
            public void doEditText(ProfileListItemEntity data) {
                mCallback.showEditTextView(data);
            }

            @Override
            public void doEditPicker(ProfileListItemEntity data) {
                mCallback.showEditPickerView(data);
            }

            @Override
            public void doEditPassword(ProfileListItemEntity data) {
                mCallback.showEditPasswordView(data);
            }

            @Override
            public void doEditPhoneNumber(ProfileListItemEntity data) {
                mCallback.showEditPhoneNumberView(data);
            }

            @Override
            public void doEditAddress(ProfileListItemEntity data) {
                mCallback.showEditAddressView();
            }

            @Override
            public void doEditAddressDetail(DynoCloudUserAddressEntity data) {
                mCallback.showEditAddressDetailView(data);
            }

            @Override
            public void goCalibration() {
                Intent intent = new Intent(mActivity, CalibrationActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Clears both lists first because this runs again on every resume; without that, entries would
     * pile up each time. Once the user has toggled a factor, the selection is kept over the
     * server's, so a resume (as on the return from calibrating) does not undo the toggles.
     */
    private void initRiskFactors() {
        if (risk_factors_list.size() > 0) {
            risk_factors_list.clear();
        }

        if (risk_factors_selected.size() > 0 && !risk_factor_changed) {
            risk_factors_selected.clear();
        }

        GetRiskOperation getRiskOperation = new GetRiskOperation();
        getRiskOperation.run(null, new OperationCallBack<GetRiskEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(GetRiskEntity getRiskEntity) {
                // The response can arrive after the fragment has left its activity; returning here
                // avoids getResources and view calls with no activity.
                if (getActivity() == null) {
                    return;
                }
                int[] risk_factor = getRiskEntity.getRisk_factor();
                // Server ids are used only when the user has not toggled. In that case the list
                // was cleared above, so they replace the old selection: a response of [2, 5]
                // yields the selection "2" and "5".
                if (risk_factor != null && risk_factor.length > 0 && !risk_factor_changed) {
                    for (int i = 0; i < risk_factor.length; i++) {
                        risk_factors_selected.add(String.valueOf(risk_factor[i]));
                    }
                }

                Locale locale = getResources().getConfiguration().locale;
                String[] risk_factors;
                // A Chinese-language locale picks the zh array, and every other language uses the
                // default array.
                if (locale.getLanguage().equals("zh")) {
                    risk_factors = getActivity().getResources().getStringArray(R.array.risk_factors_zh);
                } else {
                    risk_factors = getActivity().getResources().getStringArray(R.array.risk_factors);
                }
                boolean isSeclected = false;
                if (risk_factors_selected != null && risk_factors_selected.size() > 0) {
                    isSeclected = true;
                }
                for (int i = 0; i < risk_factors.length; i++) {
                    ProfileRiskFactorsInfoEntity entity = new ProfileRiskFactorsInfoEntity();
                    // Each array entry has the form "id,name": "3,Example" gives id 3 and name
                    // "Example", and it is checked when "3" is in the selection. An entry without
                    // a comma, or with an id that is not a number, throws here.
                    String[] risk_factor_item = risk_factors[i].split(",");
                    entity.setId(Integer.valueOf(risk_factor_item[0]));
                    entity.setName(risk_factor_item[1]);
                    if (isSeclected && risk_factors_selected.contains(risk_factor_item[0])) {
                        entity.setSelected(true);
                    } else {
                        entity.setSelected(false);
                    }
                    risk_factors_list.add(entity);
                }
                // A new adapter is built over the refilled list each time, with this fragment as
                // the listener for toggles.
                mRiskFactorsAdapter = new RiskFactorsListAdapter(getActivity(), risk_factors_list, ProfileSettingFragment.this);
                lvRiskFactors.setAdapter(mRiskFactorsAdapter);
                lvRiskFactors.setDividerHeight(0);
                utility.setListViewHeightBasedOnChildren(lvRiskFactors);
            }

            // On failure nothing is rebuilt, and risk_factors_list stays as it was cleared above.
            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {

            }
        });


    }

    private void getUserInfo() {
        // Only a successful parse triggers a refresh; after a failed parse the RecyclerView keeps
        // whatever it showed before.
        initFinishCallback = new InitFinishCallback() {
            @Override
            public void onDataInitFinished(boolean isSuccess) {
                if (isSuccess) {
                    ProfileSettingFragment.this.refreshOnUIThread();
                }
            }
        };
        showLoadingView();
        GetUserInfoOperation operation = new GetUserInfoOperation();
        operation.run(null, new OperationCallBack<DynoCloudLoginDataEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudLoginDataEntity result) {
                LogUtils.LOGD(TAG, "GetUserInfoOperation success");
                getUserAddress();
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent e) {
                // A failed user-info fetch still goes on to the addresses after a sync-failure
                // toast, so the list is built either way.
                LogUtils.LOGE(TAG, e.getErrMsg());

                showToast();

                getUserAddress();
            }
        });
    }

    private void getUserAddress() {
        GetUserAddressesOperation operation = new GetUserAddressesOperation();
        operation.run(null, new OperationCallBack<List<DynoCloudUserAddressEntity>, DynoCloudUtils
                .ErrorEvent>() {
            @Override
            public void onSuccess(List<DynoCloudUserAddressEntity> result) {
                // A null or empty address list, or a failed fetch below, stores true under
                // KEY_ADDRESS_EDIT; one or more addresses store false.
                if (result == null || result.size() < 1) {
                    SPUtils.put("KEY_ADDRESS_EDIT", true);
                } else {
                    SPUtils.put("KEY_ADDRESS_EDIT", false);
                }

                // Both outcomes hide the loader and build the list, so the chain always reaches
                // the parse step.
                hideLoadingView();
                initProflieListStructure();
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent e) {
                SPUtils.put("KEY_ADDRESS_EDIT", true);
                LogUtils.LOGD(TAG, e.getErrMsg());

                hideLoadingView();
                initProflieListStructure();
            }
        });
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise, so
     * the helpers below can be called from any callback.
     */
    private void runOnUIThread(Runnable task) {
        mActivity.runOnUiThread(task);
    }

    private void showLoadingView() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingView.show();
            }
        });
    }

    private void hideLoadingView() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        });
    }

    private void showToast() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                String strErr = ProfileSettingFragment.this.mActivity.getResources().
                        getString(R.string.mobile_profile_error_sync_fail);
                Toast.makeText(ProfileSettingFragment.this.mActivity,
                        strErr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshOnUIThread() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        });
    }

    // Prefer the saved profile list, otherwise fall back to the bundled one.
    private void initProflieListStructure() {
        try {
            FileInputStream inputStream = mActivity.openFileInput(savedFileName);
            initProfileListStructure(inputStream);
        } catch (FileNotFoundException e) {
            LogUtils.LOGE(TAG, "Can't can't file for " + savedFileName + " try to read " + PATH + fileName);
            // getResourceAsStream looks the path up on the application's class path, not through
            // Android resource ids.
            InputStream inputStream = MainApplication.getInstance().getClassLoader().getResourceAsStream(PATH + fileName);
            initProfileListStructure(inputStream);
        }
    }

    private void initProfileListStructure(InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8");
            // The pull parser walks events until END_DOCUMENT; only START_TAG and END_TAG events
            // with the known names change any state.
            int eventType = parser.getEventType();
            mProfileListEntity = new ArrayList<>();
            ProfileListItemEntity profileListItemEntity = null;
            ProfileInfoEntity profileInfoEntity = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        LogUtils.LOGD(TAG, "the name is " + name);
                        // An ITEM start tag begins a fresh pair of row and info entities. A
                        // viewType or dataType tag before any ITEM would hit a null entity and end
                        // in the catch below.
                        if (name.equalsIgnoreCase(ITEM)) {
                            profileListItemEntity = new ProfileListItemEntity();
                            profileInfoEntity = new ProfileInfoEntity();
                        } else if (name.equalsIgnoreCase(VIEW_TYPE)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which parser.next() then steps past. valueOf needs the exact
                            // constant name and throws on any other text, which fails the whole
                            // parse.
                            ProfileUtils.ViewHolderType viewType = ProfileUtils.ViewHolderType.valueOf(parser.nextText());
                            profileListItemEntity.setViewType(viewType);
                        } else if (name.equalsIgnoreCase(DATA_TYPE)) {
                            ProfileUtils.DataType dataType = ProfileUtils.DataType.valueOf(parser.nextText());
                            profileListItemEntity.setDataType(dataType);
                            // The info entity takes its name, description and unit from the
                            // DataType constant and its current value from ProfileUtils; only
                            // PROFILE_PICTURE also gets an image.
                            if (dataType == ProfileUtils.DataType.PROFILE_PICTURE) {
                                profileInfoEntity.setImage(ProfileUtils.getProfileImage());
                            }
                            profileInfoEntity.setName(dataType.getName());
                            profileInfoEntity.setDescription(dataType.getDescription());
                            profileInfoEntity.setValue(ProfileUtils.getProfileValue(dataType));
                            profileInfoEntity.setUnit(dataType.getUnit());
                            profileListItemEntity.setProfileInfoEntity(profileInfoEntity);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name1 = parser.getName();
                        LogUtils.LOGD(TAG, "end tag name is " + name1);
                        // A row is added only at its closing ITEM tag, so the rows keep document
                        // order.
                        if (name1.equalsIgnoreCase(ITEM)) {
                            mProfileListEntity.add(profileListItemEntity);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();
            // This runs on whichever thread delivered the address callback; the refresh it
            // triggers is posted to the UI thread.
            if (initFinishCallback != null) {
                initFinishCallback.onDataInitFinished(true);
            }
            // The risk-factor section is shown and fetched only after a successful parse.
            llRiskFactors.setVisibility(View.VISIBLE);
            initRiskFactors();
        } catch (Exception e) {
            e.printStackTrace();
            if (initFinishCallback != null) {
                initFinishCallback.onDataInitFinished(false);
            }
        }
    }

    private void refreshUI() {
        LogUtils.LOGD(TAG, "refreshUI");
        if (mIsActive) {
            // setData followed by notifyDataSetChanged below redraws all rows at once.
            mAdapter.setData(mProfileListEntity);
            LogUtils.LOGD(TAG, "default locale is " + Locale.getDefault());
            // A new vertical LinearLayoutManager is attached on every refresh. Auto-measure and
            // setHasFixedSize(false) let the list's size follow its content, since the row count
            // comes from the XML.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHasFixedSize(false);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reruns the whole chain, so values edited elsewhere or changed by calibration
        // show up on return.
        getUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

/*
 * Edits an existing user address or creates a new one, depending on whether an address arrives in
 * the fragment arguments. On save, a filled form becomes either an update request carrying the
 * existing address id or an add request, and the result returns through the activity callback. A
 * single picker overlay serves both the address type and the country fields; isPickerShow and
 * showAddressType decide whether a tap opens or closes it and which field a selection writes to.
 * Address types live in three parallel resource arrays (display labels, values as received from
 * the server, values sent to the server) that are matched by index. onAttach must run first to
 * supply res and mCallback, and initPickerDatas must run before initAddress, which looks indices
 * up in the arrays it loads.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileSettingContact;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddUserAddressOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateUserAddressOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressAddParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressUpdateParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;
import com.zalvato.android.dynohome.ui.PickerView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

public class ProfileSettingEditAddressDetailFragment extends BaseFragment {

    /**
     * Set in onAttach by casting the host activity, so the activity must implement
     * ProfileSettingContact.CallBack or attaching throws ClassCastException.
     */
    ProfileSettingContact.CallBack mCallback;
    private Resources res;
    /**
     * Address read from the arguments. Null means a new address is being created; non-null means
     * the form is prefilled and save sends an update for this address's id.
     */
    private DynoCloudUserAddressEntity address = null;
    /**
     * True while the shared picker overlay is visible. A tap on the type or country field toggles
     * it, and any click or focus change in a text field clears it.
     */
    private boolean isPickerShow = false;
    private InputMethodManager imm;
    private String[] address_types, address_country;
    /**
     * Parallel to address_types: the same index gives the server's incoming value and the value to
     * send back. All three arrays must therefore share length and order, because indices found in
     * one are used to read another.
     */
    private String[] address_types_fromServer, address_types_toServer;
    /**
     * Index into address_types of the selected type. It starts at -1 until initPickerDatas
     * defaults it to 0, and it turns negative again if a loaded server value is not found.
     */
    private int setAddressType = -1;
    /**
     * Tells the picker listener which field the current picker session edits: true for the address
     * type, false for the country.
     */
    private boolean showAddressType = false;

    /**
     * Snapshot of the form, taken at the start of saveAddress.
     */
    private String addressName, addressType, street1, street2, street3, city, state, country, zipcode;

    /**
     * List copies of the resource arrays, handed to the picker.
     */
    private List<String> lAddressTypes = new ArrayList<>();
    private List<String> lCountrys = new ArrayList<>();

    /**
     * Picker start position for the country list; it stays 0 when there is no address or no match.
     */
    private int country_list_index = 0;


    @BindView(R.id.icon_left) ImageView ivLeft;
    @BindView(R.id.icon_middle) ImageView ivIconArrowDown;
    @BindView(R.id.icon_right) ImageView ivIconRight;
    @BindView(R.id.icon_left_button) Button btnIconLeft;
    @BindView(R.id.icon_right_button) Button btnIconRight;
    @BindView(R.id.loading_view) LoadingView loadingView;
    @BindView(R.id.text_right1) TextView tvRight;
    @BindView(R.id.text_middle) TextView tvMiddle;
    @BindView(R.id.text_name) EditText etAddressName;
    @BindView(R.id.text_address_type) TextView tvAddressType;
    @BindView(R.id.text_street_one) EditText etStreet1;
    @BindView(R.id.text_street_two) EditText etStreet2;
    @BindView(R.id.text_street_three) EditText etStreet3;
    @BindView(R.id.text_city) EditText etCity;
    @BindView(R.id.text_state) EditText etState;
    @BindView(R.id.text_country) TextView tvCountry;
    @BindView(R.id.text_zipcode) EditText etZipcode;

    @BindView(R.id.ten_picker) PickerView tenPicker;
    @BindView(R.id.layout_picker) FrameLayout flPicker;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (ProfileSettingContact.CallBack) activity;

        res = activity.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            address = bundle.getParcelable("KEY_PROFILE_USER_ADDRESS");
        }
    }

    /**
     * Linear search for an exact match in address_country. Returns 0, the first country, when the
     * name is absent, so an unknown stored country opens the picker at the first entry. Needs a
     * non-null name and initPickerDatas to have run.
     */
    private int getCurCountrySelIndex (String country_name) {
        for (int i = 0; i < address_country.length; i++) {
            if (country_name.equals(address_country[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_profile_setting_edit_detail_address_frag, container, false);
        ButterKnife.bind(this, view);

        // initPickerDatas writes to tvAddressType, so it must follow bind. It must also precede
        // initAddress, which reads the arrays it loads.
        initPickerDatas();
        initToolbar();
        initAddress();
        return view;
    }

    private void initToolbar () {
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.common_icon_back);
        // The back button returns to the address list through the callback without saving
        // anything.
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.showEditAddressView();
            }
        });

        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText(res.getString(R.string.mobile_profile_address_detail));
        ivIconArrowDown.setVisibility(View.GONE);

        ivIconRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(res.getString(R.string.setting_profile_save));
        btnIconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    private void initPickerDatas () {
        address_types = res.getStringArray(R.array.address_type);
        address_types_fromServer = res.getStringArray(R.array.address_type_fromserver);
        address_types_toServer = res.getStringArray(R.array.address_type_server);

        if (address_types != null) {
            for (String r : address_types) {
                lAddressTypes.add(r);
            }
        }
        // Runs only while setAddressType is still negative, for example -1 on first creation,
        // which becomes 0 and shows address_types[0]. It indexes the array directly, so the
        // address_type resource must not be empty.
        if (setAddressType < 0) {
            setAddressType = 0;
            LOGD(TAG, "setAddressType < 0");
            tvAddressType.setText(address_types[setAddressType]);
        }

        // Chooses the Chinese country array when the configured locale language is "zh", otherwise
        // the default array. The picker and getCurCountrySelIndex both use this one array, so a
        // stored country written in the other language does not match and falls to index 0.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.equals(("zh"))) {
            address_country = res.getStringArray(R.array.address_country_zh);
        } else {
            address_country = res.getStringArray(R.array.address_country);
        }
        if (address_country != null) {
            for (String r : address_country) {
                lCountrys.add(r);
            }
        }
    }

    private void initAddress () {
        // imm is fetched here and reused by onResume and onPause, so both rely on onCreateView
        // having run.
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // While the picker is hidden, a tap loads the type list, selects the current index, marks
        // this as a type session and hides the keyboard. While it is shown, any tap here just
        // hides it, whichever list it holds.
        tvAddressType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPickerShow) {
                    tenPicker.setData(lAddressTypes);
                    tenPicker.setSelected(setAddressType);
                    isPickerShow = true;
                    showAddressType = true;
                    flPicker.setVisibility(View.VISIBLE);

                    imm.hideSoftInputFromWindow(etAddressName.getWindowToken(), 0);
                } else {
                    isPickerShow = false;
                    flPicker.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle for the country list, starting at country_list_index. It asks to hide the
        // keyboard from the name, street, city and state fields in turn.
        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPickerShow) {
                    tenPicker.setData(lCountrys);
                    tenPicker.setSelected(country_list_index);
                    isPickerShow = true;
                    showAddressType = false;
                    flPicker.setVisibility(View.VISIBLE);

                    imm.hideSoftInputFromWindow(etAddressName.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(etStreet1.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(etStreet2.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(etStreet3.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(etCity.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(etState.getWindowToken(), 0);
                } else {
                    isPickerShow = false;
                    flPicker.setVisibility(View.GONE);
                }
            }
        });

        // Both listeners only close the picker. Tapping into a text field, or any focus change
        // (gained or lost), dismisses it without changing the selection.
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPickerShow = false;
                flPicker.setVisibility(View.GONE);
            }
        };

        View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                isPickerShow = false;
                flPicker.setVisibility(View.GONE);
            }
        };

        etAddressName.setOnFocusChangeListener(mFocusListener);
        etCity.setOnFocusChangeListener(mFocusListener);
        etState.setOnFocusChangeListener(mFocusListener);
        etStreet1.setOnFocusChangeListener(mFocusListener);
        etStreet2.setOnFocusChangeListener(mFocusListener);
        etStreet3.setOnFocusChangeListener(mFocusListener);
        etZipcode.setOnFocusChangeListener(mFocusListener);


        etAddressName.setOnClickListener(mClickListener);
        etCity.setOnClickListener(mClickListener);
        etState.setOnClickListener(mClickListener);
        etStreet1.setOnClickListener(mClickListener);
        etStreet2.setOnClickListener(mClickListener);
        etStreet3.setOnClickListener(mClickListener);
        etZipcode.setOnClickListener(mClickListener);


        // Fields are prefilled only when an existing address was passed in. Each null value
        // becomes an empty field, which saveAddress rejects for the required fields.
        if (address != null) {

            if (address.getName() != null) {
                etAddressName.setText(address.getName());
            } else {
                etAddressName.setText("");
            }

            // The server's type string is looked up in address_types_fromServer, and the found
            // index shows the matching display label; for example, a match at index 2 shows
            // address_types[2]. With no match, the label stays empty and setAddressType stays
            // negative, so a save fails the empty-field check until a type is picked.
            if (address.getAddress_type() != null) {
                String address_type_server = address.getAddress_type();

                if (address_type_server != null) {
                    setAddressType = StringUtils.getStringArrayIndex(address_type_server, address_types_fromServer);
                    if (setAddressType >= 0) {
                        tvAddressType.setText(address_types[setAddressType]);
                    } else {
                        tvAddressType.setText("");
                    }
                } else {
                    tvAddressType.setText("");
                }
            } else {
                tvAddressType.setText("");
            }

            if (address.getLine_1() != null) {
                etStreet1.setText(address.getLine_1());
            } else {
                etStreet1.setText("");
            }
            if (address.getLine_2() != null) {
                etStreet2.setText(address.getLine_2());
            } else {
                etStreet2.setText("");
            }
            if (address.getLine_3() != null) {
                etStreet3.setText(address.getLine_3());
            } else {
                etStreet3.setText("");
            }

            if (address.getCity() != null) {
                etCity.setText(address.getCity());
            } else {
                etCity.setText("");
            }
            if (address.getState_province_county() != null) {
                etState.setText(address.getState_province_county());
            } else {
                etState.setText("");
            }
            // The country text is shown as stored, and its index in the current-language array
            // only sets where the country picker starts.
            if (address.getCountry() != null) {
                tvCountry.setText(address.getCountry());
                country_list_index = getCurCountrySelIndex(address.getCountry());
            } else {
                tvCountry.setText("");
                country_list_index = 0;
            }
            if (address.getZip_postcode() != null) {
                etZipcode.setText(address.getZip_postcode());
            } else {
                etZipcode.setText("");
            }
        }

        // Keeps the array reference in a final local for use inside the anonymous listener.
        final String[] finalStrings = address_types;
        // A selection writes to the field whose tap opened the picker. For a type, the label is
        // mapped back to its index, falling back to 0 when not found, and the label is reset from
        // that index. For a country, the text goes straight into the field.
        tenPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (showAddressType) {
                    setAddressType = StringUtils.getStringArrayIndex(text, finalStrings);
                    if (setAddressType < 0) {
                        setAddressType = 0;
                        LOGE(TAG, "error, setAddressType < 0");
                    }
                    tvAddressType.setText(finalStrings[setAddressType]);
                } else {
                    tvCountry.setText(text);
                }
            }
        });

    }

    /**
     * Reads every field and shows a toast if any required field is empty; street two and three may
     * be blank. Otherwise it sends an update when an address was passed in, or an add request when
     * none was.
     */
    private void saveAddress () {
        addressName = etAddressName.getText().toString();
        addressType = tvAddressType.getText().toString();
        street1 = etStreet1.getText().toString();
        street2 = etStreet2.getText().toString();
        street3 = etStreet3.getText().toString();
        city = etCity.getText().toString();
        state = etState.getText().toString();
        country = tvCountry.getText().toString();
        zipcode = etZipcode.getText().toString();

        LOGD(TAG, "addressType = " + addressType);

        if ((addressName == null || addressName.equals("")) ||
                (addressType == null || addressType.equals("")) ||
                (street1 == null || street1.equals("")) ||
                (city == null || city.equals("")) ||
                (state == null || state.equals("")) ||
                (country == null || country.equals("")) ||
                (zipcode == null || zipcode.equals(""))) {
            String strErr = res.getString(R.string.mobile_profile_error_not_empty);
            Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
        } else {
            if (address != null) {
                DynoCloudAddressUpdateParamsEntity data = new DynoCloudAddressUpdateParamsEntity();

                data.setName(addressName);
                // Maps the display label to its server value by index: a label at index 1 in
                // address_types sends address_types_toServer[1], and an unmatched label sends an
                // empty type.
                int address_type_index = StringUtils.getStringArrayIndex(addressType, address_types);
                LOGD(TAG, "address_type_index = " + address_type_index);
                String addressTypeServer = "";
                if (address_type_index >= 0) {
                    addressTypeServer = address_types_toServer[address_type_index];
                }
                LOGD(TAG, "addressTypeServer = " + addressTypeServer);
                data.setAddress_type(addressTypeServer);
                data.setStreet_one(street1);
                data.setStreet_two(street2);
                data.setStreet_three(street3);
                data.setCity(city);
                data.setState(state);
                data.setCountry(country);
                data.setZip_code(zipcode);
                // Only the update carries the existing address id; the add request is sent without
                // one.
                data.setAddress_id(address.getAddress_id());

                loadingView.show();
                UpdateUserAddressOperation operation = new UpdateUserAddressOperation();
                // The callbacks route all UI work through runOnUIThread, so they behave the same
                // on whichever thread the operation reports. Success hides the loading view and
                // returns to the address list; failure logs the error, shows a save-failed toast
                // and leaves the form open.
                operation.run(data, new OperationCallBack<DynoCloudUpdateUserEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudUpdateUserEntity result) {
                        LOGD(TAG, "percent = " + result.getProfile_percentage());

                        hideLoadingView();

                        // Back to last layer
                        showEditAddressView();
                    }
                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent error) {
                        LOGD(TAG, error.getErrMsg());
                        showToast();
                        hideLoadingView();
                    }
                });

            } else {

                DynoCloudAddressAddParamsEntity data = new DynoCloudAddressAddParamsEntity();

                data.setName(addressName);
                int address_type_index = StringUtils.getStringArrayIndex(addressType, address_types);
                LOGD(TAG, "address_type_index = " + address_type_index);
                String addressTypeServer = "";
                if (address_type_index >= 0) {
                    addressTypeServer = address_types_toServer[address_type_index];
                }
                LOGD(TAG, "addressTypeServer = " + addressTypeServer);
                data.setAddress_type(addressTypeServer);
                data.setStreet_one(street1);
                data.setStreet_two(street2);
                data.setStreet_three(street3);
                data.setCity(city);
                data.setState(state);
                data.setCountry(country);
                data.setZip_code(zipcode);

                loadingView.show();
                AddUserAddressOperation operation = new AddUserAddressOperation();
                // Same handling as the update branch: success returns to the address list, and
                // failure keeps the form with a toast.
                operation.run(data, new OperationCallBack<DynoCloudUpdateUserEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudUpdateUserEntity result) {
                        LOGD(TAG, "percent = " + result.getProfile_percentage());

                        hideLoadingView();

                        // Back to last layer
                        showEditAddressView();
                    }
                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent error) {
                        LOGD(TAG, error.getErrMsg());
                        showToast();
                        hideLoadingView();
                    }
                });
            }
        }
    }

    /**
     * Wraps Activity.runOnUiThread, which runs the task at once when called on the UI thread and
     * otherwise posts it there.
     */
    private void runOnUIThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    /**
     * Returns to the address list through the activity callback after a successful save.
     */
    private void showEditAddressView () {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCallback.showEditAddressView();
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
                String strErr = res.getString(R.string.mobile_profile_error_save_fail);
                Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forces the soft keyboard up for the name field each time the fragment resumes; this needs
     * imm from onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        imm.showSoftInput(etAddressName, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard before pausing, so it is not left open after the fragment leaves the
     * screen.
     */
    @Override
    public void onPause() {
        imm.hideSoftInputFromWindow(etAddressName.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

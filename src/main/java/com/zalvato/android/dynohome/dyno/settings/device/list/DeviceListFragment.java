/*
 * Shows a list of devices plus one panel of four linked third-party services, and routes the
 * user's actions on them to a presenter or to the cloud. Rows with a device name become device
 * cards with activate, deactivate, remove and details actions. The first three are confirmed in a
 * dialog and then forwarded through the item listener to the presenter. A row with no name shows
 * the service switches instead. Binding that row mirrors each service's linked state into SPUtils
 * keys, and a switch click reads its key to either revoke the link through
 * RevokeOtherDevicesOperation or open DeviceWebActivity. The presenter is built in onCreate,
 * started on every onResume, and pushes lists and loading state back through showDevices and
 * showLoading. Revoke results come back through a Handler that updates the key, hides the loading
 * view and re-runs onResume to reload.
 */
package com.zalvato.android.dynohome.dyno.settings.device.list;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceWebActivity;
import com.zalvato.android.dynohome.dyno.settings.device.TimeConverterUtil;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.RevokeOtherDevicesOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of {@link DeviceInfoEntity}s and the linked third-party services.
 */
public class DeviceListFragment extends BaseFragment implements DeviceListContract.View {

    /**
     * Log tag used by the revoke callbacks when they report success or failure.
     */
    private final static String TAG = LogUtils.makeLogTag(DeviceListFragment.class);

    /**
     * Built in onCreateView; showDevices later swaps its backing list, so it must exist before the
     * presenter delivers data.
     */
    private DeviceListAdapter mDeviceListAdapter;

    /**
     * The only presenter reference this class holds; it is assigned in onCreate because
     * setPresenter discards its argument.
     */
    private DeviceListContract.Presenter mPresenter;

    /**
     * Static, so every instance of this fragment shares these colours and each onCreate overwrites
     * them; onBindViewHolder reads the green and grey values for the status text, which works
     * because onCreate runs before any row is bound.
     */
    private static int mBlueColor;
    private static int mGreenColor;
    private static int mGreyColor;

    /**
     * Injected by ButterKnife.bind in onCreateView and null before that call.
     */
    @BindView(R.id.deviceList) RecyclerView mDeviceListRV;

    /**
     * Shown while a revoke request runs and toggled by showLoading; hidden again by the Handler
     * once a revoke result arrives.
     */
    @BindView(R.id.loading) LoadingView mLoadingLV;


    /**
     * Factory for hosts; it adds no arguments, so the fragment needs nothing from a Bundle.
     */
    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so it has to stay
     * public and empty.
     */
    public DeviceListFragment() {
        // Requires empty public constructor
    }

    /**
     * The given presenter is not stored; the fragment keeps the DeviceListPresenter it creates
     * itself in onCreate.
     */
    @Override
    public void setPresenter(@NonNull DeviceListContract.Presenter presenter) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() has to be attached here, because the colours are resolved against the host
        // context.
        mBlueColor = ContextCompat.getColor(getActivity(), R.color.colorZhuquePrimary);
        mGreyColor = ContextCompat.getColor(getActivity(), R.color.colorZhuqueGreyText);
        mGreenColor = ContextCompat.getColor(getActivity(), R.color.colorGreen);
        // The presenter receives this fragment as its view, which is how showDevices, showLoading
        // and showDeviceUi get called.
        mPresenter = new DeviceListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(R.layout.mobile_device_list_frag, container, false);
        ButterKnife.bind(this, root);
        // Seeds the list with one placeholder entity that has no device name, so the first bind
        // renders the linked-services panel. That panel calls get(0) to get(3), so exactly four
        // entries are needed. Each is null, which isNotEmpty treats as not linked, so the first
        // bind stores false under all four service keys.
        List<DeviceInfoEntity> startList = new ArrayList<DeviceInfoEntity>();
        DeviceInfoEntity tempDeviceInfoEntity = new DeviceInfoEntity();
        List<String> otherList = new ArrayList<>();
        otherList.add(null);
        otherList.add(null);
        otherList.add(null);
        otherList.add(null);
        tempDeviceInfoEntity.setmOtherDevices(otherList);
        startList.add(tempDeviceInfoEntity);
        // Set up device list adapter
        mDeviceListAdapter = new DeviceListAdapter(startList, mItemListener);

        // Set up  RecyclerView
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Uses a vertical linear layout, so the service panel and the device cards stack in list
        // order.
        mDeviceListRV.setLayoutManager(layoutManager);
        mDeviceListRV.setAdapter(mDeviceListAdapter);
        // Size changes from new content do not trigger a relayout of the RecyclerView itself; only
        // items are rebound.
        mDeviceListRV.setHasFixedSize(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and also when the Handler calls onResume after a successful revoke,
        // which reloads the list through the presenter.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the superclass tears the fragment down, so the presenter's
        // resources are released before the fragment's own teardown runs.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void showDevices(final List<DeviceInfoEntity> devices) {
        // May be called off the main thread, so the update is posted to the UI thread. The second
        // getActivity() check covers a detach that happens between posting and running; when
        // detached, the new list is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // Replaces the whole backing list, then notifyDataSetChanged rebinds every
                        // visible row, which also rewrites the service and sensor-model preference
                        // keys.
                        mDeviceListAdapter.setList(devices);
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void showDeviceUi(final DeviceInfoEntity deviceInfoEntity) {
        // Casts the host, so this fragment must live inside a DeviceActivity or the cast throws.
        // Unlike the other view methods, it runs on the caller's thread.
        DeviceActivity deviceActivity = (DeviceActivity) getActivity();
        if (deviceActivity != null) {
            deviceActivity.showDetailUi(deviceInfoEntity);
        }
    }

    @Override
    public void showLoading(final boolean isShow) {
        // Same UI-thread posting and detach check as showDevices, applied to the loading view.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (isShow) {
                            mLoadingLV.show();
                        } else {
                            mLoadingLV.hide();
                        }
                    }
                }
            });
        }
    }

    /**
     * Bridges row actions to the presenter. The dialog calls the activate, deactivate and remove
     * methods only after the user confirms. The details link calls onOpenDeviceClick directly.
     */
    DeviceItemListener mItemListener = new DeviceItemListener() {

        @Override
        public void onOpenDeviceClick(DeviceInfoEntity clickedDevice) {
            // Open the details of the clicked device
            mPresenter.openDeviceDetails(clickedDevice);
        }

        @Override
        public void onSetDefaultDeviceClick(DeviceInfoEntity defaultDevice) {
            // Activating a device in the list is carried out by making it the default device.
            mPresenter.setDefaultDevice(defaultDevice);
        }

        @Override
        public void onDeactivateDeviceClick(DeviceInfoEntity defaultDevice) {
            mPresenter.setDeactivateDevice(defaultDevice);
        }

        @Override
        public void onRemoveTaskClick(DeviceInfoEntity removedDevice) {
            mPresenter.removeDevice(removedDevice);
        }
    };

    /**
     * Listener for actions on devices in the list.
     */
    public interface DeviceItemListener {

        /**
         * Fired by the details link on a device card, with no confirmation step.
         */
        void onOpenDeviceClick(DeviceInfoEntity openDevice);

        /**
         * Fired after the user confirms the activate dialog.
         */
        void onSetDefaultDeviceClick(DeviceInfoEntity defaultDevice);

        /**
         * Fired after the user confirms the deactivate dialog.
         */
        void onDeactivateDeviceClick(DeviceInfoEntity defaultDevice);

        /**
         * Fired after the user confirms the remove dialog.
         */
        void onRemoveTaskClick(DeviceInfoEntity removedDevice);
    }


    /**
     * Message codes for the Handler: one success code per linked service, so the right preference
     * key gets cleared, and one shared failure code.
     */
    private final int REVOKE_DYNO_LIFE_FITBIT_SUCCESS_MSG = 1;
    private final int REVOKE_DYNO_LIFE_FAILED_MSG = 2;
    private final int REVOKE_DYNO_LIFE_IHEALTH_SUCCESS_MSG = 3;
    private final int REVOKE_DYNO_LIFE_JAWBONE_SUCCESS_MSG = 4;
    private final int REVOKE_DYNO_LIFE_MISFIT_SUCCESS_MSG = 5;

    /**
     * A no-argument Handler, so messages are handled on the looper of the thread that builds the
     * fragment. Revoke callbacks post here instead of touching the preference and the loading view
     * directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each success marks that service as unlinked, hides the loading view and calls
            // onResume to reload. A failure only hides the loading view, so the key stays true and
            // the next click tries the revoke again. Unknown codes are ignored.
            switch (msg.what) {
                case REVOKE_DYNO_LIFE_FITBIT_SUCCESS_MSG:
                    SPUtils.put("KEY_DEVICES_FITBIT_VALUE", false);
                    mLoadingLV.hide();
                    // Calling the lifecycle method directly re-runs mPresenter.start() and so
                    // re-fetches the list.
                    onResume();
                    break;
                case REVOKE_DYNO_LIFE_FAILED_MSG:
                    mLoadingLV.hide();
                    break;
                case REVOKE_DYNO_LIFE_IHEALTH_SUCCESS_MSG:
                    SPUtils.put("KEY_DEVICES_IHEALTH_VALUE", false);
                    mLoadingLV.hide();
                    onResume();
                    break;
                case REVOKE_DYNO_LIFE_JAWBONE_SUCCESS_MSG:
                    SPUtils.put("KEY_DEVICES_JAWBONE_VALUE", false);
                    mLoadingLV.hide();
                    onResume();
                    break;
                case REVOKE_DYNO_LIFE_MISFIT_SUCCESS_MSG:
                    SPUtils.put("KEY_DEVICES_MISFIT_VALUE", false);
                    mLoadingLV.hide();
                    onResume();
                    break;
            }

        }
    };

    /**
     * Adapter for the device list. Has a backing list of {@link DeviceInfoEntity}s and takes
     * care of list elements appearance.
     */
    public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

        /**
         * Holds the rows to render; setList replaces the reference and getItemCount reads its
         * size.
         */
        public List<DeviceInfoEntity> mDevices = new ArrayList<DeviceInfoEntity>();
        /**
         * Shadows the fragment's field of the same name. Inside the adapter only the details link
         * uses it; the dialog path uses the fragment's listener.
         */
        private DeviceItemListener mItemListener;

        public DeviceListAdapter(List<DeviceInfoEntity> devices, DeviceItemListener itemListener) {
            setList(devices);
            mItemListener = itemListener;
        }

        /**
         * Private, yet showDevices can call it because the enclosing class may access an inner
         * class's private members.
         */
        private void setList(List<DeviceInfoEntity> devices) {
            mDevices = Preconditions.checkNotNull(devices);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params,
            // while the RecyclerView does the attaching.
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mobile_device_single_item, viewGroup, false);

            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            final DeviceInfoEntity device = mDevices.get(position);
            // The row type is chosen by the name alone. A name that is null, empty or the literal
            // "null" gives the linked-services panel; any other name gives a device card.
            if (isNotEmpty(device.getDeviceName())) {
                viewHolder.devicesLay.setVisibility(View.VISIBLE);
                viewHolder.otherDevicesLay.setVisibility(View.GONE);
                // The name checks run in order, so a name containing both "ADORE" and "BP" takes
                // the ADORE branch. The BP branch shows a fixed string instead of the name.
                // INVISIBLE hides the details link but keeps its space in the layout.
                if (device.getDeviceName().contains("ADORE")) {
                    viewHolder.mDeviceIconIV.setImageResource(R.drawable.adore_p);
                    viewHolder.mNameTV.setText(device.getDeviceName());
                    viewHolder.mDetailsTV.setVisibility(View.INVISIBLE);
                } else if (device.getDeviceName().contains("BP")) {
                    viewHolder.mDeviceIconIV.setImageResource(R.drawable.cuff_9);
                    viewHolder.mNameTV.setText(R.string.bpm_two_line);
                    viewHolder.mDetailsTV.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mDeviceIconIV.setImageResource(R.drawable.dyno100);
                    // The default icon is replaced only when the name contains "DSR" and the model
                    // name contains "50". For example, model "Dyno50" gets the dyno50 icon, while
                    // "Dyno100" keeps dyno100.
                    if (device.getDeviceName().contains("DSR") && device.getmSensorModelName() != null && device.getmSensorModelName().contains("50")) {
                        viewHolder.mDeviceIconIV.setImageResource(R.drawable.dyno50);
                    }
                    viewHolder.mNameTV.setText(device.getDeviceName());
                    viewHolder.mDetailsTV.setVisibility(View.VISIBLE);
                }
                viewHolder.mLastUpdateTimeTV.setText(device.getLastUpdateDate());

                // Active DSR devices write the sensor-model flag: true when the model contains
                // "Dyno100" or is null, false otherwise (for example "Dyno50"). Because each bind
                // overwrites it, the last active DSR row bound sets the stored value.
                if (device.isActive()) {
                    if (device.getDeviceName().contains("DSR")) {
                        if ((device.getmSensorModelName() != null)) {
                            if (device.getmSensorModelName().contains("Dyno100")) {
                                SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", true);
                            } else {
                                SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", false);
                            }
                        } else {
                            SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", true);
                        }
                    }
                    // An active device offers deactivation; the click goes through the
                    // confirmation dialog with status 0.
                    viewHolder.mStatusTV.setText(R.string.device_is_active);
                    viewHolder.mStatusTV.setTextColor(mGreenColor);
                    viewHolder.mActionTV.setText(R.string.deactivate);
                    viewHolder.mActionTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog(0, device);
                        }
                    });
                }
                // Device is inactive, so we make the corresponding settings
                else {
                    // An inactive device offers activation, confirmed through the dialog with
                    // status 1, which ends in onSetDefaultDeviceClick.
                    viewHolder.mStatusTV.setText(R.string.device_is_inactive);
                    viewHolder.mStatusTV.setTextColor(mGreyColor);
                    viewHolder.mActionTV.setText(R.string.activate);
                    viewHolder.mActionTV.setVisibility(View.VISIBLE);
                    viewHolder.mActionTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog(1, device);
                        }
                    });
                }

                // Details open immediately through the adapter's listener, without a dialog.
                viewHolder.mDetailsTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemListener.onOpenDeviceClick(device);
                    }
                });
                // Removal is confirmed through the dialog with status 2.
                viewHolder.mRemoveTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog(2, device);
                    }
                });
                // The divider is hidden on the first row only, so no separator appears above the
                // list.
                if (position == 0) {
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
            } else {
                // Indices into the other-devices list are fixed: 0 Fitbit, 1 iHealth, 2 Jawbone, 3
                // Misfit. A list shorter than four throws IndexOutOfBoundsException here.
                viewHolder.devicesLay.setVisibility(View.GONE);
                viewHolder.otherDevicesLay.setVisibility(View.VISIBLE);
                List<String> devices = device.getmOtherDevices();
                String localTime;
                // A linked service stores true and shows its timestamp. Characters 0 to 9 (the
                // date) and 11 to 18 (the time) are joined with a space, which drops the separator
                // at index 10 and anything after index 18. The result is converted from UTC with
                // the yyyy-MM-dd HH:mm:ss pattern. A value shorter than 19 characters throws
                // StringIndexOutOfBoundsException.
                if (isNotEmpty(devices.get(0))) {
                    SPUtils.put("KEY_DEVICES_FITBIT_VALUE", true);
                    localTime = TimeConverterUtil.utc2Local(devices.get(0).substring(0, 10) + " " + devices.get(0).substring(11, 19), "yyyy-MM-dd HH:mm:ss");
                    viewHolder.fitbitTv.setText(localTime);
                    viewHolder.fitbitImg.setImageResource(R.drawable.switch_on);
                } else {
                    // An unlinked service only records false; the row's text and image are not
                    // touched in this branch.
                    SPUtils.put("KEY_DEVICES_FITBIT_VALUE", false);
                }
                // Same parsing and storage as Fitbit, for index 1.
                if (isNotEmpty(devices.get(1))) {
                    SPUtils.put("KEY_DEVICES_IHEALTH_VALUE", true);
                    localTime = TimeConverterUtil.utc2Local(devices.get(1).substring(0, 10) + " " + devices.get(1).substring(11, 19), "yyyy-MM-dd HH:mm:ss");
                    viewHolder.iHealthTv.setText(localTime);
                    viewHolder.iHealthImg.setImageResource(R.drawable.switch_on);
                } else {
                    SPUtils.put("KEY_DEVICES_IHEALTH_VALUE", false);
                }
                // Jawbone and Misfit show their raw string, with no substring or time-zone
                // conversion.
                if (isNotEmpty(devices.get(2))) {
                    SPUtils.put("KEY_DEVICES_JAWBONE_VALUE", true);
                    viewHolder.jawboneTv.setText(devices.get(2));
                    viewHolder.jawboneImg.setImageResource(R.drawable.switch_on);
                } else {
                    SPUtils.put("KEY_DEVICES_JAWBONE_VALUE", false);
                }
                if (isNotEmpty(devices.get(3))) {
                    SPUtils.put("KEY_DEVICES_MISFIT_VALUE", true);
                    viewHolder.misfitTv.setText(devices.get(3));
                    viewHolder.misfitImg.setImageResource(R.drawable.switch_on);
                } else {
                    SPUtils.put("KEY_DEVICES_MISFIT_VALUE", false);
                }

                // The click decides from the stored key, not from this row's data, so the last
                // bind or Handler update wins. When linked, it shows loading and asks the cloud to
                // revoke "fitbit". On success it clears the row and posts the Fitbit success code;
                // on failure it posts the failure code. When not linked, it opens
                // DeviceWebActivity with status 0, matching the list index.
                viewHolder.fitbitImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Boolean) SPUtils.get("KEY_DEVICES_FITBIT_VALUE", false)) {

                            mLoadingLV.show();
                            RevokeOtherDevicesOperation operation = new RevokeOtherDevicesOperation();
                            operation.run("fitbit", new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                                @Override
                                public void onSuccess(DynoCloudEmptyData data) {
                                    viewHolder.fitbitTv.setText("");
                                    viewHolder.fitbitImg.setImageResource(R.drawable.switch_off);
                                    LogUtils.LOGD(TAG, "RevokeOtherDevicesOperation session data successful.");
                                    handler.sendEmptyMessage(REVOKE_DYNO_LIFE_FITBIT_SUCCESS_MSG);
                                }

                                @Override
                                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                                    LogUtils.LOGD(TAG, "RevokeOtherDevicesOperation session data failed, error = " + errorEvent.getErrMsg());
                                    handler.sendEmptyMessage(REVOKE_DYNO_LIFE_FAILED_MSG);
                                }
                            });
                        } else {
                            Intent intent = new Intent(getActivity(), DeviceWebActivity.class);
                            intent.putExtra("status", 0);
                            startActivity(intent);
                        }
                    }
                });
                // Same flow as the Fitbit switch, with the iHealth key, the "ihealth" revoke name,
                // its own success code and DeviceWebActivity status 1.
                viewHolder.iHealthImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Boolean) SPUtils.get("KEY_DEVICES_IHEALTH_VALUE", false)) {

                            mLoadingLV.show();
                            RevokeOtherDevicesOperation operation = new RevokeOtherDevicesOperation();
                            operation.run("ihealth", new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                                @Override
                                public void onSuccess(DynoCloudEmptyData data) {
                                    viewHolder.iHealthTv.setText("");
                                    viewHolder.iHealthImg.setImageResource(R.drawable.switch_off);
                                    LogUtils.LOGD(TAG, "RevokeOtherDevicesOperation session data successful.");
                                    handler.sendEmptyMessage(REVOKE_DYNO_LIFE_IHEALTH_SUCCESS_MSG);
                                }

                                @Override
                                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                                    LogUtils.LOGD(TAG, "RevokeOtherDevicesOperation session data failed, error = " + errorEvent.getErrMsg());
                                    handler.sendEmptyMessage(REVOKE_DYNO_LIFE_FAILED_MSG);
                                }
                            });
                        } else {
                            Intent intent = new Intent(getActivity(), DeviceWebActivity.class);
                            intent.putExtra("status", 1);
                            startActivity(intent);
                        }
                    }
                });
                // Same flow with the Jawbone key, the "jawbone" revoke name, its own success code
                // and DeviceWebActivity status 2.
                viewHolder.jawboneImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Boolean) SPUtils.get("KEY_DEVICES_JAWBONE_VALUE", false)) {

                            mLoadingLV.show();
                            RevokeOtherDevicesOperation operation = new RevokeOtherDevicesOperation();
                            operation.run("jawbone", new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                                @Override
                                public void onSuccess(DynoCloudEmptyData data) {
                                    viewHolder.jawboneTv.setText("");
                                    viewHolder.jawboneImg.setImageResource(R.drawable.switch_off);
                                    LogUtils.LOGD(TAG, "RevokeOtherDevicesOperation session data successful.");
                                    handler.sendEmptyMessage(REVOKE_DYNO_LIFE_JAWBONE_SUCCESS_MSG);
                                }

                                @Override
                                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                                    LogUtils.LOGD(TAG, "RevokeOtherDevicesOperation session data failed, error = " + errorEvent.getErrMsg());
                                    handler.sendEmptyMessage(REVOKE_DYNO_LIFE_FAILED_MSG);
                                }
                            });
                        } else {
                            Intent intent = new Intent(getActivity(), DeviceWebActivity.class);
                            intent.putExtra("status", 2);
                            startActivity(intent);
                        }
                    }
                });
                // Same flow with the Misfit key, the "misfit" revoke name, its own success code
                // and DeviceWebActivity status 3.
                viewHolder.misfitImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((Boolean) SPUtils.get("KEY_DEVICES_MISFIT_VALUE", false)) {
                            mLoadingLV.show();
                            RevokeOtherDevicesOperation operation = new RevokeOtherDevicesOperation();
                            operation.run("misfit", new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                                @Override
                                public void onSuccess(DynoCloudEmptyData data) {
                                    viewHolder.misfitTv.setText("");
                                    viewHolder.misfitImg.setImageResource(R.drawable.switch_off);
                                    LogUtils.LOGD(TAG, "RevokeOtherDevicesOperation session data successful.");
                                    handler.sendEmptyMessage(REVOKE_DYNO_LIFE_MISFIT_SUCCESS_MSG);
                                }

                                @Override
                                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                                    LogUtils.LOGD(TAG, "RevokeOtherDevicesOperation session data failed, error = " + errorEvent.getErrMsg());
                                    handler.sendEmptyMessage(REVOKE_DYNO_LIFE_FAILED_MSG);
                                }
                            });
                        } else {
                            Intent intent = new Intent(getActivity(), DeviceWebActivity.class);
                            intent.putExtra("status", 3);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the placeholder too, so the list starts with one row before the presenter
            // delivers data.
            return mDevices.size();
        }

        /**
         * Every row holds the views of both the device card and the services panel;
         * onBindViewHolder shows one layout and hides the other. The lookups run once per inflated
         * row and are reused when views are recycled.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView mNameTV;
            public TextView mStatusTV;
            public TextView mDetailsTV;
            public TextView mActionTV;
            public TextView mRemoveTV;
            public ImageView mDeviceIconIV;
            public TextView mLastUpdateTimeTV;
            public View line;
            public LinearLayout devicesLay;
            public LinearLayout otherDevicesLay;
            public TextView fitbitTv;
            public TextView iHealthTv;
            public TextView jawboneTv;
            public TextView misfitTv;
            public ImageView fitbitImg;
            public ImageView iHealthImg;
            public ImageView jawboneImg;
            public ImageView misfitImg;

            public ViewHolder(View itemView) {
                super(itemView);
                mNameTV = (TextView) itemView.findViewById(R.id.name);
                mStatusTV = (TextView) itemView.findViewById(R.id.status);
                mDetailsTV = (TextView) itemView.findViewById(R.id.details);
                mActionTV = (TextView) itemView.findViewById(R.id.action);
                mRemoveTV = (TextView) itemView.findViewById(R.id.remove);
                mDeviceIconIV = (ImageView) itemView.findViewById(R.id.device_icon);
                mLastUpdateTimeTV = (TextView) itemView.findViewById(R.id.device_last_used_time);
                line = itemView.findViewById(R.id.line);
                devicesLay = (LinearLayout) itemView.findViewById(R.id.devices_lay);
                otherDevicesLay = (LinearLayout) itemView.findViewById(R.id.other_devices_lay);

                fitbitTv = (TextView) itemView.findViewById(R.id.fitbit_tv);
                iHealthTv = (TextView) itemView.findViewById(R.id.i_health_tv);
                jawboneTv = (TextView) itemView.findViewById(R.id.jawbone_tv);
                misfitTv = (TextView) itemView.findViewById(R.id.misfit_tv);

                fitbitImg = (ImageView) itemView.findViewById(R.id.fitbit_img);
                iHealthImg = (ImageView) itemView.findViewById(R.id.i_health_img);
                jawboneImg = (ImageView) itemView.findViewById(R.id.jawbone_img);
                misfitImg = (ImageView) itemView.findViewById(R.id.misfit_img);
            }
        }


    }

    /**
     * Returns false for null, "" and the literal text "null", so a server value of "null" counts
     * as absent. Whitespace such as " " counts as present. The boxed Boolean is unboxed in each
     * if.
     */
    public static Boolean isNotEmpty(String date) {
        if (date == null || date.equals("") || date.equals("null")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Status 0 means deactivate, 1 activate and 2 remove; any other value leaves the message null.
     * The positive button is labelled "no" and only dismisses. The negative button is labelled
     * "yes", dismisses, then dispatches by status to the fragment's item listener.
     */
    private void dialog(final int status, final DeviceInfoEntity device) {
        try {
            String message = null;
            switch (status) {
                //deactivate
                case 0:
                    message = getString(R.string.start_register_deactivate_device_message);
                    break;
                // activate
                case 1:
                    message = getString(R.string.start_register_activate_device_message);
                    break;
                // remove
                case 2:
                    message = getString(R.string.start_register_remove_device_message);
                    break;
            }
            CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, message,
                    new CommomDialog.OnCloseListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, String content) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {
                            dialog.dismiss();
                            switch (status) {
                                //deactivate
                                case 0:
                                    mItemListener.onDeactivateDeviceClick(device);
                                    break;
                                // activate
                                case 1:
                                    mItemListener.onSetDefaultDeviceClick(device);
                                    break;
                                // remove
                                case 2:
                                    mItemListener.onRemoveTaskClick(device);
                                    break;
                            }
                        }

                        @Override
                        public void onSingleClick(Dialog dialog) {
                        }
                    }).setPositiveButton(getString(R.string.mobile_dyno_config_no)).setNegativeButton(getString(R.string.mobile_dyno_config_yes)).showButtonStyleOne(true);
            // The window width is set to MainApplication.width after the dialog is built and
            // before show, so it opens at that width.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = MainApplication.width;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed, and the user then
            // sees no confirmation and no action runs.
            e.printStackTrace();
        }
    }


}

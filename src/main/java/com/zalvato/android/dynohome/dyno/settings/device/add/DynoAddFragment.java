/*
 * Adds a sensor to the app from one of two flows, and ends both on a shared result panel. In the
 * QR flow, a scanned code yields a serial number and device name, which addSensor registers with
 * the cloud through AddPairedDeviceOperation. On success it starts the device-list presenter,
 * whose showDevices callback finds the matching device to pick the sensor image. In the local
 * flow, the DynoAddContract presenter scans, mHandler polls its results every second into the
 * list, and tapping a row stops polling and asks the presenter to add it, which answers through
 * showAddResult. Scan events arrive as broadcasts, registered in onCreate and unregistered in
 * onDestroy.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.settings.device.list.DeviceListContract;
import com.zalvato.android.dynohome.dyno.settings.device.list.DeviceListPresenter;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddPairedDeviceOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddPairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.ReceiverUtils;

import demo.scanmodule.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class DynoAddFragment extends BaseFragment implements DynoAddContract.View{

    private static final String TAG = LogUtils.makeLogTag(DynoAddFragment.class);
    @BindView(R.id.startRL)
    RelativeLayout mStartRL;
    @BindView(R.id.listRL)
    RelativeLayout mListRL;
    @BindView(R.id.listDevice)
    ListView mListDeviceLV;
    @BindView(R.id.startUserGuide)
    TextView mStartUserGuiderTV;
    @BindView(R.id.resultRL)
    RelativeLayout mResultRL;
    @BindView(R.id.resultSensorImage)
    ImageView mResultSensorIV;
    @BindView(R.id.resultTitle)
    TextView mResultTitleTV;
    @BindView(R.id.captureContent)
    TextView mCaptureContentTV;
    @BindView(R.id.capture)
    Button mCaptureBTN;
    @BindView(R.id.skip)
    Button mSkipBTN;
    @BindView(R.id.back)
    Button mBackBTN;
    @BindView(R.id.loading)
    LoadingView mLoadingLV;

    private DynoAddContract.Presenter mPresenter;
    private DeviceListContract.Presenter mPresenterList;
    private DeviceScanListAdapter mListAdapter;
    /**
     * Calibration mode, read from the fragment arguments; a missing key leaves it false. When
     * true, the result panel hides the capture prompt and turns the skip button into an
     * end-calibration button.
     */
    private boolean mIsCal = false;

    /**
     * Serial number of the device that the cloud add accepted last. It stays empty until addSensor
     * succeeds, and showDevices uses it to find that device in the returned list.
     */
    public String mSerialNumber = "";

    public static DynoAddFragment newInstance() {
        return new DynoAddFragment();
    }

    @Override
    public void setPresenter(@NonNull DynoAddContract.Presenter presenter) {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsCal = bundle.getBoolean("KEY_IS_CALIBRATION");
        }
        mPresenter = new DynoAddPresenter(this, this.getActivity());
        // Starts with an empty list; scan results later replace it through replaceData.
        mListAdapter = new DeviceScanListAdapter(new ArrayList<BTDevice>(0), mItemListener);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("demo.scanmodule.activity.action.scan.result");
        mIntentFilter.addAction("demo.scanmodule.activity.action.scan.self.result");
        // Listens for both scan-module actions for the whole life of the fragment; onDestroy
        // undoes this registration.
        ReceiverUtils.registerAppOnlyReceiver(getActivity(), scanBroadcastReceiver, mIntentFilter);
        // The list presenter reports back to getListListener, not to this fragment, so only
        // showDevices there reacts to it.
        mPresenterList = new DeviceListPresenter(getListListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_device_add_layout, container, false);
        ButterKnife.bind(this,root);
        mStartUserGuiderTV.setText(getResources().getString(R.string.get_scale));
        mListDeviceLV.setAdapter(mListAdapter);
        // Called after ButterKnife.bind so that any view callback the presenter triggers finds the
        // views already bound.
        mPresenter.start();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops any pending refresh before the presenters are destroyed, so a queued poll cannot
        // call into a destroyed presenter.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mPresenter.destroy();
        mPresenterList.destroy();
        getActivity().unregisterReceiver(scanBroadcastReceiver);
        super.onDestroy();
    }

    private static final int MSG_REFRESH_VIEW = 4;
    /**
     * Poll interval for scan results, 1 × 1000 = 1000 ms.
     */
    private static final int REFRESH_DELAY = 1 * 1000;

    DeviceListContract.View getListListener = new DeviceListContract.View() {
        @Override
        public void setPresenter(DeviceListContract.Presenter presenter) {}

        @Override
        public void showDevices(final List<DeviceInfoEntity> devices) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(DynoAddFragment.this.getActivity() != null){
                        mStartRL.setVisibility(View.INVISIBLE);
                        mListRL.setVisibility(View.INVISIBLE);
                        mResultRL.setVisibility(View.VISIBLE);
                        mResultSensorIV.setVisibility(View.VISIBLE);
                        // Only the first device whose serial equals mSerialNumber and whose name
                        // contains "DSR" is used. Its model name sets the stored flag, for example
                        // "Dyno100A" or no model name gives true, and "Dyno50" gives false. If
                        // nothing matches, the flag keeps its earlier value.
                        if(devices != null && devices.size() > 0){
                            for(DeviceInfoEntity mDeviceInfoEntity : devices){
                                if(mDeviceInfoEntity != null && mDeviceInfoEntity.getSerialNumber() != null && mDeviceInfoEntity.getSerialNumber().equals(mSerialNumber)
                                        && mDeviceInfoEntity.getDeviceName() != null && mDeviceInfoEntity.getDeviceName().contains(DYNO_DEVICE_PART_NAME)
                                        && mDeviceInfoEntity.getSerialNumber() != null && mDeviceInfoEntity.getSerialNumber().equals(mSerialNumber)){
                                    if(mDeviceInfoEntity.getmSensorModelName() != null){
                                        if(mDeviceInfoEntity.getmSensorModelName().contains("Dyno100")){
                                            SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", true);
                                        }else{
                                            SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", false);
                                        }
                                    }else{
                                        SPUtils.put("KEY_DEVICES_SENSOR_MODEL_VALUE", true);
                                    }
                                    break;
                                }
                            }
                        }
                        // The stored flag defaults to true when never set, so the Dyno100 image is
                        // shown unless a Dyno50-type model was recorded.
                        if((Boolean) SPUtils.get("KEY_DEVICES_SENSOR_MODEL_VALUE", true)){
                            mResultSensorIV.setImageResource(R.drawable.dyno100_p);
                        }else{
                            mResultSensorIV.setImageResource(R.drawable.dyno50_p);
                        }
                        mResultTitleTV.setVisibility(View.VISIBLE);
                        // Outside calibration the user is offered the capture step; in calibration
                        // the skip button becomes the styled end button, and capture stays hidden.
                        if(!mIsCal){
                            mCaptureContentTV.setVisibility(View.VISIBLE);
                            mCaptureBTN.setVisibility(View.VISIBLE);
                        }else{
                            mSkipBTN.setText(getText(R.string.mobile_calibration_end));
                            mSkipBTN.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.common_button_xml_solid_blue));
                        }
                        mSkipBTN.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void showDeviceUi(DeviceInfoEntity device) {}

        @Override
        public void showLoading(boolean isShow) {}
    };

    /**
     * Runs the polling loop on the looper of the thread that constructs the fragment. Each
     * MSG_REFRESH_VIEW asks the presenter for current scan results and schedules the next one.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REFRESH_VIEW:
                    if(DynoAddFragment.this.getActivity() != null){
                        mPresenter.getScanDevices();
                        // Removing before re-sending keeps at most one pending refresh, so a
                        // repeated start broadcast does not double the polling rate.
                        mHandler.removeMessages(MSG_REFRESH_VIEW);
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIEW, REFRESH_DELAY);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showDeviceScanList(final List<BTDevice> devices) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(DynoAddFragment.this.getActivity() != null){
                        mListRL.setVisibility(View.VISIBLE);
                        mListAdapter.replaceData(devices);
                    }
                }
            });
        }
    }

    @Override
    public void showAddResult(final boolean isOk) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(DynoAddFragment.this.getActivity() != null) {
                        mStartRL.setVisibility(View.INVISIBLE);
                        mListRL.setVisibility(View.INVISIBLE);
                        mResultRL.setVisibility(View.VISIBLE);
                        // On success the panel matches the one showDevices builds. On failure it
                        // shows a warning icon, a failure title and only the back button, with no
                        // skip or capture.
                        if (isOk) {
                            mResultSensorIV.setVisibility(View.VISIBLE);
                            if ((Boolean) SPUtils.get("KEY_DEVICES_SENSOR_MODEL_VALUE", true)) {
                                mResultSensorIV.setImageResource(R.drawable.dyno100_p);
                            } else {
                                mResultSensorIV.setImageResource(R.drawable.dyno50_p);
                            }
                            mResultTitleTV.setVisibility(View.VISIBLE);
                            if (!mIsCal) {
                                mCaptureContentTV.setVisibility(View.VISIBLE);
                                mCaptureBTN.setVisibility(View.VISIBLE);
                            } else {
                                mSkipBTN.setText(getText(R.string.mobile_calibration_end));
                                mSkipBTN.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.common_button_xml_solid_blue));
                            }
                            mSkipBTN.setVisibility(View.VISIBLE);
                        } else {
                            mResultSensorIV.setImageResource(R.drawable.common_icon_sensor_dyno_warning);
                            mResultSensorIV.setVisibility(View.VISIBLE);
                            mResultTitleTV.setText(getText(R.string.add_new_device_failed));
                            mResultTitleTV.setVisibility(View.VISIBLE);
                            mBackBTN.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * A tap ends polling first so the list stops changing while the presenter adds the chosen
     * device.
     */
    DeviceItemListener mItemListener = new DeviceItemListener() {
        @Override
        public void onDeviceClick(BTDevice clickedDevice) {
            mHandler.removeMessages(MSG_REFRESH_VIEW);
            mPresenter.addDevice(clickedDevice);
        }
    };

    /**
     * Read-only ListView adapter over scanned BTDevice entries; each row shows the Bluetooth name
     * and forwards taps to the shared DeviceItemListener.
     */
    private static class DeviceScanListAdapter extends BaseAdapter {

        private List<BTDevice> mDevices;
        private DeviceItemListener mItemListener;

        public DeviceScanListAdapter(List<BTDevice> devices, DeviceItemListener itemListener) {
            setList(devices);
            mItemListener = itemListener;
        }

        /**
         * Replaces the backing list and notifies the ListView so it rebinds the visible rows.
         */
        public void replaceData(List<BTDevice> devices) {
            setList(devices);
            notifyDataSetChanged();
        }

        private void setList(List<BTDevice> devices) {
            // The list passes through Preconditions.checkNotNull before it is stored, so callers
            // must pass a list, even an empty one, and never null.
            mDevices = Preconditions.checkNotNull(devices);
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public BTDevice getItem(int position) {
            return mDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as IDs, so IDs are not stable across replaceData calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Reuses a recycled row when available and inflates one only when none is given.
            if (rowView == null) {
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_device_item, parent, false);
            }
            final BTDevice device = getItem(position);

            TextView nameTV = (TextView) rowView.findViewById(R.id.name);
            nameTV.setText(device.getBluetoothDevice().getName());
            // The listener is set again on every bind, so a recycled row dispatches the device now
            // at its position and not the one it showed before.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemListener.onDeviceClick(device);
                }
            });
            return rowView;
        }

        /**
         * Empties the current list in place without notifying the ListView.
         */
        public void clear() {
            if (mDevices != null) {
                mDevices.clear();
            }
        }

    }

    @Override
    public void showLoading(final boolean isShow) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(DynoAddFragment.this.getActivity() != null) {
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

    @OnClick({R.id.capture, R.id.skip, R.id.back, R.id.startScanDevice, R.id.listCancel})
    public void onClick(View view) {
        // Nothing happens when the fragment is detached, because getActivity() is then null. Back
        // and skip both return through the activity.
        DeviceActivity deviceActivity = (DeviceActivity) getActivity();
        if (deviceActivity != null) {
            switch (view.getId()) {
                case R.id.back:
                    deviceActivity.onBackClicked();
                    break;
                case R.id.skip:
                    deviceActivity.onBackClicked();
                    break;
                case R.id.capture:
                    deviceActivity.showCaptureUi(1);
                    break;
                case R.id.startScanDevice:
                    // Launches the scanner activity; its outcome reaches this fragment only
                    // through the broadcasts that scanBroadcastReceiver handles.
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivity(intent);
                    break;
                case R.id.listCancel:
                    // Cancelling clears every pending refresh before stopping the scan, so no late
                    // poll reopens the list.
                    mHandler.removeCallbacksAndMessages(null);
                    mListRL.setVisibility(View.INVISIBLE);
                    mPresenter.scanStop();
                    break;
                default:
                    break;
            }
        }

    }


    private BroadcastReceiver scanBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A scan result carries the QR text in the "scan" extra. Any other action besides the
            // self-scan one is ignored.
            if ("demo.scanmodule.activity.action.scan.result".equals(action)) {
                String tempQrCode = intent.getStringExtra("scan");
                System.out.println(tempQrCode);
                // Expected QR content: serialNumber,deviceName
                String[] scanStr = tempQrCode.split(",");
                // For example "A1234,DSR-01" splits into ["A1234", "DSR-01"] and calls
                // addSensor("A1234", "DSR-01"), and parts after the second are ignored. "A1234,"
                // splits to just ["A1234"], because split drops trailing empty strings, so the
                // hide broadcast is sent instead.
                if (scanStr.length >= 2) {
                    addSensor(scanStr[0], scanStr[1]);
                } else {
                    Intent mIntent = new Intent("demo.scanmodule.activity.action.scan.hide.result");
                    getActivity().sendBroadcast(mIntent);
                }
            } else if ("demo.scanmodule.activity.action.scan.self.result".equals(action)) {
                // Starts the local scan and fires the first refresh at once; later refreshes
                // follow every REFRESH_DELAY.
                mPresenter.scanStart();
                mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        }
    };

    /**
     * Name fragments matched with contains, and tried in the order DSR, Scale, BP by both
     * setDefaultDeviceName and getDeviceType.
     */
    private static final String DYNO_DEVICE_PART_NAME = "DSR";
    private static final String SCALE_DEVICE_PART_NAME = "Scale";
    private static final String BPM_DEVICE_PART_NAME = "BP";
    private static final String RELAY_NAME = "DynoLife";
    /**
     * Registers the scanned device with the cloud. Success and failure each send a broadcast back
     * to the scanner module, close on success and hide on failure.
     */
    private void addSensor(String serialNum, String sensorName){
        final String serialNumber = serialNum;
        final String deviceName = sensorName;
        AddPairedDeviceOperation addPairedDeviceOperation = new AddPairedDeviceOperation();
        addPairedDeviceOperation.run(new DynoCloudAddPairedDeviceParamsEntity(sensorName, RELAY_NAME, serialNumber, getDeviceType(deviceName)), new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudEmptyData entity) {
                LogUtils.LOGD(TAG, "Add sensor device successful");
                // mSerialNumber must be set before mPresenterList.start(), since showDevices
                // compares each returned device against it.
                mSerialNumber = serialNumber;
                mPresenterList.start();
                setDefaultDeviceName(deviceName);
                Intent intent = new Intent("demo.scanmodule.activity.action.scan.close.result");
                if (getActivity() != null) getActivity().sendBroadcast(intent);
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {
                LogUtils.LOGE(TAG, "Get user sensor device list error "+event.getErrMsg());
                Intent mIntent = new Intent("demo.scanmodule.activity.action.scan.hide.result");
                if (getActivity() != null) getActivity().sendBroadcast(mIntent);
            }
        },true,new OperationManager());
    }

    /**
     * Saves the name under the default key of the first fragment it contains; a name matching none
     * of them saves nothing. For example "DSR-01" goes to KEY_DEFAULT_SENSOR_NAME.
     */
    private void setDefaultDeviceName(String deviceName){
        if(deviceName.contains(DYNO_DEVICE_PART_NAME)){
            SPUtils.put("KEY_DEFAULT_SENSOR_NAME", deviceName);
        }else if(deviceName.contains(SCALE_DEVICE_PART_NAME)){
            SPUtils.put("KEY_DEFAULT_SCALE_NAME", deviceName);
        }else if(deviceName.contains(BPM_DEVICE_PART_NAME)){
            SPUtils.put("KEY_DEFAULT_BP_NAME", deviceName);
        }
    }
    /**
     * Returns 0 for "DSR", 1 for "Scale" and 2 for "BP", checked in that order, so "ScaleBP" gives
     * 1. Names matching none of them also give 0.
     */
    private int getDeviceType(String deviceName){
        int deviceType = 0;
        if(deviceName.contains(DYNO_DEVICE_PART_NAME)){
            deviceType = 0;
        }else if(deviceName.contains(SCALE_DEVICE_PART_NAME)){
            deviceType = 1;
        }else if(deviceName.contains(BPM_DEVICE_PART_NAME)){
            deviceType = 2;
        }
        return deviceType;
    }


    /**
     * Callback the adapter uses to report which scanned device a row represents when it is tapped.
     */
    public interface DeviceItemListener {

        void onDeviceClick(BTDevice clickedDevice);
    }
}

/*
 * Lets the user add a blood pressure cuff, either by scanning a code or by picking a Bluetooth
 * device from a live list. The start button opens CaptureActivity, which reports back through
 * broadcasts handled by scanBroadcastReceiver. A scanned code goes straight to the cloud add
 * request in addSensor. The other broadcast starts a presenter scan and a one-second poll loop on
 * mHandler that refreshes the list, and tapping a row stops the poll and hands the device to the
 * presenter. The receiver and handler live from onCreate to onDestroy, and the calibration flag
 * from the arguments changes the success screen.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import android.app.Activity;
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
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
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

public class BpmAddFragment extends BaseFragment implements BpmAddContract.View {

    /**
     * Log tag used by addSensor for its success and failure lines.
     */
    private static final String TAG = LogUtils.makeLogTag(BpmAddFragment.class);

    /**
     * Name fragments matched by substring, in the order DSR, Scale, BP, by setDefaultDeviceName
     * and getDeviceType, so the first fragment found wins.
     */
    private static final String DYNO_DEVICE_PART_NAME = "DSR";
    private static final String SCALE_DEVICE_PART_NAME = "Scale";
    private static final String BPM_DEVICE_PART_NAME = "BP";
    /**
     * Relay name sent with every add request built in addSensor.
     */
    private static final String RELAY_NAME = "DynoLife";
    /**
     * Message code for the list poll loop, which repeats every REFRESH_DELAY milliseconds (one
     * second).
     */
    private static final int MSG_REFRESH_VIEW = 0x04;
    private static final int REFRESH_DELAY = 1000;


    /**
     * The start, list and result panels share one layout and are switched only by visibility.
     */
    @BindView(R.id.startRL)
    RelativeLayout mStartRL;

    @BindView(R.id.listRL)
    RelativeLayout mListRL;

    @BindView(R.id.listDevice)
    ListView mListDeviceLV;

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

    @BindView(R.id.startScanDevice)
    Button mStartScanDeviceBTN;

    @BindView(R.id.startUserGuide)
    TextView mStartUserGuiderTV;

    @BindView(R.id.startSensorName)
    TextView mStartSensorNameTV;

    @BindView(R.id.startSensorImage)
    ImageView mStartSensorImageIV;

    /**
     * Two step indicator dots; onCreateView marks the cuff step as current.
     */
    @BindView(R.id.dyno_v)
    View dynoV;

    @BindView(R.id.cuff_v)
    View cuffV;


    /**
     * Built in onCreate with an empty list so onCreateView can attach it before any scan results
     * arrive.
     */
    private DeviceScanListAdapter mListAdapter;

    private BpmAddContract.Presenter mPresenter;

    /**
     * True when the screen is opened for calibration; stays false when no arguments are given, as
     * with newInstance.
     */
    private boolean mIsCal = false;

    public static BpmAddFragment newInstance() {
        return new BpmAddFragment();
    };


    /**
     * The presenter is built in onCreate rather than passed in here.
     */
    @Override
    public void setPresenter(@NonNull BpmAddContract.Presenter presenter) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            // getBoolean returns false when the key is absent.
            mIsCal = bundle.getBoolean("KEY_IS_CALIBRATION");
        }

        // Created before the view exists, so mPresenter is ready when onCreateView calls start().
        mPresenter = new BpmAddPresenter(this,getActivity());
        mListAdapter = new DeviceScanListAdapter(new ArrayList<BTDevice>(0),mItemListener);
        IntentFilter mIntentFilter = new IntentFilter();

        // The first action carries a scanned code to register; the second switches to Bluetooth
        // scanning and list polling.
        mIntentFilter.addAction("demo.scanmodule.activity.action.scan.result.bp");
        mIntentFilter.addAction("demo.scanmodule.activity.action.scan.self.result.bp");
        // The matching unregister happens in onDestroy, so the receiver lives for the whole
        // fragment lifetime, not just while visible.
        ReceiverUtils.registerAppOnlyReceiver(getActivity(), scanBroadcastReceiver, mIntentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.mobile_device_add_layout, container, false);
        ButterKnife.bind(this, root);

        // The shared add-device layout is relabelled here for a blood pressure monitor.
        mStartScanDeviceBTN.setText(R.string.add_bpm);
        mStartUserGuiderTV.setText(R.string.get_new_bpm);
        mStartSensorNameTV.setText(R.string.bpm);
        mStartSensorImageIV.setImageResource(R.drawable.cuff);
        mListDeviceLV.setAdapter(mListAdapter);
        // Called only after ButterKnife has bound the views, so the presenter can drive the view
        // methods.
        mPresenter.start();

        dynoV.setBackgroundResource(R.drawable.design_un_check_point);
        cuffV.setBackgroundResource(R.drawable.design_check_point);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One handler for five buttons; listCancel is bound here although it has no field.
     */
    @OnClick({R.id.startScanDevice, R.id.listCancel, R.id.capture, R.id.skip,R.id.back})
    public void onClick(View view) {

        // The host is assumed to be a DeviceActivity; a null activity means the fragment is
        // detached, so the click is dropped.
        final DeviceActivity activity = (DeviceActivity) getActivity();
        if (activity == null) {
            return;
        }

        switch (view.getId()) {

            case R.id.startScanDevice:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The capture activity reports back through the broadcast actions registered in
                // onCreate.
                intent.putExtra("bpFlag",true);
                startActivity(intent);
                break;

            case R.id.listCancel:
                // Clearing pending messages first stops the poll loop, so getBpmDevices is not
                // called again after the list is cancelled.
                mHandler.removeCallbacksAndMessages(null);
                mListRL.setVisibility(View.INVISIBLE);
                mPresenter.scanStop();
                break;

            case R.id.capture:
                activity.showCaptureUi(3);
                break;

            // Skip and back both leave through the activity's back handling.
            case R.id.skip:
            case R.id.back:
                activity.onBackClicked();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pending poll messages are removed so no refresh reaches the presenter after it is
        // destroyed below.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mPresenter.destroy();
        // Paired with the registration in onCreate.
        getActivity().unregisterReceiver(scanBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void showDeviceScanList(final List<BTDevice> devices) {

        if (getActivity() != null){
            // Posted to the UI thread so it may be called from any thread; getActivity is checked
            // again inside because the fragment can detach before the runnable runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null){
                        mListRL.setVisibility(View.VISIBLE);
                        // Each call swaps in the whole device list and shows the list panel.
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
                    if (getActivity() != null){
                        mStartRL.setVisibility(View.INVISIBLE);
                        mListRL.setVisibility(View.INVISIBLE);

                        mResultRL.setVisibility(View.VISIBLE);
                        if(isOk) {
                            mResultSensorIV.setVisibility(View.VISIBLE);
                            mResultSensorIV.setImageResource(R.drawable.cuff_9);
                            mResultTitleTV.setVisibility(View.VISIBLE);
                            if(!mIsCal){
                                mCaptureContentTV.setVisibility(View.VISIBLE);
                                mCaptureBTN.setVisibility(View.VISIBLE);
                            }else {
                                mSkipBTN.setText(getText(R.string.mobile_calibration_end));
                                mSkipBTN.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.common_button_xml_solid_blue));
                            }
                            mSkipBTN.setVisibility(View.VISIBLE);
                        }else {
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

    @Override
    public void showLoading(final boolean isShow) {
        if (getActivity() != null){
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
     * Callback the adapter uses to report a tapped row to the fragment.
     */
    public interface DeviceItemListener {

        void onDeviceClick(BTDevice clickedDevice);

    }

    /**
     * Static, so it holds no fragment reference; clicks go out only through the listener it is
     * given.
     */
    private static class DeviceScanListAdapter extends BaseAdapter {

        private List<BTDevice> mDevices;
        private BpmAddFragment.DeviceItemListener mItemListener;

        public DeviceScanListAdapter(List<BTDevice> devices, BpmAddFragment.DeviceItemListener itemListener) {
            setList(devices);
            mItemListener = itemListener;
        }

        public void replaceData(List<BTDevice> devices) {
            setList(devices);
            notifyDataSetChanged();
        }

        private void setList(List<BTDevice> devices) {
            // A null list is rejected here. The list passed in is stored as is, so clear() empties
            // that same list.
            mDevices = Preconditions.checkNotNull(devices);
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public BTDevice getItem(int i) {
            return mDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the id; devices have no stable id here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView = view;
            // Reuses a recycled row when the ListView supplies one and inflates a new one only
            // otherwise.
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                rowView = inflater.inflate(R.layout.mobile_device_item, viewGroup, false);
            }
            final BTDevice device = getItem(i);
            TextView nameTV = (TextView) rowView.findViewById(R.id.name);
            nameTV.setText(device.getBluetoothDevice().getName());

            // A new listener is set on each bind, so a recycled row always reports the device now
            // shown in it.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemListener.onDeviceClick(device);
                }
            });
            return rowView;
        }
        public void clear() {
            if (null != mDevices) mDevices.clear();
        }
    }

    BpmAddFragment.DeviceItemListener mItemListener = new BpmAddFragment.DeviceItemListener() {
        @Override
        public void onDeviceClick(BTDevice clickedDevice) {
            // Only the pending poll is dropped, which freezes the list while the presenter adds
            // the chosen device.
            mHandler.removeMessages(MSG_REFRESH_VIEW);
            mPresenter.addDevice(clickedDevice);
        }
    };

    /**
     * Poll loop for the scan list. Each MSG_REFRESH_VIEW asks the presenter for devices and
     * schedules the next message one second later. Started at time 0, it polls at 0, 1000, 2000 ms
     * and so on until the messages are removed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_VIEW:

                    if (getActivity() != null) {
                        mPresenter.getBpmDevices();
                        // Removing before sending keeps at most one pending refresh message, even
                        // if a second start message arrives.
                        mHandler.removeMessages(MSG_REFRESH_VIEW);
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIEW, REFRESH_DELAY);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the capture activity's two result actions registered in onCreate.
     */
    private BroadcastReceiver scanBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if ("demo.scanmodule.activity.action.scan.result.bp".equals(action)) {
                // The code arrives in the "scan" extra; if it is missing, the scanner is told to
                // hide its result instead.
                String tempQrCode = intent.getStringExtra("scan");
                System.out.println(tempQrCode);
                if(tempQrCode != null) {
                    // "Bluetooth BP" contains neither "DSR" nor "Scale" but does contain "BP", so
                    // getDeviceType gives 2 and the name is saved under the BP default key.
                    addSensor(tempQrCode, "Bluetooth BP");
                } else {
                    Intent mIntent = new Intent("demo.scanmodule.activity.action.scan.hide.result");
                    getActivity().sendBroadcast(mIntent);
                }
            } else if ("demo.scanmodule.activity.action.scan.self.result.bp".equals(action)) {
                mPresenter.scanStart();
                // The first refresh is sent with no delay, so the list is fetched at once and then
                // every second.
                mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        }
    };

    /**
     * Sends the add request with the device name, relay name, serial and type. Success saves the
     * default name, tells the scanner to close and shows the same success panel as showAddResult.
     * Failure only logs and tells the scanner to hide its result.
     */
    private void addSensor(final String serialNumber, final String deviceName) {
        AddPairedDeviceOperation addPairedDeviceOperation = new AddPairedDeviceOperation();
        addPairedDeviceOperation.run(new DynoCloudAddPairedDeviceParamsEntity(deviceName, RELAY_NAME, serialNumber, getDeviceType(deviceName)), new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudEmptyData entity) {
                LogUtils.LOGD(TAG, "Add sensor device successful");
                setDefaultDeviceName(deviceName);
                //显示UI
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Broadcast so the capture activity can close its result screen.
                Intent intent = new Intent("demo.scanmodule.activity.action.scan.close.result");
                activity.sendBroadcast(intent);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the fragment can detach after the
                        // network callback.
                        if (getActivity() != null) {
                            mStartRL.setVisibility(View.INVISIBLE);
                            mListRL.setVisibility(View.INVISIBLE);

                            mResultRL.setVisibility(View.VISIBLE);
                            mResultSensorIV.setVisibility(View.VISIBLE);
                            mResultSensorIV.setImageResource(R.drawable.cuff_9);
                            mResultTitleTV.setVisibility(View.VISIBLE);
                            if(!mIsCal){
                                mCaptureContentTV.setVisibility(View.VISIBLE);
                                mCaptureBTN.setVisibility(View.VISIBLE);
                            }else {
                                mSkipBTN.setText(getText(R.string.mobile_calibration_end));
                                mSkipBTN.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.common_button_xml_solid_blue));
                            }
                            mSkipBTN.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {
                LogUtils.LOGE(TAG, "Get user sensor device list error " + event.getErrMsg());
                // Failure leaves this screen unchanged and only signals the scanner.
                Intent intent = new Intent("demo.scanmodule.activity.action.scan.hide.result");
                Activity activity = getActivity();
                if (activity != null) {
                    activity.sendBroadcast(intent);
                }
            }
        }, true, new OperationManager());
    }

    /**
     * Only the first matching fragment stores a value; a name matching none of the three is not
     * saved.
     */
    private void setDefaultDeviceName(String name) {
        //save the device name as default
        if (name.contains(DYNO_DEVICE_PART_NAME)) {
            SPUtils.put("KEY_DEFAULT_SENSOR_NAME", name);
        } else if (name.contains(SCALE_DEVICE_PART_NAME)) {
            SPUtils.put("KEY_DEFAULT_SCALE_NAME", name);
        } else if (name.contains(BPM_DEVICE_PART_NAME)) {
            SPUtils.put("KEY_DEFAULT_BP_NAME", name);
        }
    }

    /**
     * The default of 0 equals the DSR type, so a name with no known fragment is sent as type 0.
     * Because Scale is checked first, a name containing both "Scale" and "BP" gives 1.
     */
    private int getDeviceType(String deviceName) {
        int deviceType = 0;
        if (deviceName.contains(DYNO_DEVICE_PART_NAME)) {
            deviceType = 0;
        } else if (deviceName.contains(SCALE_DEVICE_PART_NAME)) {
            deviceType = 1;
        } else if (deviceName.contains(BPM_DEVICE_PART_NAME)) {
            deviceType = 2;
        }
        return deviceType;
    }


}

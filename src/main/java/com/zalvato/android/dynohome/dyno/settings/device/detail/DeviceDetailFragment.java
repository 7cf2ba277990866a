/*
 * Shows one Bluetooth device's details and runs the firmware-upgrade flow that starts from them.
 * The detail presenter loads the device and calls showDevice, which fills the views and, if an
 * upgrade is needed, shows the upgrade button. A mandatory update triggers the button's handler
 * automatically. Clicking waits one second, then starts a scan and a ten-second timeout. A found
 * device starts the upgrade, while a timeout or cancel returns to the detail layout through
 * mHandler. A second scan runs while the fragment is resumed and reads the battery level, and
 * batteryFlag and updataFlag together decide the low-battery dialog.
 */
package com.zalvato.android.dynohome.dyno.settings.device.detail;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.process.CaptureProcessContract;
import com.zalvato.android.dynohome.dyno.capture.process.CaptureProcessPresenter;
import com.zalvato.android.dynohome.dyno.capture.start.CaptureStartContract;
import com.zalvato.android.dynohome.dyno.capture.start.CaptureStartPresenter;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;

public class DeviceDetailFragment extends BaseFragment implements DeviceDetailContract.View
{
    private static final String TAG = LogUtils.makeLogTag(DeviceDetailFragment.class);

    /**
     * Used as both the total time and the tick interval of the click delay timer, so its onFinish
     * fires one second after start.
     */
    private static final int DEALY_START_TIME = 1000;

    @BindView(R.id.upgradeFirmware)
    Button mUpgradeFirmwareBTN;

    @BindView(R.id.deviceName)
    TextView mDeviceNameTV;

    @BindView(R.id.defaultDevicePoint)
    ImageView mDefaultDevicePointIV;

    @BindView(R.id.defaultDevice)
    TextView mDefaultDeviceTV;

    @BindView(R.id.deviceIdDetail)
    TextView mDeviceIdDetailTV;

    @BindView(R.id.deviceFirmwareVersionDetail)
    TextView mDeviceFirmwareVersionDetailTV;

    @BindView(R.id.deviceHardwareVersionDetail)
    TextView mDeviceHardwareVersionDetailTV;

    @BindView(R.id.deviceLastUseDetail)
    TextView mDeviceLastUseDetailTV;

    @BindView(R.id.loading)
    LoadingView mLoadingLV;

    @BindView(R.id.detailRL)
    RelativeLayout mDetailRL;

    @BindView(R.id.firmwareUpgradeRL)
    RelativeLayout mFirmwareUpgradeRL;

    @BindView(R.id.progressBar)
    ImageView mProgressBarIV;

    @BindView(R.id.progressBarEffect)
    ImageView mProgressBarEffectIV;

    @BindView(R.id.detail_tv)
    TextView detailTv;

    @BindView(R.id.scanWaitingRL)
    RelativeLayout mScanWaitingRL;

    @BindView(R.id.scan_lay)
    RelativeLayout scanLay;

    @BindView(R.id.cancel)
    Button cancel;

    /**
     * Scan timeout of ten seconds, created in onCreateView but started only when the delay timer
     * finishes; its onFinish posts message 1.
     */
    private MyCountDownTimer countDownTimer;

    /**
     * Built in onCreate rather than through setPresenter, which ignores its argument.
     */
    private DeviceDetailContract.Presenter mPresenter;

    private BroadcastReceiver mReceiver;

    @BindView(R.id.startSensorImage)
    ImageView startSensorImage;

    /**
     * Null until the first upgrade click and reset to null in onPause; while non-null, further
     * clicks restart it instead of creating another.
     */
    private CountDownTimer mDelayStartTimer;
    /**
     * Scans for the device when an upgrade is requested; its results arrive in
     * mCaptureStartContract.
     */
    private CaptureStartContract.Presenter mStartPresenter;
    /**
     * Scans while the fragment is resumed; a found device is handed to msCaptureStartContract,
     * which reads the battery level.
     */
    private CaptureStartContract.Presenter msStartPresenter;
    /**
     * Replaced on every device-found callback of msStartPresenter and released in onDestroy.
     */
    private CaptureProcessContract.Presenter mPercentPresenter;

    /**
     * The low-battery dialog shows only when both flags are true, so whichever of the battery
     * report or the upgrade check comes second shows it.
     */
    private boolean batteryFlag;
    private boolean updataFlag;

    @BindView(R.id.close_img)
    ImageView closeImg;

    @BindView(R.id.syncing_device_tv)
    TextView syncingDeviceTv;


    private static final String EXTRA_DEVICE_INFO_PARAM = "EXTRA_DEVICE_INFO_PARAM";


    /**
     * The entity goes into the arguments Bundle so onCreate can read it back with the same key
     * after the fragment is recreated.
     */
    public static DeviceDetailFragment newInstance(DeviceInfoEntity deviceInfoEntity) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DEVICE_INFO_PARAM, deviceInfoEntity);
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(@NonNull DeviceDetailContract.Presenter presenter) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //fetch proper device information
        DeviceInfoEntity deviceInfoEntity = (DeviceInfoEntity) getArguments().getSerializable(EXTRA_DEVICE_INFO_PARAM);
        // The presenter exists before the views are bound; its start is deferred to onCreateView
        // so that showDevice never runs against unbound views.
        mPresenter = new DeviceDetailPresenter(this, getActivity(), deviceInfoEntity);

        // Both start presenters get the same arguments and differ only in the callback object that
        // receives the found device.
        mStartPresenter = new CaptureStartPresenter(mCaptureStartContract, getActivity(), false, 1);

        msStartPresenter = new CaptureStartPresenter(msCaptureStartContract, getActivity(), false, 1);
        //register broadcast receivers
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // Only the update-finished action is handled, and the filter below registers only
                // that action.
                if ("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_UPDATE_FINISHED".equals(action)) {
                    Bundle bd = intent.getExtras();
                    String lastUsed = bd.getString("last_used");
                    String fwVersion = bd.getString("fw_version");
                    String hwVersion = bd.getString("hw_version");

                    mDeviceFirmwareVersionDetailTV.setText(fwVersion);
                    mDeviceHardwareVersionDetailTV.setText(hwVersion);
                    mDeviceLastUseDetailTV.setText(lastUsed);

                    // Mirrors the no-upgrade branch of showDevice: detail text shown, upgrade
                    // button hidden and disabled.
                    detailTv.setVisibility(View.VISIBLE);

                    mUpgradeFirmwareBTN.setVisibility(View.GONE);
                    mUpgradeFirmwareBTN.setEnabled(false);
                    mUpgradeFirmwareBTN.setBackgroundResource(R.drawable.common_icon_button_invalid_bg);



                }
            }
        };

        //intent filter
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_UPDATE_FINISHED");
        // Registered on the host activity here and unregistered in onDestroy, so the receiver
        // lives as long as the fragment, not its view.
        getActivity().registerReceiver(mReceiver, intentFilter);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.mobile_device_detail_frag, container, false);
        ButterKnife.bind(this, root);

        // Reset on every view creation so that a battery or upgrade state from an earlier view
        // cannot show the dialog.
        batteryFlag = false;
        updataFlag = false;
        // Called after ButterKnife.bind because the presenter's callbacks write into the bound
        // views.
        mPresenter.start();
        // With 10000 and 1000 ms the timer ticks about once a second and then posts the timeout
        // message.
        countDownTimer = new MyCountDownTimer(10000, 1000);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 2 gives the same teardown as a timeout (timer, scan, layout) but without
                // the not-found dialog.
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);

            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The battery-reading scan runs only between onResume and onPause.
        msStartPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both scans and both timers stop here; mDelayStartTimer is nulled so the next click
        // builds a fresh one, while countDownTimer is kept and reused.
        if (msStartPresenter != null){
            msStartPresenter.destroy();
        }
        if (mDelayStartTimer != null) {
            LogUtils.LOGD(TAG, "DelayStartTimer cancel");
            mDelayStartTimer.cancel();
            mDelayStartTimer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(mStartPresenter != null){
            mStartPresenter.destroy();
        }
    }

    @Override
    public void onDestroy() {


        // mPercentPresenter is released here rather than in onPause, so the last battery reader
        // outlives a pause.
        mPresenter.destroy();
        if(mPercentPresenter != null){
            mPercentPresenter.destroy();
        }
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    @Override
    public void showDevice(final DeviceDetailEntity deviceDetailEntity) {

        // Presenter callbacks may arrive off the main thread; the work is posted to the UI thread,
        // and getActivity is checked again inside because the fragment can detach before the
        // runnable runs.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {



                        if (deviceDetailEntity.isDefaultDevice()) {
                            //make it as active
                            mDefaultDeviceTV.setText(R.string.device_is_active);
                            final int colorActive = ContextCompat.getColor(getActivity(), R.color.colorGreen);
                            mDefaultDeviceTV.setTextColor(colorActive);
                        } else {
                            //make it as inactive
                            mDefaultDeviceTV.setText(R.string.device_is_inactive);
                            final int colorInactive = ContextCompat.getColor(getActivity(), R.color.colorZhuqueGreyText);
                            mDefaultDeviceTV.setTextColor(colorInactive);
                        }
                        // A model name containing "50" selects the dyno50 image; any other name,
                        // or null, leaves the image from the layout.
                        if (deviceDetailEntity.getmSensorModelName() != null){
                            if (deviceDetailEntity.getmSensorModelName().contains("50")){
                                startSensorImage.setImageResource(R.drawable.dyno50);
                            }
                        }
                        mDeviceNameTV.setText(deviceDetailEntity.getDeviceName());
                        mDeviceIdDetailTV.setText(deviceDetailEntity.getDeviceId());
                        mDeviceFirmwareVersionDetailTV.setText(deviceDetailEntity.getDeviceFirmwareVersion());
                        mDeviceHardwareVersionDetailTV.setText(deviceDetailEntity.getDeviceHardwareVersion());
                        mDeviceLastUseDetailTV.setText(deviceDetailEntity.getDeviceLastUsed());

                        // The same "50" test picks which device string is appended, after a space,
                        // to the syncing message; null falls to the 100 variant.
                        if (deviceDetailEntity.getmSensorModelName() != null && deviceDetailEntity.getmSensorModelName().contains("50"))
                            syncingDeviceTv.setText(getResources().getString(R.string.start_register_last_part_message_six)+" "+getResources().
                                    getString(R.string.device_dyno_50));
                        else
                            syncingDeviceTv.setText(getResources().getString(R.string.start_register_last_part_message_six)+" "+getResources().
                                    getString(R.string.device_dyno_100));


                        // The host must be a DeviceActivity for this cast; the null check covers a
                        // fragment already detached when tapped.
                        closeImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DeviceActivity deviceActivity = (DeviceActivity) getActivity();
                                if(deviceActivity != null){
                                    deviceActivity.showListUi();
                                }
                            }
                        });


                        if (deviceDetailEntity.isDeviceNeedUpgrade()) {


                            // Set before setDialog so the low-battery dialog shows if a low
                            // battery was already reported.
                            updataFlag = true;
                            setDialog();
                            detailTv.setVisibility(View.GONE);

                            mUpgradeFirmwareBTN.setVisibility(View.VISIBLE);
                            mUpgradeFirmwareBTN.setEnabled(true);
                            mUpgradeFirmwareBTN.setBackgroundResource(R.drawable.common_icon_button_valid_bg);

                            // A mandatory update calls the click handler directly, starting the
                            // same delayed scan as pressing the button.
                            if (deviceDetailEntity.ismIsMandatoryUpdate()){
                                onClick();
                            }


                        } else {
                            //if no need to upgrade, only show firmware, HW and last used date
                            updataFlag = false;
                            detailTv.setVisibility(View.VISIBLE);
                            mUpgradeFirmwareBTN.setVisibility(View.GONE);
                            mUpgradeFirmwareBTN.setEnabled(false);
                            mUpgradeFirmwareBTN.setBackgroundResource(R.drawable.common_icon_button_invalid_bg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void showLoading(final boolean isShow) {
        // Same UI-thread and detach checks as showDevice.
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

    @OnClick(R.id.upgradeFirmware)
    public void onClick() {
        // Clicks debounce: each click within the second cancels and restarts the timer, so
        // scanning starts one second after the last click. After it finishes the field stays
        // non-null, so later clicks restart the same timer.
        if (mDelayStartTimer == null) {

            mDelayStartTimer = new CountDownTimer(DEALY_START_TIME, DEALY_START_TIME) {

                public void onTick(long millisUntilFinished) {
                    LogUtils.LOGD(TAG, "DelayStartTimer onTick " + millisUntilFinished);
                }

                // Starts the scan, then the timeout, then swaps to the waiting layout.
                public void onFinish() {
                    LogUtils.LOGD(TAG, "DelayStartTimer onFinish");
                    if (mStartPresenter != null) {
                        mStartPresenter.start();
                    }
                    countDownTimer.start();
                    showScanWaiting();
                }
            }.start();
        } else {
            mDelayStartTimer.cancel();
            mDelayStartTimer.start();
        }
    }


    /**
     * Receives the result of the upgrade scan; only showCaptureProcessUi acts.
     */
    CaptureStartContract.View mCaptureStartContract = new CaptureStartContract.View() {// Obtain bluetooth mBluetoothDevice
        @Override
        public void showDynoConfig() {

        }

        @Override
        public void showDynoCalibration() {

        }

        @Override
        public void showCaptureProcessUi(BluetoothDevice bluetoothDevice) {
            // Stopping the scan and cancelling the timeout first keeps the timeout from posting
            // message 1 and showing the not-found dialog after the device was found.
            if (mStartPresenter != null) {
                mStartPresenter.destroy();
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            mDetailRL.setVisibility(View.VISIBLE);
            scanLay.setVisibility(View.INVISIBLE);


            // The presenter's answer comes back through showFirmwareUpgradeUi.
            mPresenter.startFirmwareUpgrade();
            System.out.println("bluetoothDeviceName===>" + bluetoothDevice.getName());
        }

        @Override
        public void showCaptureTutorialUi() {

        }

        @Override
        public void showHomeUi() {

        }

        @Override
        public void setPresenter(CaptureStartContract.Presenter presenter) {

        }
    };
    /**
     * Receives devices found by the resumed-time scan and uses them only to read battery status.
     */
    CaptureStartContract.View msCaptureStartContract = new CaptureStartContract.View() {// Obtain bluetooth mBluetoothDevice
        @Override
        public void showDynoConfig() {

        }

        @Override
        public void showDynoCalibration() {

        }

        @Override
        public void showCaptureProcessUi(BluetoothDevice bluetoothDevice) {
            // A new process presenter is created on every device-found callback; the previous one
            // is destroyed first, and the last one is destroyed in onDestroy.
            if (mPercentPresenter != null) {
                mPercentPresenter.destroy();
            }
            // The new presenter reports back through callBack, whose showBatteryStatus sets
            // batteryFlag.
            mPercentPresenter = new CaptureProcessPresenter(callBack, getActivity(), false, 1,bluetoothDevice);
            mPercentPresenter.start();

        }

        @Override
        public void showCaptureTutorialUi() {

        }

        @Override
        public void showHomeUi() {

        }

        @Override
        public void setPresenter(CaptureStartContract.Presenter presenter) {

        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. Message 1
     * is the scan timeout and message 2 the user's cancel; both cancel the countdown, stop the
     * scan and restore the detail layout.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if(mStartPresenter != null){
                        mStartPresenter.destroy();
                    }
                    mDetailRL.setVisibility(View.VISIBLE);
                    scanLay.setVisibility(View.INVISIBLE);

                    // A failure while building or showing the dialog is only printed; the layout
                    // has already been restored.
                    try {
                        CommomDialog tempDialog = new CommomDialog(getActivity(), R.style.dialog,getString(R.string.can_not_find_device_message),
                                new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onPositiveClick(Dialog dialog,String edit_text) {

                                    }

                                    @Override
                                    public void onNegativeClick(Dialog dialog) {

                                    }

                                    @Override
                                    public void onSingleClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).setTitle(getString(R.string.can_not_find_device))
                                .setSingleButton(getResources().getString(R.string.server_error_positive)).showButtonStyleTwo(true).showButtonStyleOne(false);

                        // The window width is set to MainApplication.width before show so the
                        // dialog opens at that width.
                        WindowManager.LayoutParams lp = tempDialog.getWindow().getAttributes();
                        lp.width = MainApplication.width;
                        tempDialog.getWindow().setAttributes(lp);

                        tempDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 2:

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if(mStartPresenter != null){
                        mStartPresenter.destroy();
                    }
                    mDetailRL.setVisibility(View.VISIBLE);
                    scanLay.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * INVISIBLE rather than GONE keeps the hidden layout's space so the other one does not shift.
     */
    public void showScanWaiting() {
        mDetailRL.setVisibility(View.INVISIBLE);
        scanLay.setVisibility(View.VISIBLE);

    }

    /**
     * The presenter's upgrade data is passed on to the host activity; a detached fragment drops
     * it.
     */
    @Override
    public void showFirmwareUpgradeUi(DynoCloudDeviceInfoDetailEntity dynoCloudDeviceInfoDetailEntity) {
        final DeviceActivity deviceActivity = (DeviceActivity) getActivity();
        if(deviceActivity != null){
            deviceActivity.showFirmwareUpgradeUi(dynoCloudDeviceInfoDetailEntity);
        }
    }

    /**
     * The scan timeout timer; onFinish only posts message 1, so the teardown runs inside mHandler.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division gives whole seconds, for example 9950 ms prints 9.
            System.out.println("倒计时(" + millisUntilFinished / 1000 + ")...");

        }
    }


    /**
     * The non-short-circuit & evaluates both booleans but gives the same result as &&: the dialog
     * shows only when the battery is low and an upgrade is pending.
     */
    private void setDialog() {

        if (batteryFlag & updataFlag) {
            setDialog(getString(R.string.device_is_battery_low_title), getString(R.string.device_is_battery_low_message));
        }
    }

    /**
     * Builds a single-button dialog whose button only dismisses it; any exception from building or
     * showing is printed and the dialog is skipped.
     */
    private void setDialog(String title, String message) {

        try {
            CommomDialog dialog_ok = new CommomDialog(getActivity(), R.style.dialog, message,
                    new CommomDialog.OnCloseListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, String edit_text) {

                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {

                        }

                        @Override
                        public void onSingleClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).setTitle(title)
                    .setSingleButton(getString(R.string.common_dialog_button_ok)).showButtonStyleTwo(true);
            dialog_ok.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Of all these callbacks, only showBatteryStatus has a body; the others are empty.
     */
    private CaptureProcessContract.View callBack = new CaptureProcessContract.View() {

        @Override
        public void setPresenter(CaptureProcessContract.Presenter presenter) {

        }

        @Override
        public void showCaptureEffect(boolean isEffectShow) {

        }

        @Override
        public void showCaptureProgress(int progress) {

        }

        @Override
        public void showCaptureComplete() {

        }

        @Override
        public void showCaptureProgressStatus(int textNum) {

        }

        @Override
        public void showBatteryStatus(int battery) {
            // The threshold is inclusive: 25 counts as low and disables the upgrade button, 26
            // only clears batteryFlag.
            if (battery <= 25) {
                batteryFlag = true;
                setDialog();
                mUpgradeFirmwareBTN.setEnabled(false);
                mUpgradeFirmwareBTN.setBackgroundResource(R.drawable.common_icon_button_invalid_bg);
            } else {
                batteryFlag = false;
            }
        }

        @Override
        public void showCaptureTimeout() {

        }

        @Override
        public void showCaptureError(int errorNum) {

        }

        @Override
        public void showCalibrationError(String simpleErrorCode) {

        }

        @Override
        public void showResultUi(String sessionID) {

        }

        @Override
        public void showCaptureTimeTooLong() {

        }
    };
}

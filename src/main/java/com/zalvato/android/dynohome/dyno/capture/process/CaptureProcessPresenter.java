/*
 * Runs one sensor capture session for the capture-process view. start creates and starts a
 * CaptureManager, then connects to the Bluetooth device given at construction, either in
 * calibration mode or in normal mode. Manager callbacks become view calls: the capture effect
 * turns on when the device connects, and progress, status and battery values are passed straight
 * through. Each ending, whether success, timeout or error, turns the effect off and shows a result
 * or one of the error constants below. A non-null mCaptureManager marks a running session, so
 * start works only once until destroy clears it.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.CaptureManager;
import com.zalvato.android.dynohome.model.capture.CaptureManagerSource;
import com.zalvato.android.dynohome.model.capture.DynoDevice;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.utils.BluetoothUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;
import com.sun.istack.NotNull;

/**
 * Listens to user actions from the UI ({@link CaptureProcessFragment}).
 * <p>
 * Retrieves the data and update the UI.
 * <p/>
 * This file will control acquire of the sensor data, sensor data Processing
 * discriminate "network error" "calibration error" "result analyse error"
 * control the CaptureProcessFragment update
 */
@SuppressWarnings("unused")
public class CaptureProcessPresenter implements CaptureProcessContract.Presenter {

    /**
     * These codes are passed to showCaptureError; values 0 to 4 are all distinct, so the view can
     * tell the five cases apart.
     */
    public static final int ERROR_TYPE_DYNO_CONNECT_FAILED = 0;//设备链接失败
    public static final int ERROR_TYPE_DYNO_CONNECT_TIMEOUT = 1;//设备链接超时
    public static final int ERROR_TYPE_SERVER_CONNECT_FAILED = 2;//服务器链接失败
    public static final int ERROR_TYPE_SERVER_ANALYSE_FAILED = 3;
    public static final int ERROR_TYPE_SERVER_CAL_ANALYSE_FAILED = 4;
    private static final String TAG = LogUtils.makeLogTag(CaptureProcessPresenter.class);

    /**
     * Final and null-checked in the constructor, so every callback below can call it without a
     * check.
     */
    private final CaptureProcessContract.View mCaptureProcessView;

    /**
     * Null until start and reset to null by destroy; the callbacks and processDevice use it, so
     * they depend on start having run.
     */
    private CaptureManager mCaptureManager;//设备采集模块

    private Context mContext;
    private boolean mIsCalibration = false;//Is calibration?
    /**
     * Chooses which default device name processDevice asks the manager for.
     */
    private int mDeviceType = 1;//deviceType
    /**
     * Holds the device returned by BluetoothUtils.processDevices in the constructor; start
     * connects to this device.
     */
    private BTDevice mBTDevice = null;//bt device

    public CaptureProcessPresenter(@NonNull CaptureProcessContract.View captureProcessView,
                                   @NonNull Context context,
                                   boolean isCalibration,
                                   int deviceType,
                                   @NotNull BluetoothDevice bluetoothDevice) {
        mCaptureProcessView = Preconditions.checkNotNull(captureProcessView, "captureProcessView cannot be null!");
        mContext = context;
        mIsCalibration = isCalibration;
        mDeviceType = deviceType;
        mBTDevice = BluetoothUtils.processDevices(bluetoothDevice, context);//过滤device
    }


    @Override
    public void start() {
        // The null check keeps repeated start calls during a session from creating a second
        // manager or connecting again.
        if (mCaptureManager == null) {
            mCaptureManager = new CaptureManager(Preconditions.checkNotNull(mContext));
            // The manager is started before startCapture, which immediately asks it to connect or
            // calibrate.
            mCaptureManager.start();
            startCapture(mBTDevice);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        // The effect is hidden even when no session was started, so destroy is harmless before
        // start.
        mCaptureProcessView.showCaptureEffect(false);
        if (mCaptureManager != null) {
            mCaptureManager.close();
            // Clearing the field lets a later start open a fresh session.
            mCaptureManager = null;
        }
    }

    private void processDevice(BTDevice btDevice) {
        // Needs mCaptureManager, so it is only usable after start.
        String deviceName = mCaptureManager.getDefaultDeviceName(mDeviceType);
        LogUtils.LOGD(TAG, "default device name = " + deviceName);
        // Capture starts only when the device name exactly equals the default name for
        // mDeviceType; any other device is ignored.
        if (btDevice.getBluetoothDevice().getName().equals(deviceName)) {
            startCapture(btDevice);
        }
    }


    private void startCapture(@NonNull BTDevice btDevice) {
        // The calibration and normal callbacks differ in only three cases. A server response shows
        // a null result only here, a null device in onException maps to code 4 here and code 3 in
        // normal mode, and calibration errors are shown only here.
        if (mIsCalibration) {
            mCaptureManager.calibrationDevice(btDevice, new CaptureManagerSource.ConnectDeviceCallback() {
                @Override
                public void onDeviceConnected(DynoDevice dynoDevice) {
                    mCaptureProcessView.showCaptureEffect(true);
                }


                @Override
                public void onDeviceDisconnected(DynoDevice dynoDevice) {
                    mCaptureProcessView.showCaptureEffect(false);
                    // A disconnect in the middle of capture is reported with the same code as a
                    // failed connection.
                    mCaptureProcessView.showCaptureError(ERROR_TYPE_DYNO_CONNECT_FAILED);
                }

                @Override
                public void onCaptureCompleted() {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureComplete();
                }

                @Override
                public void onCaptureProgressUpdated(int capturePercent) {
                    mCaptureProcessView.showCaptureProgress(capturePercent);
                }

                @Override
                public void onCaptureStatusUpdated(int msg) {
                    mCaptureProcessView.showCaptureProgressStatus(msg);
                }

                @Override
                public void onBatteryStatusUpdated(int batteryPercent) {
                    mCaptureProcessView.showBatteryStatus(batteryPercent);
                }

                @Override
                public void onDeviceDataCollected(DynoDevice dynoDevice) {
                    //No need to implement for calibration
                }

                @Override
                public void onServerResponseReceived(DynoDevice dynoDevice) {
                    mCaptureProcessView.showCaptureEffect(false);
                    // A server response during calibration carries no session id, so the result
                    // screen gets null.
                    mCaptureProcessView.showResultUi(null);
                }

                @Override
                public void onHealthDataStored(String sessionId) {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showResultUi(sessionId);
                }

                @Override
                public void onConnectFailed() {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureError(ERROR_TYPE_DYNO_CONNECT_FAILED);
                }

                @Override
                public void onCaptureTimeout() {
                    // The manager is paused before the timeout error is shown, so no further
                    // capture data arrives behind the error screen.
                    mCaptureManager.pause();
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureError(ERROR_TYPE_DYNO_CONNECT_TIMEOUT);
                }


                @Override
                public void onCaptureError() {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureError(ERROR_TYPE_DYNO_CONNECT_FAILED);
                }

                @Override
                public void onCaptureTimeTooLong() {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureTimeTooLong();
                }

                /**
                 * 手环有异常
                 */
                @Override
                public void onException(DynoDevice dynoDevice) {
                    mCaptureProcessView.showCaptureEffect(false);
                    // In calibration mode a null device reports an analysis failure (4), and a
                    // non-null device reports a server connection failure (2).
                    if (dynoDevice == null) {
                        mCaptureProcessView.showCaptureError(ERROR_TYPE_SERVER_CAL_ANALYSE_FAILED);
                    } else {
                        mCaptureProcessView.showCaptureError(ERROR_TYPE_SERVER_CONNECT_FAILED);
                    }
                }

                /**
                 * 校准错误
                 */
                @Override
                public void onCalibrationError(String errorCodes) {
                    mCaptureProcessView.showCaptureEffect(false);
                    // The error code string goes to the view unchanged.
                    mCaptureProcessView.showCalibrationError(errorCodes);
                }

            });
        } else {
            //普通的测量手环
            mCaptureManager.connectDevice(btDevice, new CaptureManagerSource.ConnectDeviceCallback() {
                @Override
                public void onDeviceConnected(DynoDevice dynoDevice) {
                    mCaptureProcessView.showCaptureEffect(true);
                }

                @Override
                public void onDeviceDisconnected(DynoDevice dynoDevice) {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureError(ERROR_TYPE_DYNO_CONNECT_FAILED);
                }

                @Override
                public void onCaptureCompleted() {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureComplete();
                }

                @Override
                public void onCaptureProgressUpdated(int capturePercent) {
                    mCaptureProcessView.showCaptureProgress(capturePercent);
                }

                @Override
                public void onCaptureStatusUpdated(int msg) {
                    mCaptureProcessView.showCaptureProgressStatus(msg);
                }

                @Override
                public void onBatteryStatusUpdated(int batteryPercent) {
                    mCaptureProcessView.showBatteryStatus(batteryPercent);
                }

                @Override
                public void onDeviceDataCollected(DynoDevice dynoDevice) {
                    //No need to implement
                }

                @Override
                public void onServerResponseReceived(DynoDevice dynoDevice) {
                    //No need to implement
                }

                @Override
                public void onHealthDataStored(String sessionId) {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showResultUi(sessionId);
                }

                @Override
                public void onConnectFailed() {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureError(ERROR_TYPE_DYNO_CONNECT_FAILED);
                }

                @Override
                public void onCaptureTimeout() {
                    mCaptureManager.pause();
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureError(ERROR_TYPE_DYNO_CONNECT_TIMEOUT);
                }

                @Override
                public void onCaptureError() {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureError(ERROR_TYPE_DYNO_CONNECT_FAILED);
                }

                @Override
                public void onCaptureTimeTooLong() {
                    mCaptureProcessView.showCaptureEffect(false);
                    mCaptureProcessView.showCaptureTimeTooLong();
                }

                /**
                 * 手环有异常
                 */
                @Override
                public void onException(DynoDevice dynoDevice) {
                    mCaptureProcessView.showCaptureEffect(false);
                    if (dynoDevice == null) {
                        // In normal mode a null device maps to code 3 instead of the
                        // calibration-only code 4.
                        mCaptureProcessView.showCaptureError(ERROR_TYPE_SERVER_ANALYSE_FAILED);
                    } else {
                        mCaptureProcessView.showCaptureError(ERROR_TYPE_SERVER_CONNECT_FAILED);
                    }
                }

                // Calibration errors have no effect in normal mode.
                @Override
                public void onCalibrationError(String errorCodes) {
                }

            });
        }
    }
}

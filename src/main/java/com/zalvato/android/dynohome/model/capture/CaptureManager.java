/*
 * Coordinates a health-measurement capture: it drives Bluetooth scanning, connecting, practice,
 * calibration and device-info reads through a DynoDeviceManager, uploads each collected session to
 * a server, polls for the analysed result and stores finished results in the local health
 * database. Control runs through one worker HandlerThread. Bluetooth outcomes and the server steps
 * arrive as Messages whose what codes select a branch in the handler, and server replies post the
 * next step back onto that same handler, often delayed. Device events published on EventBus reach
 * processEventBus on the main thread and are forwarded to the current callbacks. start() must run
 * before scanning, connecting or reading, since it builds the handler that the device manager and
 * all message posting need; close() unwinds all of it.
 */
package com.zalvato.android.dynohome.model.capture;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DynoProfile;
import com.zalvato.android.dynohome.model.capture.bluetoothle.LogWriter;
import com.zalvato.android.dynohome.model.capture.bluetoothle.MessageEvent;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.capture.device.DynoBP;
import com.zalvato.android.dynohome.model.capture.device.DynoScale;
import com.zalvato.android.dynohome.model.capture.device.DynoSensor;
import com.zalvato.android.dynohome.model.database.healthdata.HealthDataDBOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.AddBPSessionOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetScaleResultByIdOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetTimeOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.InsertSessionDataOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.api.QueryCalibrationResultOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.QueryDynoSensorDataByIdOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.QueryDynoSensorDataByTimeOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.AddBPSessionParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudCalibrationResultEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudInsertSessionDataResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudQueryDynoSensorDataByTimeParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetScaleResultResponseEntity;
import com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyTestResult;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.google.protobuf.InvalidProtocolBufferException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;
import static com.zalvato.android.dynohome.utils.LogUtils.makeLogTag;
import static com.zalvato.android.dynohome.utils.Preconditions.checkNotNull;

/* This class responsible to communicate with user, bluetooth device, and server
 * */
public class CaptureManager implements CaptureManagerSource {

    //bluetooth
    private DynoDeviceManager mDynoDeviceManager;

    /**
     * Start of the time window for the result-by-time query. It is formatted from the server clock
     * on the first server-time reply after isFirstGetTime is set, and is reused as the lower bound
     * on every later poll.
     */
    private String mStartTime;
    /**
     * True until the first server-time reply of a query; that reply fixes mStartTime and clears
     * the flag. getResult(), start() and close() set it back to true.
     */
    private boolean isFirstGetTime;

    private static final String TAG = makeLogTag(CaptureManager.class);

    /**
     * Codes 0 to 5 are public while 6 to 12 are private to this class; a single handler switch
     * reads both ranges, so every code must stay distinct.
     */
    public static final int MSG_BLUETOOTH_DEVICE_FOUND = 0;
    public static final int MSG_BLUETOOTH_DEVICE_CONNECTED = 1;
    public static final int MSG_BLUETOOTH_DEVICE_DISCONNECTED = 2;
    public static final int MSG_BLUETOOTH_DEVICE_DATA_COLLECTED = 3;
    public static final int MSG_BLUETOOTH_DEVICE_EXCEPTION = 4;
    public static final int MSG_BLUETOOTH_DEVICE_CONNECT_FAILED = 5;


    /**
     * Private codes for the server steps; each one is posted only from inside this class, either
     * by a previous step or by a server callback.
     */
    private static final int MSG_UPLOAD_DATA_TO_SERVER = 6;
    private static final int MSG_TRY_GET_RESULT_FROM_SERVER = 7;
    private static final int MSG_TRY_GET_CAL_RESULT_FROM_SERVER = 8;
    private static final int MSG_GET_SERVER_TIME = 9;
    private static final int MSG_NETWORK_EXCEPTION = 10;
    private static final int MSG_SERVER_ERROR = 11;
    private static final int MSG_CAL_ERROR = 12;

    // retry times for get measurement result
    private static final int MAX_TIMES_GET_RESULT = 10;
    // retry times for get calibration result
    private static final int MAX_TIMES_GET_CAL_RESULT = 10;
    // retry times for upload measurement session data
    private static final int MAX_TIMES_UPLOAD_DATA = 10;
    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes.
     */
    private static final int CAPTURE_TIMEOUT = 2 * 60 * 1000;

    /**
     * Delay between measurement polls, also used by the time-based poll. With MAX_TIMES_GET_RESULT
     * at 10, the id-based poll sends 10 queries and gives up on the eleventh message, after at
     * least 11 × 5000 = 55000 ms of waiting from the upload.
     */
    private static final int PERIOD_WAIT_FOR_NEXT_GET_RESULT = 5000;
    /**
     * Calibration poll delay; by the same count, 10 not-ready replies mean at least 11 × 2000 =
     * 22000 ms of waiting before giving up.
     */
    private static final int PERIOD_WAIT_FOR_NEXT_GET_CAL_RESULT = 2000;

    private static final int PERIOD_WAIT_FOR_NEXT_UPLOAD = 5000;

    /**
     * Passed to the upload, id-based, calibration, server-time and time-based operations and
     * cleared in close(); the BP upload and scale-result operations are run without it.
     */
    private OperationManager mOperationManager;

    //device info read from the device
    DeviceInfoEntity mDeviceInfoEntity = null;

    /**
     * Set only by close() and cleared by start(); while true, the handler returns at once for
     * every message it dispatches.
     */
    private boolean isLoopStopped;
    /**
     * Gates the capture: while true, processEventBus ignores all events and the disconnect,
     * device-exception and connect-failed messages report nothing. Data-collected and server
     * messages don't check it, so an upload already queued still runs.
     */
    private boolean isCaptureCompleted;

    /**
     * Used to build the device manager, the DynoSensor in getResult() and the database helper.
     */
    private Context mContext;
    /**
     * Bound to mThread's looper; the device manager receives it in initBluetooth(), and server
     * callbacks post through it. It is null before start() and after close(), which is why
     * callbacks test it before posting.
     */
    private Handler mHandler;
    private HandlerThread mThread;

    /**
     * Each connect, practice or calibration call replaces mConnectDeviceCallback and clears
     * mReadDeviceCallback, and readDeviceInfo does the reverse, so at most one of the two is set
     * at a time.
     */
    private CaptureManagerSource.ScanDeviceCallback mScanDeviceCallback;
    private ConnectDeviceCallback mConnectDeviceCallback;
    private ReadDeviceCallback mReadDeviceCallback;
    /**
     * calibrationDevice sets mIsCalibration, practiceDevice sets mIsPractice, and connectDevice
     * clears both. mIsCalibration picks which poll follows a successful upload; mIsPractice skips
     * the upload entirely.
     */
    private boolean mIsCalibration = false;
    private boolean mIsPractice = false;

    //upload failed times
    private int mUploadRetryTimes = 0;
    private final int MAX_UPLOAD_RETRY_TIMES = 2;


    // result data
    private HealthDataEntity mHealthDataEntity;
    public static final String INTENT_ACTION = "com.zalvato.android.dynohome.capture.module.CaptureManager.HEALTH_DATA";
    public static final String HEALTH_DATA_KEY = "HEALTH_SCAN_DATA";


    /**
     * Registers for device events, creates the worker thread when none exists, builds a fresh
     * device manager and resets the capture flags. The thread must exist first because
     * initBluetooth hands mHandler to the device manager; with the order reversed, the manager
     * would get a null handler on the first start.
     */
    @Override
    public void start() {
        LOGD(TAG, "CaptureManager start now");
        // Guarded because EventBus throws when the same subscriber registers twice, and start()
        // may run again after pause().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // After pause() the thread survives, so a second start() reuses it; after close() mThread
        // is null, and a new thread and handler are made.
        if (mThread == null) {
            initHandler();
        }
        // Builds a new device manager on every start.
        initBluetooth(mContext);
        isCaptureCompleted = false;
        // Clearing isLoopStopped lets the handler process messages again after a close().
        isLoopStopped = false;
        isFirstGetTime = true;
    }


    /**
     * Setting isCaptureCompleted stops processEventBus from forwarding further device events; it
     * is only set when a manager exists. Unlike close(), pending server operations in
     * mOperationManager are left alone.
     */
    @Override
    public void pause() {
        // Pause tears down only Bluetooth and queued messages. The EventBus registration, worker
        // thread and callbacks stay, so start() after pause reuses the existing HandlerThread.
        if (mDynoDeviceManager != null) {
            isCaptureCompleted = true;
            mDynoDeviceManager.onDestroy();
            mDynoDeviceManager = null;
        }

        if (mHandler != null) {
            // Drops queued and delayed messages, such as scheduled result polls.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void stop() {
        LOGD(TAG, "CaptureManager stop now");
        // stop() does exactly what close(), so the manager must be started again before further
        // use.
        close();
    }

    /**
     * Tears down in order: the EventBus subscription, pending server operations, the callbacks,
     * the device manager, then the worker thread. The callbacks are nulled before the thread
     * stops, so any message still being handled finds no listener.
     */
    @Override
    public void close() {
        LOGD(TAG, "CaptureManager close now");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cancel all pending operations
        mOperationManager.clear();

        mScanDeviceCallback = null;
        mConnectDeviceCallback = null;
        mReadDeviceCallback = null;
        isFirstGetTime = true;
        if (mDynoDeviceManager != null) {
            isCaptureCompleted = true;
            mDynoDeviceManager.onDestroy();
            mDynoDeviceManager = null;
        }

        if (mThread != null) {
            // isLoopStopped is set before the queue is cleared and the looper quits, so any
            // message dispatched from here on returns without doing anything.
            isLoopStopped = true;
            mHandler.removeCallbacksAndMessages(null);
            // quitSafely lets the looper exit once the messages already due are handled; the queue
            // was just emptied, so it exits after the current message.
            mThread.quitSafely();
            mThread = null;
            // Nulling mHandler makes server callbacks that arrive after close skip posting, since
            // each one tests mHandler first.
            mHandler = null;
        }
    }

    /**
     * Only stores the context and makes the operation manager; no thread or Bluetooth manager
     * exists until start().
     */
    public CaptureManager(Context context) {
        mContext = context;
        mOperationManager = new OperationManager();
    }


    /**
     * Called from start() after initHandler(), so the manager is bound to the live handler. A
     * failed Bluetooth init is only logged; the manager is kept, and later calls still reach it.
     */
    private void initBluetooth(Context context) {
        mDynoDeviceManager = new DynoDeviceManager(context, mHandler);
        if (!mDynoDeviceManager.initBluetooth()) {
            LOGE(TAG, "Failed to turn on Bluetooth");
        }
    }

    /**
     * Replaces any earlier scan callback; each device found reaches it as
     * MSG_BLUETOOTH_DEVICE_FOUND on the worker thread. Requires start() first, since
     * mDynoDeviceManager is null before it and after pause().
     */
    @Override
    public void startDeviceScan(@NonNull ScanDeviceCallback callback) {
        checkNotNull(callback);
        mScanDeviceCallback = callback;
        mDynoDeviceManager.scanDevice(true);
    }

    @Override
    public void stopDeviceScan() {
        try
        {
            // The callback is dropped first, so even if stopScan throws, for example with no
            // manager, later found-device messages reach no one.
            mScanDeviceCallback = null;
            mDynoDeviceManager.stopScan();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Hands the manager's current device list to the callback synchronously on the caller's
     * thread. Any exception, including one from a missing manager, is printed, and the callback is
     * then not called.
     */
    @Override
    public void getDevices(@NonNull LoadDevicesCallback callback) {
        try
        {
            checkNotNull(callback);
            CopyOnWriteArrayList<BTDevice> list = mDynoDeviceManager.getDynoDevices();
            callback.onDevicesLoaded(list);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Reads the remembered device name from SPUtils with a fixed fallback per type; any other type
     * returns null. The cast assumes the stored value is a String.
     */
    @Override
    public String getDefaultDeviceName(int type) {
        if (type == DynoDevice.DYNO_SENSOR) {
            return (String) SPUtils.get("KEY_DEFAULT_SENSOR_NAME", "DSR 0000");
        } else if (type == DynoDevice.DYNO_SCALE) {
            return (String) SPUtils.get("KEY_DEFAULT_SCALE_NAME", "No Scale");
        } else if (type == DynoDevice.DYNO_BP) {
            return (String) SPUtils.get("KEY_DEFAULT_BP_NAME", "No BP");
        }
        return null;
    }

    /**
     * A null device skips Bluetooth: getResult() instead queries the server by time window. With
     * no device manager (before start() or after pause()), nothing happens and the callback is
     * never invoked.
     */
    @Override
    public void connectDevice(@Nullable BTDevice device, @NonNull ConnectDeviceCallback callback) {
        LOGD(TAG, "Start to normal capture");
        checkNotNull(callback);
        mConnectDeviceCallback = callback;
        mReadDeviceCallback = null;
        mIsCalibration = false;
        mIsPractice = false;
        if (mDynoDeviceManager != null) {
            if (device == null) {
                getResult();
            } else {
                mDynoDeviceManager.connectDevice(device);
            }
        }
    }

    /**
     * Practice runs the capture, but MSG_BLUETOOTH_DEVICE_DATA_COLLECTED skips the upload, so no
     * server result follows. The device, even null, is passed straight to the manager.
     */
    @Override
    public void practiceDevice(@Nullable BTDevice device, @NonNull ConnectDeviceCallback callback) {
        LOGD(TAG, "Start to practice");
        checkNotNull(callback);
        mConnectDeviceCallback = callback;
        mReadDeviceCallback = null;
        mIsCalibration = false;
        mIsPractice = true;
        if (mDynoDeviceManager != null) {
            mDynoDeviceManager.practiceDevice(device);
        }
    }

    /**
     * Unlike connectDevice, a null device here does nothing at all, though the callback and
     * calibration mode are already stored.
     */
    @Override
    public void calibrationDevice(@Nullable BTDevice device, @NonNull ConnectDeviceCallback callback) {
        LOGD(TAG, "Start to calibration");
        checkNotNull(callback);
        mConnectDeviceCallback = callback;
        mReadDeviceCallback = null;
        mIsCalibration = true;
        mIsPractice = false;
        if (mDynoDeviceManager != null && device != null) {
            mDynoDeviceManager.calibrationDevice(device);
        }
    }

    /**
     * Clears isCaptureCompleted so device-info events pass processEventBus. It clears the connect
     * callback, so capture events reach no one and a connect failure goes to the read callback.
     * Requires start() first, as mDynoDeviceManager is used without a check.
     */
    @Override
    public void readDeviceInfo(@Nullable BTDevice device, @NonNull ReadDeviceCallback readCallback) {
        checkNotNull(readCallback);
        isCaptureCompleted = false;
        mConnectDeviceCallback = null;
        mReadDeviceCallback = readCallback;
        mDynoDeviceManager.readDevice(device);
    }


    /**
     * Stage values in the server's result replies, matched against getStage() in both result
     * polls; any other stage is reported as a network exception.
     */
    private static final int ANALYZING = 0;
    private static final int DONE = 1;
    private static final int FAILED = 2;

    /* process device events posted on the EventBus */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processEventBus(MessageEvent event) {
        // Runs on the main thread (ThreadMode.MAIN), unlike the handler messages. Once
        // isCaptureCompleted is set by completion, too-long capture, disconnect, device exception,
        // connect failure, pause or close, every later event is dropped until start() or
        // readDeviceInfo() resets it.
        if (isCaptureCompleted) {
            return;
        }

        //read data
        //read serial number
        if (event.name.equals("EVENT_DEVICE_SERIAL_NUM")) {
            LOGD(TAG, "get serial num " + event.content);
            // The serial number starts a new entity, so the info events are expected in the order
            // serial, hardware, firmware, software; revisions arriving before the first serial
            // number are dropped.
            mDeviceInfoEntity = new DeviceInfoEntity();
            mDeviceInfoEntity.setSerialNumber(event.content);
            //read hardware
        } else if (event.name.equals("EVENT_DEVIE_HW_REVISION")) {
            LOGD(TAG, "get hw " + event.content);
            if (mDeviceInfoEntity != null) {
                mDeviceInfoEntity.setHardwareRevision(event.content);
            }
            //read firmware
        } else if (event.name.equals("EVENT_DEVICE_FW_REVISION")) {
            LOGD(TAG, "get fw " + event.content);
            if (mDeviceInfoEntity != null) {
                mDeviceInfoEntity.setFirmwareRevision(event.content);
            }
            //read software
        } else if (event.name.equals("EVENT_DEVICE_SW_REVISION")) {
            LOGD(TAG, "get sw " + event.content);
            if (mDeviceInfoEntity != null) {
                mDeviceInfoEntity.setSoftwareRevision(event.content);
            }
            //send info to the read callback
            if (mReadDeviceCallback != null) {
                // The software revision is treated as the last field: it alone triggers the
                // callback, which receives null if no serial event came first.
                mReadDeviceCallback.onDeviceInfoCollected(mDeviceInfoEntity);
            }

        } else if (event.name.equals("EVENT_CAPTURE_COMPLETED")) {
            // Marking completion first means no further event, including a late error, reaches the
            // callback for this capture.
            isCaptureCompleted = true;
            if (mConnectDeviceCallback != null) {
                mConnectDeviceCallback.onCaptureCompleted();
            }

        } else if (event.name.equals("EVENT_CAPTURE_PROGRESS")) {
            // Integer.valueOf throws NumberFormatException unless the content is a decimal
            // integer: "42" works, "42%" does not.
            int progress = Integer.valueOf(event.content);
            if (mConnectDeviceCallback != null) {
                mConnectDeviceCallback.onCaptureProgressUpdated(progress);
            }
        } else if (event.name.equals("EVENT_CAPTURE_TIMEOUT")) {

        } else if (event.name.equals("EVENT_CAPTURE_ERROR")) {
            // Unlike the other terminal events, this does not set isCaptureCompleted; it reports
            // the error and empties the worker queue, cancelling a pending upload or poll.
            if (mConnectDeviceCallback != null) {
                mConnectDeviceCallback.onCaptureError();
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

        } else if (event.name.equals("EVENT_CAPTURE_STATUS")) {
            if (mConnectDeviceCallback != null) {
                // The status name is converted with the enum's valueOf, which throws on an unknown
                // name, and only its ordinal is passed on; reordering the CAPTURE_STATUS_FLAG
                // constants changes the numbers callers receive.
                mConnectDeviceCallback.onCaptureStatusUpdated(
                        DynoProfile.CAPTURE_STATUS_FLAG.valueOf(event.content).ordinal());
            }

        } else if (event.name.equals("EVENT_BATTERY_STATUS")) {
            if (mConnectDeviceCallback != null) {
                mConnectDeviceCallback.onBatteryStatusUpdated(Integer.valueOf(event.content));
            }
            
        } else if (event.name.equals("EVENT_CAPTURE_TIME_TOO_LONG")) {
            // Ends the capture like EVENT_CAPTURE_COMPLETED, but reports onCaptureTimeTooLong
            // instead.
            isCaptureCompleted = true;
            if (mConnectDeviceCallback != null) {
                mConnectDeviceCallback.onCaptureTimeTooLong();
            }

        } else if (event.name.equals("BP_EVENT_PRESSURE_VALUE")) {

        }
    }

    /**
     * Starts the worker thread and binds a handler to its looper. Every Bluetooth and server
     * message is handled here one at a time, in post order, or by due time for delayed ones.
     */
    private void initHandler() {
        mThread = new HandlerThread("CaptureManager");
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (isLoopStopped) {
                    return;
                }
                switch (msg.what) {
                    case MSG_BLUETOOTH_DEVICE_FOUND: {
                        LOGD(TAG, "MSG_BLUETOOTH_DEVICE_FOUND");
                        // msg.obj carries the BTDevice for device messages; the cast yields null
                        // when a message was posted without one.
                        BTDevice device = (BTDevice) msg.obj;
                        if (mScanDeviceCallback != null) {
                            mScanDeviceCallback.onBtDeviceScan(device);
                        }
                        break;
                    }

                    case MSG_BLUETOOTH_DEVICE_CONNECTED: {
                        LOGD(TAG, "MSG_BLUETOOTH_DEVICE_CONNECTED");
                        BTDevice device = (BTDevice) msg.obj;
                        if (mConnectDeviceCallback != null) {
                            // Only the device type, from getBTDeviceType, is passed on; the
                            // BTDevice itself stays here.
                            mConnectDeviceCallback.onDeviceConnected(new DynoDevice(getBTDeviceType(device)));
                        }
                        break;
                    }

                    case MSG_BLUETOOTH_DEVICE_DISCONNECTED: {
                        LOGD(TAG, "MSG_BLUETOOTH_DEVICE_DISCONNECTED");
                        BTDevice device = (BTDevice) msg.obj;
                        // The first of disconnect, device exception or connect failure wins: it
                        // sets isCaptureCompleted, so later messages of these kinds are silent.
                        // Clearing the queue drops any pending upload or result poll.
                        if (!isCaptureCompleted) {
                            isCaptureCompleted = true;
                            if (mConnectDeviceCallback != null) {
                                mConnectDeviceCallback.onDeviceDisconnected(new DynoDevice(getBTDeviceType(device)));
                            }
                            if (mHandler != null) {
                                mHandler.removeCallbacksAndMessages(null);
                            }

                        }
                        break;
                    }

                    case MSG_BLUETOOTH_DEVICE_DATA_COLLECTED: {
                        LogWriter.writeLogTxtFile("UploadDataToServer-1");
                        LOGD(TAG, "MSG_BLUETOOTH_DEVICE_DATA_COLLECTED");
                        BTDevice device = (BTDevice) msg.obj;
                        if (mConnectDeviceCallback != null) {
                            mConnectDeviceCallback.onDeviceDataCollected(
                                    new DynoDevice(getBTDeviceType(device)));
                        }
                        // Each new capture starts the retry count from zero.
                        mUploadRetryTimes = 0;
                        // Practice data is reported but never uploaded. The upload is posted as a
                        // new message rather than called here, so it runs after this message
                        // returns, on the same thread.
                        if (!mIsPractice) {
                            if (mHandler != null) System.out.println("============" + "上传数据" + "============3");
                            LogWriter.writeLogTxtFile("UploadDataToServer-2");
                            Message.obtain(mHandler, MSG_UPLOAD_DATA_TO_SERVER, device).sendToTarget();
                        }
                        break;
                    }

                    case MSG_BLUETOOTH_DEVICE_EXCEPTION: {
                        LOGD(TAG, "MSG_BLUETOOTH_DEVICE_EXCEPTION");
                        BTDevice device = (BTDevice) msg.obj;
                        // Also posted from the upload step with no obj when the session data is
                        // null or unparsable. The device is then null, getBTDeviceType returns
                        // UNKNOWN_DEVICE, and both callbacks may be told.
                        if (!isCaptureCompleted) {
                            isCaptureCompleted = true;
                            if (mConnectDeviceCallback != null) {
                                mConnectDeviceCallback.onCaptureError();
                            }
                            if (mReadDeviceCallback != null) {
                                // The second argument here is 2, while MSG_NETWORK_EXCEPTION
                                // passes 1, so the receiver can tell the two paths apart.
                                mReadDeviceCallback.onException(new DynoDevice(getBTDeviceType(device), 2));
                            }
                            if (mHandler != null) {
                                mHandler.removeCallbacksAndMessages(null);
                            }
                        }

                        break;
                    }

                    case MSG_BLUETOOTH_DEVICE_CONNECT_FAILED: {
                        LOGD(TAG, "MSG_BLUETOOTH_DEVICE_CONNECT_FAILED");
                        if (!isCaptureCompleted) {
                            isCaptureCompleted = true;
                            if (mConnectDeviceCallback != null) {
                                // The connect callback takes priority; the read callback hears of
                                // a failure only when no connect was in progress, and it gets a
                                // null device.
                                mConnectDeviceCallback.onConnectFailed();
                            } else if (mReadDeviceCallback != null) {
                                mReadDeviceCallback.onException(null);
                            }

                            if (mHandler != null) {
                                mHandler.removeCallbacksAndMessages(null);
                            }
                        }
                        break;
                    }

                    case MSG_UPLOAD_DATA_TO_SERVER: {
                        LogWriter.writeLogTxtFile("UploadDataToServer-3");
                        System.out.println("============" + "上传数据"+ "============2");
                        LOGD(TAG, "MSG_UPLOAD_DATA_TO_SERVER");
                        BTDevice device = (BTDevice) msg.obj;
                        // Handles sensor, scale and BP data alike; the branch taken inside depends
                        // on the device class.
                        processMsgUploadDataToServer(device);
                        break;
                    }

                    case MSG_TRY_GET_RESULT_FROM_SERVER: {
                        LOGD(TAG, "MSG_TRY_GET_RESULT_FROM_SERVER");
                        BTDevice device = (BTDevice) msg.obj;
                        processMsgTryGetResultFromServer(device);
                        break;
                    }

                    case MSG_TRY_GET_CAL_RESULT_FROM_SERVER: {
                        LOGD(TAG, "MSG_TRY_GET_CAL_RESULT_FROM_SERVER");
                        BTDevice device = (BTDevice) msg.obj;
                        processMsgTryGetCalResultFromServer(device);
                        break;
                    }

                    case MSG_GET_SERVER_TIME: {
                        LOGD(TAG, "MSG_GET_SERVER_TIME");
                        BTDevice device = (BTDevice) msg.obj;
                        processMsgGetServerTime(device);
                        break;
                    }

                    case MSG_NETWORK_EXCEPTION: {
                        LOGD(TAG, "MSG_NETWORK_EXCEPTION");
                        // Every post of this code carries no obj, so device is null here, and the
                        // callback receives a DynoDevice of UNKNOWN_DEVICE type.
                        BTDevice device = (BTDevice) msg.obj;
                        if (mConnectDeviceCallback != null) {
                            mConnectDeviceCallback.onException(new DynoDevice(getBTDeviceType(device), 1));
                        }
                        break;
                    }

                    case MSG_SERVER_ERROR: {
                        LOGD(TAG, "MSG_SERVER_ERROR");
                        if (mConnectDeviceCallback != null) {
                            // Server-side analysis failure from the id-based poll; the callback
                            // gets null rather than a device.
                            mConnectDeviceCallback.onException(null);
                        }
                        break;
                    }

                    case MSG_CAL_ERROR: {
                        LOGD(TAG, "MSG_CAL_ERROR");
                        // obj is the comma-joined error-code string built in the calibration poll.
                        String error = (String) msg.obj;
                        if (mConnectDeviceCallback != null) {
                            mConnectDeviceCallback.onCalibrationError(error);
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * The order of the instanceof checks decides the type; a null device fails all three and gives
     * UNKNOWN_DEVICE.
     */
    private int getBTDeviceType(BTDevice device) {
        if (device instanceof DynoSensor) {
            return DynoDevice.DYNO_SENSOR;
        } else if (device instanceof DynoScale) {
            return DynoDevice.DYNO_SCALE;
        } else if (device instanceof DynoBP) {
            return DynoDevice.DYNO_BP;
        }
        return DynoDevice.UNKNOWN_DEVICE;
    }

    //start to get response from server by time: at the first time we query <server time, server time>,
    //afterwards from that start time to the current server time
    private void getResult() {

        // A new DynoSensor, built with a null second argument, carries state between messages
        // through the time-based poll. isFirstGetTime is reset so the next server-time reply fixes
        // a new start time.
        BTDevice device = new DynoSensor(mContext,null);
        isFirstGetTime = true;
        Message.obtain(mHandler, MSG_GET_SERVER_TIME, device).sendToTarget();
    }

    //upload to dynocloud, and get session id
    private void processMsgUploadDataToServer(final BTDevice device) {
        // Reads the session bytes once; null data or bytes that don't parse end as a device
        // exception, not a network one.
        byte[] sessionData = device.getData();
        LogWriter.writeLogTxtFile("UploadDataToServer-4");
        if (device.getData() == null) {
            LOGE(TAG, "Upload session data is empty");
            if (mHandler != null) {
                Message.obtain(mHandler, MSG_BLUETOOTH_DEVICE_EXCEPTION).sendToTarget();
            }
        } else if ((device instanceof DynoSensor) || (device instanceof DynoScale)) {
            System.out.println("============" + "上传数据"+ "============1");
            LogWriter.writeLogTxtFile("UploadDataToServer-5");
            InsertSessionDataOperation operation = new InsertSessionDataOperation();
            ZalvaTo.SessionData upload_data = null;
			try {
				// The bytes must be a serialized SessionData. The end time is overwritten with the
				// phone's current epoch milliseconds, and a new message is built because protobuf
				// messages are immutable.
				upload_data = ZalvaTo.SessionData.parseFrom(sessionData);
                upload_data = upload_data.toBuilder().setEndTime(new Date().getTime()).build();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
                if (mHandler != null) {
                    Message.obtain(mHandler, MSG_BLUETOOTH_DEVICE_EXCEPTION).sendToTarget();
                }
                return;
			}

            /*
             * Timeout in milliseconds: 10 seconds, increased by 10 seconds per retry
             */
            int nTimeout = (mUploadRetryTimes + 1) * 10 * 1000;
            // The same device object travels in every later message, so the session id set on
            // success and the result counter stay with it across polls.
            operation.run(operation.generateParams(upload_data.toByteArray()), new OperationCallBack<DynoCloudInsertSessionDataResponseEntity, DynoCloudUtils.ErrorEvent>() {
                @Override
                public void onSuccess(DynoCloudInsertSessionDataResponseEntity entity) {
                    LogWriter.writeLogTxtFile("UploadDataToServer-6-Success");
                    String sessionId = entity.getSession_id();
                    // A success reply without a session id is only logged: no poll is scheduled
                    // and no callback is told, so the capture gets no further message.
                    if (sessionId == null) {
                        LOGE(TAG, "Upload session data couldn't get session id");
                    } else {
                        LOGD(TAG, "Upload session data successful, session id = " + sessionId);
                        device.setSessionId(sessionId);
                        if (mHandler != null) {
                            // Each branch polls the server for the session's result after a
                            // wait; the poll stores it and reports it to the callback.
                            if (mIsCalibration) {
                                LogWriter.writeLogTxtFile("UploadDataToServer-7-mIsCalibration");
                                LOGD(TAG, "Wait " + PERIOD_WAIT_FOR_NEXT_GET_CAL_RESULT + " ms then try get response from server");
                                // Calibration results are fetched by the calibration poll after
                                // 2000 ms, and normal ones by the measurement poll after 5000 ms.
                                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TRY_GET_CAL_RESULT_FROM_SERVER, device), PERIOD_WAIT_FOR_NEXT_GET_CAL_RESULT);
                            } else {
                                LogWriter.writeLogTxtFile("UploadDataToServer-7-mIsNotCalibration");
                                LOGD(TAG, "Wait " + PERIOD_WAIT_FOR_NEXT_GET_RESULT + " ms then try get response from server");
                                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TRY_GET_RESULT_FROM_SERVER, device), PERIOD_WAIT_FOR_NEXT_GET_RESULT);
                            }
                        }
                    }
                }

                @Override
                public void onFail(DynoCloudUtils.ErrorEvent event) {
                    LOGE(TAG, "Upload session data failed, error message = " + event.getErrMsg());
                    LogWriter.writeLogTxtFile("UploadDataToServer-6-Fail");
                    System.out.println("============" + "上传数据错误"+ "============3" + "==>" + event.getErrMsg());
                    if (mHandler != null) {
                        // Upload failure goes straight to a network exception; no retry is
                        // scheduled here.
                        Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                    }
                }
            }, false, mOperationManager, 0);
        } else if (device instanceof DynoBP) {
            AddBPSessionOperation operation = new AddBPSessionOperation();
            // The whole byte array, from offset 0 to its length, is parsed as one BP reply; only
            // systolic and diastolic are sent.
            BPReplyTestResult bpResponse = new BPReplyTestResult(device.getData(), 0, device.getData().length);
            AddBPSessionParamsEntity entity = new AddBPSessionParamsEntity();
            entity.setSystolic(bpResponse.getSystolic());
            entity.setDiastolic(bpResponse.getDiastolic());
            operation.run(entity, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                @Override
                public void onSuccess(DynoCloudEmptyData dyno) {
                    // Success only logs: no session id is kept and no poll is posted, so no BP
                    // result comes back through a callback on this path.
                    LOGD(TAG, "Upload BP session data successful.");
                }

                @Override
                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                    LOGD(TAG, "Upload BP session data failed, error = " + errorEvent.getErrMsg());
                    if (mHandler != null) {
                        Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                    }
                }
            });
        }
    }


    //get result according to session Id
    private void processMsgTryGetResultFromServer(final BTDevice device) {
        // Only posted after an upload success that set the session id, so a null id here is
        // reported as a network exception.
        String deviceSessionId = device.getSessionId();
        if (deviceSessionId == null) {
            LOGE(TAG, "Session Id is empty");
            if (mHandler != null) {
                Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
            }
        } else {
            LogWriter.writeLogTxtFile("GetResultFromServer-8");
            if (device instanceof DynoSensor) {
                // Counts attempts per device: counts 0 to 9 each send one query, and the eleventh
                // message, seeing 10, gives up. The counter is raised right after run() is called,
                // whatever the reply, so a failed request still uses an attempt.
                if (device.getResultTimes() < MAX_TIMES_GET_RESULT) {
                    QueryDynoSensorDataByIdOperation operation = new QueryDynoSensorDataByIdOperation();
                    String sessionId = deviceSessionId;
                    operation.run(sessionId, new OperationCallBack<MeasurementDataReadFromServer.MeasurementDynoSingle, DynoCloudUtils.ErrorEvent>() {
                        @Override
                        public void onSuccess(MeasurementDataReadFromServer.MeasurementDynoSingle data) {
                            int status = data.getStage();
                            LOGD(TAG, "Server analyzing stage = " + status);
                            LogWriter.writeLogTxtFile("GetResultFromServer-9-Success-" + status);
                            switch (status) {
                                // Not finished yet: the same message is re-posted after 5000 ms,
                                // and the attempt check above bounds the loop.
                                case ANALYZING:
                                    LOGD(TAG, "Server analyzing not completed, wait " + PERIOD_WAIT_FOR_NEXT_GET_RESULT + " ms then try get result at "
                                            + device.getResultTimes() + " times");
                                    if (mHandler != null) {
                                        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TRY_GET_RESULT_FROM_SERVER, device), PERIOD_WAIT_FOR_NEXT_GET_RESULT);
                                    }
                                    break;
                                case DONE:
                                    LOGD(TAG, "Server analyzing completed");
                                    // The reply is stored on the device before
                                    // processResultFromServer, which reads it back from there.
                                    device.setMeasurementData(data);
                                    processResultFromServer(device);
                                    break;
                                case FAILED:
                                    LOGE(TAG, "Server analyzing failed");
                                    // Analysis failure goes to MSG_SERVER_ERROR, while an unknown
                                    // stage is treated as a network problem.
                                    device.setErrorCode(DynoCloudUtils.ErrorEvent.ERROR_UNKNOWN_ERROR.getEvent());
                                    if (mHandler != null) {
                                        Message.obtain(mHandler, MSG_SERVER_ERROR).sendToTarget();
                                    }
                                    break;
                                default:
                                    LOGE(TAG, "Server analyzing stage unknown");
                                    if (mHandler != null) {
                                        Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                            LOGE(TAG, "Get session result failed, error message = " + errorEvent.getErrMsg());
                            LogWriter.writeLogTxtFile("GetResultFromServer-9-Fail");
                            if (mHandler != null) {
                                Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                            }
                        }
                    }, false, mOperationManager);
                    device.increaseGetResponseTime();
                } else {
                    LOGD(TAG, "Get session data failed after trying " + MAX_TIMES_GET_RESULT + " times");
                    if (mHandler != null) {
                        Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                    }
                }
            } else if (device instanceof DynoScale) {
                // The scale result is only stored on the device with setEntity and logged; no
                // callback, attempt count or retry follows, and a failure is ignored.
                LOGD(TAG, "try to get scale result from server.");
                GetScaleResultByIdOperation operation = new GetScaleResultByIdOperation();
                operation.run(deviceSessionId, new OperationCallBack<GetScaleResultResponseEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(GetScaleResultResponseEntity result) {
                        ((DynoScale) device).setEntity(result);
                        LOGD(TAG, "get weight = " + result.getWeight());
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {

                    }
                });
            } else if (device instanceof DynoBP) {
                // BP devices never reach here, since the BP upload schedules no poll; this branch
                // only logs.
                LOGD(TAG, "try to get BP result from server.");
            }

        }
    }

    //get calibration result from server
    private void processMsgTryGetCalResultFromServer(final BTDevice device) {
        // Same structure as the measurement poll, but success and not-ready are signalled
        // differently: a reply with a null error list means success, and the not-ready state
        // arrives as onFail with the no-data error message.
        String deviceSessionId = device.getSessionId();
        if (deviceSessionId == null) {
            LOGE(TAG, "Session Id is empty");
            if (mHandler != null) {
                Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
            }
        } else {
            LogWriter.writeLogTxtFile("GetCalResultFromServer-8");
            // Attempts use the same getResultTimes counter as measurement polls: 10 queries at
            // 2000 ms spacing before giving up.
            if (device.getResultTimes() < MAX_TIMES_GET_CAL_RESULT) {
                QueryCalibrationResultOperation operation = new QueryCalibrationResultOperation();
                String sessionId = deviceSessionId;
                operation.run(sessionId, new OperationCallBack<DynoCloudCalibrationResultEntity, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudCalibrationResultEntity entity) {
                        if (entity.getError_codes() == null) {
                            LogWriter.writeLogTxtFile("GetCalResultFromServer-9-Success-1");
                            LOGD(TAG, "Server calibration analyzing SUCCESSFUL");
                            if (mConnectDeviceCallback != null) {
                                // Calibration success reports a DynoDevice with null data and
                                // stores nothing locally.
                                mConnectDeviceCallback.onServerResponseReceived(new DynoDevice(getBTDeviceType(device), null));
                            }
                        } else {
                            //error_list
                            LogWriter.writeLogTxtFile("GetCalResultFromServer-9-Success-2");
                            LOGE(TAG, "Server calibration analyzing FAILED, error message = " + entity.getError_codes().toString());
                            device.setErrorCode(DynoCloudUtils.ErrorEvent.ERROR_UNKNOWN_ERROR.getEvent());
                            String error = "";
                            // Joins the codes with commas and no trailing comma: a list of 3 and 7
                            // becomes "3,7", and a one-item list gives just that item.
                            for (int i = 0; i < entity.getError_codes().size(); i++) {
                                error += entity.getError_codes().get(i);
                                if (i != entity.getError_codes().size() - 1) {
                                    error += ",";
                                }
                            }
                            if (mHandler != null) {
                                Message.obtain(mHandler, MSG_CAL_ERROR, error).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                        // Not-ready is recognised by comparing the error message string with
                        // ERROR_NO_DATA_EXCEPTION's message; any other failure is final.
                        if (errorEvent.getErrMsg().equals(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION.getErrMsg())) {
                            //data not ready
                            LogWriter.writeLogTxtFile("GetCalResultFromServer-9-Fail-1");
                            LOGD(TAG, "Server analyzing not completed, wait " + PERIOD_WAIT_FOR_NEXT_GET_CAL_RESULT + " ms then try get result at "
                                    + device.getResultTimes() + " times");
                            if (mHandler != null) {
                                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TRY_GET_CAL_RESULT_FROM_SERVER, device), PERIOD_WAIT_FOR_NEXT_GET_CAL_RESULT);
                            }
                        } else {
                            LogWriter.writeLogTxtFile("GetCalResultFromServer-9-Fail-2");
                            LOGE(TAG, "Get calibration result FAILED, error message = " + errorEvent.getErrMsg());
                            if (mHandler != null) {
                                Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                            }
                        }
                    }
                }, false, mOperationManager);
                device.increaseGetResponseTime();
            } else {
                LOGD(TAG, "Get calibration result failed after trying " + MAX_TIMES_GET_CAL_RESULT + " times");
                if (mHandler != null) {
                    Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                }
            }
        }
    }

    /**
     * Reports first and stores second: the callback gets onServerResponseReceived with the new
     * entity, then processHealthData saves it and calls onHealthDataStored. A device with no
     * measurement data produces neither.
     */
    private void processResultFromServer(BTDevice device) {
        if (device.getMeasurementData() != null) {
            HealthDataEntity healthDataEntity = new HealthDataEntity(device.getMeasurementData());
            healthDataEntity.print();
            //send back response to the callback
            if (mConnectDeviceCallback != null) {
                mConnectDeviceCallback.onServerResponseReceived(new DynoDevice(getBTDeviceType(device), healthDataEntity));
            }

            //save to SQL
            processHealthData(healthDataEntity);
        }
    }

    /**
     * Fetches the server clock so the query window uses server time rather than the phone's. Each
     * call builds its own SimpleDateFormat in the default time zone; the pattern gives seconds
     * precision plus a numeric offset such as +0000.
     */
    private void processMsgGetServerTime(final BTDevice device) {
        GetTimeOperation operation = new GetTimeOperation();
        operation.run(new DynoCloudEmptyData(), new OperationCallBack<String, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(String time) {
                // The reply is expected to be epoch milliseconds as a decimal string; anything
                // else makes Long.valueOf throw NumberFormatException.
                Long timeMillis = Long.valueOf(time);
                Date date = new Date(timeMillis); // 参数为毫秒
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
                // First reply: start and end are both this time, a zero-length window. Later
                // replies keep that start and move the end to the current server time, so each
                // poll widens the window: start S, then about [S, S+5 s], then about [S, S+10 s].
                if (isFirstGetTime) {
                    isFirstGetTime = false;
                    mStartTime = simpleDateFormat.format(date);
                    tryGetResponseFromServerByTime(device, mStartTime, mStartTime);
                } else {
                    //query from the first start time to the current server time
                    String endTime = simpleDateFormat.format(date);
                    tryGetResponseFromServerByTime(device, mStartTime, endTime);
                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                LOGE(TAG, "Get time failed, error message = " + errorEvent.getErrMsg());
                if (mHandler != null) {
                    Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                }
            }
        }, false, mOperationManager);
    }

    //try to get response from server by start time & end time
    private void tryGetResponseFromServerByTime(final BTDevice device, String startTime, String endTime) {
        // Unlike the id-based poll, nothing here compares getResultTimes with a maximum. Not-ready
        // replies re-post MSG_GET_SERVER_TIME after 5000 ms until a final stage, another failure
        // or a cleared queue ends the loop.
        QueryDynoSensorDataByTimeOperation operation = new QueryDynoSensorDataByTimeOperation();
        operation.run(new DynoCloudQueryDynoSensorDataByTimeParamsEntity(startTime, endTime),
                new OperationCallBack<MeasurementDataReadFromServer.MeasurementDynoSingle, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(MeasurementDataReadFromServer.MeasurementDynoSingle data) {
                        int status = data.getStage();
                        LOGD(TAG, "Server analyzing stage = " + status);
                        switch (status) {
                            case ANALYZING:
                                LOGD(TAG, "Server analyzing not completed, wait " + PERIOD_WAIT_FOR_NEXT_GET_RESULT + " ms then try get result at "
                                        + device.getResultTimes() + " times");
                                if (mHandler != null) {
                                    // Re-polling goes through MSG_GET_SERVER_TIME rather than
                                    // straight back here, so the window end is refreshed each
                                    // time.
                                    mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_GET_SERVER_TIME, device), PERIOD_WAIT_FOR_NEXT_GET_RESULT);
                                }
                                break;
                            case DONE:
                                LOGD(TAG, "Server analyzing completed");
                                device.setMeasurementData(data);
                                processResultFromServer(device);
                                break;
                            case FAILED:
                                LOGE(TAG, "Server analyzing failed");
                                // In this path a failed analysis is reported as a network
                                // exception, not MSG_SERVER_ERROR.
                                device.setErrorCode(DynoCloudUtils.ErrorEvent.ERROR_UNKNOWN_ERROR.getEvent());
                                if (mHandler != null) {
                                    Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                                }
                                break;
                            default:
                                LOGE(TAG, "Server analyzing stage unknown");
                                if (mHandler != null) {
                                    Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                        if (mHandler != null) {
                            // The not-ready case is matched by comparing the event code with the
                            // ordinal of ERROR_NO_DATA_EXCEPTION.
                            if (errorEvent.getEvent() == DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION.ordinal()) {
                                LOGD(TAG, "Session result not ready, wait " + PERIOD_WAIT_FOR_NEXT_GET_RESULT + " ms then try get result at "
                                        + device.getResultTimes() + " times");
                                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_GET_SERVER_TIME, device), PERIOD_WAIT_FOR_NEXT_GET_RESULT);
                            } else {
                                LOGE(TAG, "Get session result failed, error message = " + errorEvent.getErrMsg());
                                Message.obtain(mHandler, MSG_NETWORK_EXCEPTION).sendToTarget();
                            }

                        }
                    }
                }, false, mOperationManager);
    }


    // store the health data in the database and notify the callback
    private void processHealthData(HealthDataEntity healthDataEntity) {
        // mHealthDataEntity keeps the most recent result; build() runs before the insert, and the
        // same object is what gets inserted.
        mHealthDataEntity = healthDataEntity;
        mHealthDataEntity.build();

        HealthDataDBOperation operation = HealthDataDBOperation.getInstance(mContext);
        operation.insert(healthDataEntity);
        // The field is read once into a local, so the null check and the call use the same
        // reference even if close() clears the field in between.
        ConnectDeviceCallback callback = mConnectDeviceCallback;
        if (callback != null) {
            // The callback receives only the session id of the stored entity.
            callback.onHealthDataStored(healthDataEntity.getSessionId());
        }
    }
}

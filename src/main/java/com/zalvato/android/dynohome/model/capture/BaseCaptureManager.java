/*
 * Base lifecycle and message loop shared by the capture managers. start registers the object on
 * the default EventBus and creates a HandlerThread with its Handler. Only then does it build the
 * DynoDeviceManager around that Handler, so device events come back as Messages. Each message goes
 * first to the subclass's processMessage and, if that does not handle it, to
 * processMessageDefault, which turns the connect, disconnect, failure and network codes into
 * callback calls. isCaptureCompleted acts as a latch. pause drops only the device manager and the
 * queued messages, while stop and close also unregister, clear the callbacks and end the thread.
 */
package com.zalvato.android.dynohome.model.capture;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvato.android.dynohome.model.capture.bluetoothle.MessageEvent;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCaptureManager implements BaseCaptureManagerInt {

    /**
     * Taken from the runtime class, so a BPCaptureManager logs under "BPCaptureManager".
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Message.what codes for mHandler. A code that neither the subclass nor processMessageDefault
     * handles, such as MSG_GET_SERVER_TIME in the default branch, is dropped without notice.
     */
    public static final int MSG_BLUETOOTH_DEVICE_FOUND = 0;
    public static final int MSG_BLUETOOTH_DEVICE_CONNECTED = 1;
    public static final int MSG_BLUETOOTH_DEVICE_DISCONNECTED = 2;
    public static final int MSG_BLUETOOTH_DEVICE_DATA_COLLECTED = 3;
    public static final int MSG_BLUETOOTH_DEVICE_EXCEPTION = 4;
    public static final int MSG_BLUETOOTH_DEVICE_CONNECT_FAILED = 5;
    public static final int MSG_UPLOAD_DATA_TO_SERVER = 6;
    public static final int MSG_TRY_GET_RESULT_FROM_SERVER = 7;
    public static final int MSG_TRY_GET_CAL_RESULT_FROM_SERVER = 8;
    public static final int MSG_GET_SERVER_TIME = 9;
    public static final int MSG_NETWORK_EXCEPTION = 10;
    public static final int MSG_SERVER_ERROR = 11;
    public static final int MSG_CAL_ERROR = 12;
    public static final int MSG_DEVICE_REPLY_ERROR = 13;

    /**
     * Within this class only the constructor sets this to false, and start does not reset it.
     * After an exception or a connect failure, the same instance keeps ignoring event-bus events
     * and the guarded messages.
     */
    protected boolean isCaptureCompleted = false;
    protected OperationManager mOperationManager;

    protected Context mContext;

    protected Handler mHandler;
    /**
     * Replaced on every start and set to null by close together with mHandler, so code that posts
     * messages checks mHandler for null first.
     */
    protected HandlerThread mThread;

    /**
     * 处理消息时是否要中止运行
     */
    protected boolean isLoopStopped;

    /**
     * Bluetooth Manager
     */
    protected DynoDeviceManager mDynoDeviceManager;

    /**
     * Device callback
     */
    protected ConnectDeviceCallback mConnectDeviceCallback;
    /**
     * connectDevice and readDeviceInfo each set one of these two callbacks and clear the other.
     */
    protected ReadDeviceCallback mReadDeviceCallback;


    public BaseCaptureManager(Context context) {
        mContext = context;
        mOperationManager = new OperationManager();
        isLoopStopped = false;
        isCaptureCompleted = false;
    }

    public void start() {
        LogUtils.LOGD(TAG, "CaptureManager start now");
        // 注册 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The handler must exist before initBluetooth, because DynoDeviceManager is built with
        // mHandler. Swapping these two steps would give it a null handler, or the old handler
        // after a pause.
        initHandler();

        // 初始化 Bluetooth Manager
        initBluetooth(mContext);
    }

    /**
     * Drops the device manager and pending messages but keeps the thread and event bus
     * registration; a later start replaces the HandlerThread.
     */
    public void pause() {
        if (mDynoDeviceManager != null) {
            mDynoDeviceManager.onDestroy();
            mDynoDeviceManager = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void stop() {
        LogUtils.LOGD(TAG, "CaptureManager stop now");
        close();
    }

    public void close() {
        LogUtils.LOGD(TAG, "CaptureManager close now");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mOperationManager.clear();
        mConnectDeviceCallback = null;
        mReadDeviceCallback = null;

        if (mDynoDeviceManager != null) {
            mDynoDeviceManager.onDestroy();
            mDynoDeviceManager = null;
        }

        if (mThread != null) {
            // Raised before the queue is cleared, so the handler ignores any message it still
            // dispatches. An example is one posted from another thread between
            // removeCallbacksAndMessages and quitSafely.
            isLoopStopped = true;
            mHandler.removeCallbacksAndMessages(null);
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    /**
     * Delivered on the main thread, while processMessage runs on the HandlerThread, so a subclass
     * handles events and messages on two different threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MessageEvent event) {
        // 当数据已经处理完毕的时候，直接返回
        if (isCaptureCompleted) {
            return;
        }
        processEventBus(event);
    }

    public abstract boolean processEventBus(MessageEvent event);

    private void initHandler() {
        // A second start, or a start after pause (which keeps the thread), quits the previous loop
        // before a new one replaces it.
        if (mThread != null) {
            mThread.quitSafely();
        }
        isLoopStopped = false;
        mThread = new HandlerThread("CaptureManager");
        mThread.start();

        mHandler = new Handler(mThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (!isLoopStopped) {
                    boolean isHandled = processMessage(msg);
                    if (!isHandled) {
                        processMessageDefault(msg);
                    }
                }
            }
        };
    }

    public abstract boolean processMessage(Message msg);

    private void processMessageDefault(Message msg) {
        // The obj is cast without a check. Messages sent without an obj give a null device to the
        // callbacks below.
        BTDevice btDevice = (BTDevice) msg.obj;
        switch (msg.what) {
            case MSG_BLUETOOTH_DEVICE_CONNECTED:
                // 蓝牙设备连接成功
                if (mConnectDeviceCallback != null) {
                    mConnectDeviceCallback.onDeviceConnected(btDevice);
                }
                break;
            // A disconnect before completion notifies the callback and clears every queued
            // message, such as a pending upload. It does not set isCaptureCompleted, so a later
            // exception is still reported.
            case MSG_BLUETOOTH_DEVICE_DISCONNECTED:
                // 蓝牙设备断开连接
                if (!isCaptureCompleted) {
                    if (mConnectDeviceCallback != null) {
                        mConnectDeviceCallback.onDeviceDisconnected(btDevice);
                    }
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
                break;
            // The first exception sets the latch and notifies both callbacks with error type 2. A
            // second exception, or one after a connect failure, is ignored.
            case MSG_BLUETOOTH_DEVICE_EXCEPTION:
                // 蓝牙设备采数过程中出现异常
                if (!isCaptureCompleted) {
                    isCaptureCompleted = true;
                    if (mConnectDeviceCallback != null) {
                        mConnectDeviceCallback.onException(btDevice, 2);
                        System.out.println("============ERROR_TYPE_BLUETOOTH_EXCEPTION============1");
                    }
                    if (mReadDeviceCallback != null) {
                        mReadDeviceCallback.onException(btDevice, 2);
                        System.out.println("============ERROR_TYPE_BLUETOOTH_EXCEPTION============2");
                    }
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
                break;

            case MSG_BLUETOOTH_DEVICE_CONNECT_FAILED:
                // 蓝牙设备连接失败
                if (!isCaptureCompleted) {
                    isCaptureCompleted = true;
                    // Unlike the exception case, only one callback gets error type 3: the connect
                    // callback if set, otherwise the read callback.
                    if (mConnectDeviceCallback != null) {
                        mConnectDeviceCallback.onException(btDevice, 3);
                    } else if (mReadDeviceCallback != null) {
                        mReadDeviceCallback.onException(btDevice, 3);
                    }
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
                break;
            // Reported with type 1 every time, whatever the latch says, and it never sets the
            // latch.
            case MSG_NETWORK_EXCEPTION:
                // 发生网络异常
                LogUtils.LOGD(TAG, "MSG_NETWORK_EXCEPTION");
                if (mConnectDeviceCallback != null) {
                    mConnectDeviceCallback.onException(btDevice, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化蓝牙
     *
     * @param context 上下文
     */
    private void initBluetooth(Context context) {
        // A false return from initBluetooth is only logged; the device manager is kept either way.
        mDynoDeviceManager = new DynoDeviceManager(context, mHandler);
        if (!mDynoDeviceManager.initBluetooth()) {
            LogUtils.LOGE(TAG, "Failed to turn on Bluetooth");
        }
    }

    /**
     * 正常采数连接设备
     */
    @Override
    public void connectDevice(@Nullable final BTDevice btDevice, @NonNull ConnectDeviceCallback callback) {
        LogUtils.LOGD(TAG, "Start to normal capture");
        Preconditions.checkNotNull(callback);
        mConnectDeviceCallback = callback;
        mReadDeviceCallback = null;
        // Before start, or after pause or close, there is no device manager. The callback is still
        // stored, but no connection is attempted.
        if (mDynoDeviceManager != null) {
            mDynoDeviceManager.connectDevice(btDevice);
        }
    }

    @Override
    public void readDeviceInfo(@Nullable BTDevice btDevice, @NonNull ReadDeviceCallback callback) {
        Preconditions.checkNotNull(callback);
        mConnectDeviceCallback = null;
        mReadDeviceCallback = callback;
        mDynoDeviceManager.readDevice(btDevice);
    }
}

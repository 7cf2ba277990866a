/*
 * Drives one Bluetooth LE capture session with a sensor through a state machine of three states,
 * Disconnect, Connected and ReadData: connect to the GATT server, discover services, then step
 * through a queue of characteristic reads, a mode write and notification enables. Sensor data
 * notifications go to a separate HandlerThread, which feeds each packet into a PayloadCombiner.
 * Session-status notifications are decoded into progress, status and error events posted on the
 * EventBus. When the device reports completion, or a 65 second timer fires, the packets are built
 * into a SessionData protobuf, written to a private file and broadcast. Data notifications are
 * then turned off, which leads the state machine to disconnect.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.model.capture.bluetoothle.statemachine.State;
import com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo;
import com.zalvato.android.dynohome.model.network.sensordata.PayloadCombiner;
import com.zalvato.android.dynohome.model.network.sensordata.Segment;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.MailUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGHCache;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGI;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGW;
import static com.zalvato.android.dynohome.utils.LogUtils.makeLogTag;

/**
 * Work runs on three kinds of thread: GATT callbacks arrive on a Bluetooth callback thread, state
 * messages run on the state machine's own handler from BleProfile, and sensor data is assembled on
 * mHandler's HandlerThread. The completion flags and mIsDataNotificationEnabled are written on one
 * of these threads and read on another, so changing the order in which they are updated changes
 * which packets are kept and which broadcast is sent.
 */
public class DynoProfile extends BleProfile {

    /**
     * Status values are posted as their toString() names in EVENT_CAPTURE_STATUS events, each
     * chosen in onCharacteristicChanged from a session status code; for example code 12 gives
     * ECG_LEAD_ON and code 712 gives ROTATED_COUNTERCLOCKWISE.
     */
    public enum CAPTURE_STATUS_FLAG {
        ECG_LEAD_ON,
        ECG_LEAD_OFF,
        ECG_LOCK,
        ECG_LOSE_LOCK,
        ECG_COMPLETE,
        PPG_LOCK,
        PPG_LOSE_LOCK,
        PPG_COMPLETE,
        RESP_LOCK,
        RESP_LOSE_LOCK,
        RESP_COMPLETE,
        ORAL_GAS_LOCK,
        ORAL_GAS_LOSE_LOCK,
        ORAL_GAS_COMPLETE,
        PTT_LOCK,
        PTT_LOSE_LOCK,
        PTT_COMPLETE,
        ORAL_TEMP_LOCK,
        ORAL_TEMP_LOSE_LOCK,
        ORAL_TEMP_COMPLETE,
        NOT_STEADY_CLEARED,
        NOT_STEADY,
        ROTATED_CLEARED,
        ROTATED_CLOCKWISE,
        ROTATED_COUNTERCLOCKWISE,
        TILTED_CLEARED,
        TILTED_UP,
        TILTED_DOWN,
        LOW_PI,
        CLEARED_LOW_PI,
        LOW_FINGER_TEMPERATURE,
    }

    // Events posted on the EventBus
    public static final String EVENT_CAPTURE_PROGRESS = "EVENT_CAPTURE_PROGRESS";
    /**
     * Completed, error, timeout and time-too-long events carry a null payload. The progress event
     * above carries the percentage as a string, the status event carries a CAPTURE_STATUS_FLAG
     * name, and the battery and device-info events carry the value read from the device.
     */
    public static final String EVENT_CAPTURE_COMPLETED = "EVENT_CAPTURE_COMPLETED";
    public static final String EVENT_CAPTURE_ERROR = "EVENT_CAPTURE_ERROR";
    public static final String EVENT_CAPTURE_TIMEOUT = "EVENT_CAPTURE_TIMEOUT";
    public static final String EVENT_CAPTURE_TIME_TOO_LONG = "EVENT_CAPTURE_TIME_TOO_LONG";
    public static final String EVENT_CAPTURE_STATUS = "EVENT_CAPTURE_STATUS";
    public static final String EVENT_BATTERY_STATUS = "EVENT_BATTERY_STATUS";
    public static final String EVENT_DEVICE_SERIAL_NUM = "EVENT_DEVICE_SERIAL_NUM";
    public static final String EVENT_DEVICE_HW_REVISION = "EVENT_DEVIE_HW_REVISION";
    public static final String EVENT_DEVICE_FW_REVISION = "EVENT_DEVICE_FW_REVISION";
    public static final String EVENT_DEVICE_SW_REVISION = "EVENT_DEVICE_SW_REVISION";
    private static final String TAG = makeLogTag(DynoProfile.class);

    // User-defined message type.
    private final int READ_MANUFACTURER_NAME = 101;
    /**
     * Codes 101 to 110 and 114 are the what values of commands queued by
     * ReadData.initDeviceInfoCollectList and run one at a time by the ReadData state; they sit
     * above the small codes 0 to 4 and 99 that the states use for connection steps, so the two
     * sets do not collide.
     */
    private final int READ_MODEL_NUMBER = 102;
    private final int READ_SERIAL_NUMBER = 103;
    private final int READ_HARDWARE_REVISION = 104;
    private final int READ_FIRMWARE_REVISION = 105;
    private final int READ_BATTERY_LEVEL = 106;
    private final int READ_IV = 107;
    private final int SET_MODE = 108;
    private final int ENABLE_SESSION_NOTIFICATION = 109;
    private final int ENABLE_DATA_NOTIFICATION = 110;
    /**
     * Codes 111, 112, 113 and 115 go to mHandler instead of the state machine, so sensor data
     * assembly, formatting, notification shutdown and the read timeout all run on the data
     * HandlerThread.
     */
    private final int MSG_GET_SENSOR_DATA = 111;
    private final int MSG_FORMAT_SENSOR_DATA = 112;
    private final int MSG_DISCONNECT_SENSOR = 113;
    private final int READ_SOFTWARE_REVISION = 114;
    private final int MSG_DYNO_READ_DATA_TIMEOUT = 115;
    /**
     * Delay before MSG_DYNO_READ_DATA_TIMEOUT fires: 65000 ms, 65 seconds after the connection
     * succeeds, unless the session completes or the profile enters Disconnect first; both of those
     * remove the pending message.
     */
    private final int DYNO_READ_DATA_TIMEOUT_VALUE = 65000; // ms

    /**
     * Values for the mode characteristic; the SET_MODE command always writes MODE_RAW.
     */
    private static final byte MODE_DEMO = 0;
    private static final byte MODE_RAW = 1;
    private static final byte MODE_STORED_DATA = 2;

    // Capture session status
    private static final int SESSION_NO_CHANGE = 0;
    /**
     * Codes decoded from the session characteristic, four bytes each. Codes 0 to 5 are session
     * lifecycle events and 10 to 52 are per-channel lock, lose-lock and complete events. The
     * higher bands are progress, warnings, hardware errors and software errors, each checked by
     * range before the switch in onCharacteristicChanged.
     */
    private static final int SESSION_COMPLETED = 1;
    private static final int SESSION_ERROR = 2;
    private static final int SESSION_TIMEOUT = 3;
    private static final int SESSION_DATA_STARTED = 4;
    private static final int SESSION_DATA_STOPPED = 5;
    private static final int SESSION_ECG_LOCK = 10;
    private static final int SESSION_ECG_LOSE_LOCK = 11;
    private static final int SESSION_ECG_LEAD_ON = 12;
    private static final int SESSION_ECG_LEAD_OFF = 13;
    private static final int SESSION_ECG_COMPLETE = 14;
    /**
     * Progress band: the percentage is the code minus 100, so 100 means 0% and 150 means 50%; 199
     * is the highest and gives 99%.
     */
    private static final int SESSION_PROGRESS_START = 100;
    private static final int SESSION_PROGRESS_END = 199;
    /**
     * Warning codes pair each condition with a cleared value at the start of its group of ten: 700
     * clears 701, 710 clears 711 and 712, and 720 clears 721 and 722.
     */
    private static final int SESSION_WARNING_START = 700;
    private static final int SESSION_WARNING_NOT_STEADY = 701;
    private static final int SESSION_WARNING_CLEARED_NOT_STEADY = 700;
    private static final int SESSION_WARNING_ROTATED_CLOCKWISE = 711;
    private static final int SESSION_WARNING_ROTATED_COUNTERCLOCKWISE = 712;
    private static final int SESSION_WARNING_CLEARED_ROTATED = 710;
    private static final int SESSION_WARNING_TILTED_UP = 721;
    private static final int SESSION_WARNING_TILTED_DOWN = 722;
    private static final int SESSION_WARNING_CLEARED_TILTED = 720;
    private static final int SESSION_WARNING_END = 722;
    /**
     * Codes 730 to 732 lie above SESSION_WARNING_END, so they skip the warning range log line but
     * still reach their own switch cases.
     */
    private static final int SESSION_WARNING_LOW_PI = 730;
    private static final int SESSION_WARNING_CLEARED_LOW_PI = 731;
    private static final int SESSION_WARNING_LOW_FINGER_TEMPERATURE = 732;
    private static final int SESSION_HARDWARE_ERROR_START = 800;
    /**
     * The ECG code shares the value 800 with the start of the hardware band, so it is the first
     * hardware code the switch handles.
     */
    private static final int SESSION_HARDWARE_ERROR_ECG = SESSION_HARDWARE_ERROR_START;
    private static final int SESSION_HARDWARE_ERROR_PPG = 801;
    private static final int SESSION_HARDWARE_ERROR_RESP = 802;
    private static final int SESSION_HARDWARE_ERROR_MOTION = 803;
    private static final int SESSION_HARDWARE_ERROR_ORAL_TEMPERATURE = 810;
    private static final int SESSION_HARDWARE_ERROR_ORAL_PRESSURE = 811;
    private static final int SESSION_HARDWARE_ERROR_AIR_TEMPERATURE = 820;
    private static final int SESSION_HARDWARE_ERROR_AIR_PRESSURE = 821;
    private static final int SESSION_HARDWARE_ERROR_AIR_HUMIDITY = 822;
    private static final int SESSION_HARDWARE_ERROR_AIR_VOC = 823;
    private static final int SESSION_HARDWARE_ERROR_AIR_ETHANOL = 824;
    private static final int SESSION_HARDWARE_ERROR_SERIAL_FLASH = 850;
    private static final int SESSION_HARDWARE_ERROR_REAL_TIME_CLOCK = 851;
    private static final int SESSION_HARDWARE_ERROR_FUEL_GAUGE = 852;
    private static final int SESSION_HARDWARE_ERROR_END = 899;
    /**
     * Channel codes for PPG, respiration, oral gas, PTT and oral temperature. The respiration
     * group is split: RESP_COMPLETE is 34, while the oral gas lock codes take 32 and 33.
     */
    private static final int SESSION_PPG_LOCK = 20;
    private static final int SESSION_PPG_LOSE_LOCK = 21;
    private static final int SESSION_PPG_COMPLETE = 22;
    private static final int SESSION_RESP_LOCK = 30;
    private static final int SESSION_RESP_LOSE_LOCK = 31;
    private static final int SESSION_RESP_COMPLETE = 34;
    private static final int SESSION_ORAL_GAS_LOCK = 32;
    private static final int SESSION_ORAL_GAS_LOSE_LOCK = 33;
    private static final int SESSION_ORAL_GAS_COMPLETE = 35;
    private static final int SESSION_PTT_LOCK = 40;
    private static final int SESSION_PTT_LOSE_LOCK = 41;
    private static final int SESSION_PTT_COMPLETE = 42;
    private static final int SESSION_ORAL_TEMP_LOCK = 50;
    private static final int SESSION_ORAL_TEMP_LOSE_LOCK = 51;
    private static final int SESSION_ORAL_TEMP_COMPLETE = 52;
    /**
     * Any code from 900 to 999 is only logged and bypasses the switch entirely.
     */
    private static final int SESSION_SOFTWARE_ERROR_START = 900;
    private static final int SESSION_SOFTWARE_ERROR_END = 999;

    /**
     * Gate for data notifications: packets are queued to mHandler only while this is true. It
     * becomes true after the ENABLE_DATA_NOTIFICATION command and false as soon as
     * handleFormatSensorData starts, so packets arriving after formatting begins are dropped.
     */
    private boolean mIsDataNotificationEnabled;
    /**
     * One flag per channel, set when its COMPLETE status arrives and cleared by initDataStructure.
     * Once a flag is set, later lock and lose-lock codes for that channel are no longer posted. At
     * formatting time, any one set flag selects the success broadcast.
     */
    private boolean mIsEcgComplete = false;
    private boolean mIsPpgComplete = false;
    private boolean mIsRespComplete = false;
    private boolean mIsOralGasComplete = false;
    private boolean mIsPttComplete = false;
    private boolean mIsOralTempComplete = false;

    /**
     * Mirrors the last value passed to setDataNotification. A successful descriptor write on the
     * data characteristic while this is false is taken as the end of capture and triggers the
     * disconnect.
     */
    private boolean mNotificationFlag = false; // for setDataNotification();
    /**
     * Set by practice(); while true, no read timeout is scheduled after connecting.
     */
    private boolean mIsPractice = false;
    /**
     * Set by readInfo() and cleared by connect(). When the IV read completes in this mode,
     * ReadData disconnects at once, so the mode write and notification commands queued after it
     * never run.
     */
    private boolean mIsReadInfo = false;
    /**
     * Set by calibration() and cleared again in initSessionDataBuilder on the next entry to
     * ReadData, so calibration values go into exactly one session.
     */
    private boolean mIsCalibration = false;
    private ZalvaTo.Calibration.Builder mCalibrationBuilder;

    /**
     * Written by close() on the caller's thread and read on the state machine thread; volatile
     * makes the write visible there, so a connection that completes after close() is dropped in
     * the Disconnect state.
     */
    private volatile boolean mIsClosed = false;
    /**
     * Receives GATT callbacks. Only data and session-status notifications are handled in this
     * file; the other callbacks come from the DynoBluetoothGattCallback superclass.
     */
    private BluetoothGattCallback mGattCallback = new DynoProfileBluetoothGattCallback();

    // GATT service helpers and session builders
    private DeviceInformationService mDeviceInfoService = null;
    private BatteryService mBatteryService = null;
    private DynoService mDynoService = null;
    /**
     * Builders for the serialized session. initSessionDataBuilder creates them once and reuses
     * them across sessions, clearing only the session builder.
     */
    private ZalvaTo.SessionData.Builder mSessionDataBuilder = null;
    private ZalvaTo.DynoInfo.Builder mDynoInfoBuilder = null;
    private ZalvaTo.RelayInfo.Builder mRelayInfoBuilder = null;
    /**
     * Collects the Segment built from each data notification; its arr_package collection becomes
     * the data packets of the session. Created on first use and reinitialized each time ReadData
     * is entered.
     */
    private PayloadCombiner mPayloadCombinerInstance = null;

    // State
    private Disconnect mDisconnect = new Disconnect();
    private Connected mConnect = new Connected();
    private ReadData mReadData = new ReadData();

    /**
     * Dedicated looper thread for mHandler, started in the constructor and quit in close().
     */
    private HandlerThread mThread;

    /**
     * Runs the data messages, so packet assembly and the protobuf build stay off the GATT callback
     * thread and off the state machine.
     */
    private Handler mHandler;

    /**
     * Registers the three states with the BleProfile state machine and starts in Disconnect, then
     * starts the data thread. Nothing connects until connect(), practice(), calibration() or
     * readInfo() sends message 0.
     */
    public DynoProfile(Context context, BluetoothDevice remoteAddress) {
        super(context, remoteAddress);

        addState(mDisconnect);
        addState(mConnect);
        addState(mReadData);

        setInitialState(mDisconnect);

        // The thread must be started before getLooper() is called, because the handler below is
        // bound to its looper.
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Only these four what values are acted on; any other message on this handler is
                // ignored.
                switch(msg.what){
                    case MSG_FORMAT_SENSOR_DATA:
                        handleFormatSensorData();
                        break;
                    case MSG_GET_SENSOR_DATA:
                        // The raw bytes of one data notification, as taken from the characteristic
                        // in onCharacteristicChanged.
                        final byte[] data = (byte[]) msg.obj;
                        handleGetSensorData(data);
                        break;
                    case MSG_DISCONNECT_SENSOR:
                        // Turns data notifications off. ReadData sees the resulting descriptor
                        // write with mNotificationFlag false and sends the disconnect message that
                        // ends the session.
                        setDataNotification(false);
                        break;
                    case MSG_DYNO_READ_DATA_TIMEOUT:
                        // The timer fired before a completed status arrived. Whatever has been
                        // combined so far is still formatted and sent, and the UI is told the
                        // capture took too long.
                        LOGD(TAG, "handle MSG_DYNO_READ_DATA_TIMEOUT");
                        LOGW(TAG, "Capture session read data 120s timeout");
                        LOGHCache("Capture session read data 120s timeout\n\n");
                        LogUtils.flushLOGHCache();
                        LogWriter.writeLogTxtFile("Begin-TimeOut");

                        // Queued rather than called directly, so formatting runs after any data
                        // packets already waiting on this handler.
                        Message.obtain(mHandler, MSG_FORMAT_SENSOR_DATA).sendToTarget();
                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_TIME_TOO_LONG, null));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Clears the internal GATT cache and forces a refresh of the services from the remote device,
     * using the undocumented {@code refresh} method through reflection.
     */
    public boolean refreshCache() {
        // Starts false, so a null GATT client or any reflection failure reports that no refresh
        // happened.
        boolean result = false;
        if (mBluetoothGatt != null) {
            // A mail report is sent whenever a refresh is attempted, before the reflection call.
            MailUtils.sendMail(mContext, MailUtils.MAIL_LOG_LEVEL.NORMAL, "Discovery Service failed, try to refresh cache.");
            try {
                // BluetoothGatt has no public refresh method, so it is looked up by name and made
                // accessible. Any exception, including the method being absent, is caught below
                // and leaves the result false.
                Method refresh = mBluetoothGatt.getClass().getDeclaredMethod("refresh");
                refresh.setAccessible(true);
                result = (Boolean) refresh.invoke(mBluetoothGatt);
                LOGD(TAG, "refresh gatt cache result = " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean connect() {
        // Clears the read-info flag so a full capture runs. Message 0 is the connect step, which
        // only the Disconnect state acts on.
        mIsReadInfo = false;
        sendMessage(0); // Connect to remote device
        return true;
    }

    @Override
    public boolean powerOff() {
        // Not supported by this profile: always reports false without sending anything.
        return false;
    }

    @Override
    public boolean practice() {
        // Same connect step as connect(), but practice mode skips the read timeout; mIsReadInfo is
        // left as it is.
        mIsPractice = true;
        sendMessage(0);
        return true;
    }

    @Override
    public boolean calibration() {
        // Marks the next session as a calibration session before connecting; the flag is consumed
        // when ReadData is entered.
        mIsCalibration = true;
        sendMessage(0);
        return true;
    }

    @Override
    public boolean readInfo() {
        // Connects only to read device information: after the IV characteristic is read, ReadData
        // disconnects instead of starting a capture.
        mIsReadInfo = true;
        sendMessage(0);
        return true;
    }
    
    /**
     * Connects to the GATT server of the remote device and creates the service helpers.
     * Returns false if the profile is closed or the connection could not be started.
     */
    private boolean connectToRemoteDevice() {
        // Returns false when the profile is already closed or connectGatt gives no GATT object.
        // Otherwise it returns true, which only means the attempt started; the outcome arrives
        // later as a stack event.
        boolean isSuccess = false;

        if (!mIsClosed) {
            // The first call creates the GATT client with autoConnect false, which is a direct
            // connection. Later calls reuse the same object and call connect() on it.
            if (mBluetoothGatt == null) {
                mBluetoothGatt = mRemoteAddress.connectGatt(mContext.getApplicationContext(), false, mGattCallback);
                if (mBluetoothGatt == null) {
                    LOGE(TAG, "Failed to connect to device " + mRemoteAddress.getName());
                    return isSuccess;
                }
            } else {
                mBluetoothGatt.connect();
            }
            // Service helpers are created once and keep the GATT object they were given, which is
            // the same object reused on reconnects.
            if (mDeviceInfoService == null)
                mDeviceInfoService = new DeviceInformationService(mBluetoothGatt);

            if (mBatteryService == null)
                mBatteryService = new BatteryService(mBluetoothGatt);

            if (mDynoService == null)
                mDynoService = new DynoService(mBluetoothGatt);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * The discovery result arrives later as EVENT_TYPE_SERVICES_DISCOVERED and is handled by the
     * Connected state.
     */
    private void discoverService() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.discoverServices();
        }
    }

    /**
     * Resets per-session state on entering ReadData: a fresh session builder, an empty payload
     * combiner and all channel completion flags cleared, so results from an earlier session do not
     * carry into this one.
     */
    private void initDataStructure() {
        initSessionDataBuilder();
        if (mPayloadCombinerInstance == null)
            mPayloadCombinerInstance = new PayloadCombiner();
        mPayloadCombinerInstance.initialize();
        mIsEcgComplete = false;
        mIsPpgComplete = false;
        mIsRespComplete = false;
        mIsOralGasComplete = false;
        mIsPttComplete = false;
        mIsOralTempComplete = false;
    }

    @Override
    public void disconnect() {
        // Asks the stack to drop the link without closing the GATT client, so a later connect()
        // can reuse it. The outcome arrives as a connection-state event.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * A public API, when finish capture, user can call this function to release resource.
     */
    @Override
    public void close() {
        // make sure handler queue is empty
        mIsClosed = true;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }

        // The runnable runs on the state machine's own thread after the messages already queued
        // before it. It then removes anything queued later and calls quitNow.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getHandler().removeCallbacksAndMessages(null);
                quitNow();
            }
        });

        // Drops pending data work, including a pending read timeout, then quits the data thread's
        // looper.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mThread != null)
            mThread.quit();
    }

    @Override
    public byte[] getData() {
        // Returns the serialized SessionData set by handleFormatSensorData, or null if no session
        // has been formatted yet.
        if (mData == null) {
            LOGE(TAG, "no data read from remote device");
            return null;
        }
        return mData;
    }

    @Override
    public byte[] getBpData() {
        // This profile produces no separate BP data and returns an empty array, not null.
        return new byte[0];
    }

    /**
     * Builds the session data, saves it to a file and broadcasts the result.
     */
    private void handleFormatSensorData() {
        // Update some variables status
        mIsDataNotificationEnabled = false;

        // Enqueue and Extract session data
        if (mSessionDataBuilder.getEndTime() == 0)
            mSessionDataBuilder.setEndTime(new Date().getTime());

        // All segments the PayloadCombiner has assembled become the data packets of this session.
        mSessionDataBuilder.addAllDataPacket(mPayloadCombinerInstance.arr_package);
        // Set again because a protobuf setter that takes a builder stores a built copy of it. The
        // copy made in initSessionDataBuilder still holds the default values; this one includes
        // the serial number, firmware revision and IV read from the device.
        mSessionDataBuilder.setDynoSpec(mDynoInfoBuilder);
        mSessionDataBuilder.setRelaySpec(mRelayInfoBuilder);

        // Serialize session data
        LOGD(TAG, "email is " + mSessionDataBuilder.getEmail());
        // mData keeps the serialized bytes for getData(); the same bytes are written to the file
        // below.
        mData = mSessionDataBuilder.build().toByteArray();
        
        //write to file
        saveFile("data_sent_to_server", mData);
        
        // Broadcast message to UI thread.
        if ((!mIsEcgComplete) && (!mIsPpgComplete) && (!mIsRespComplete)
                && (!mIsOralGasComplete) && (!mIsPttComplete) && (!mIsOralTempComplete)) {
            // Taken only when none of the six channels reported complete. If, for example, only
            // PPG completed, the else branch sends ACTION_READ_FINISHED instead.
            Intent intent = new Intent("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_SENSOR_FINISHED_ERR");
            mContext.sendBroadcast(intent);
        } else {
            broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_FINISHED");
        }

        // Disconnect
        LOGD(TAG, "Disconnect sensor");
        // Posted rather than done inline, so the notification is turned off on this thread after
        // formatting. The descriptor-write result then drives the disconnect in ReadData.
        Message.obtain(mHandler, MSG_DISCONNECT_SENSOR).sendToTarget();
    }

    /**
     * Saves data to a private file in the app's internal storage.
     * 
     * @param filename
     * @param data
     */
    private void saveFile(String filename, byte[] data) {
        // Replaces any earlier file of the same name, since MODE_PRIVATE does not append. Errors
        // are printed and otherwise ignored, so a failed save does not stop the broadcast that
        // follows.
        LOGD(TAG, "try to write " + data.length + " data to " + filename);
        try {
            FileOutputStream fOutputStream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            fOutputStream.write(data);
            fOutputStream.flush();
            fOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads a whole private file into memory in 1024-byte chunks. Returns null if the file cannot
     * be opened or read, because data is assigned only after the loop finishes.
     */
    private byte[] readFile(String filename) {
        byte[] data = null;
        LOGI(TAG, "try to read " + filename);
        
        try {
            FileInputStream fInputStream = mContext.openFileInput(filename);
            byte[] buffer = new byte[1024];
            int iCount = 0;
            ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
            while ((iCount = fInputStream.read(buffer)) != -1) {
                bOutputStream.write(buffer, 0, iCount);
            }
            fInputStream.close();
            data = bOutputStream.toByteArray();
            bOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return data;
    }

    /**
     * Runs on the data thread for each notification longer than one byte. The received time is
     * filled on the first packet, since initSessionDataBuilder resets it to zero. Each packet is
     * wrapped in a Segment and handed to the combiner, which builds the packets used by
     * handleFormatSensorData.
     */
    private void handleGetSensorData(byte[] data) {
        // Record the time of the first received data
        if (mSessionDataBuilder.getStartTime() == 0)
            mSessionDataBuilder.setStartTime(new Date().getTime());
        if (mSessionDataBuilder.getReceivedTime() == 0)
            mSessionDataBuilder.setReceivedTime(new Date().getTime());

        Segment segmentInstance = new Segment(data);
        mPayloadCombinerInstance.combinePayload(segmentInstance);
    }

    /**
     * Initializes the session data builder with default device, relay and session info.
     */
    private void initSessionDataBuilder() {
        // Creates the three builders on the first call. Later calls clear only the session
        // builder, so the dyno and relay fields are overwritten below rather than cleared.
        if (mSessionDataBuilder == null) {
            mSessionDataBuilder = ZalvaTo.SessionData.newBuilder();
            mDynoInfoBuilder = ZalvaTo.DynoInfo.newBuilder();
            mRelayInfoBuilder = ZalvaTo.RelayInfo.newBuilder();
        } else {
            mSessionDataBuilder.clear();
        }

        // Get Dyno info
        mDynoInfoBuilder.setDynoFW("1.0.0");
        mDynoInfoBuilder.setDynoHW("1.0.0");
        // The model name comes from a stored preference that defaults to true when absent, giving
        // Dyno100; a stored false gives Dyno50.
        if ((Boolean) SPUtils.get("KEY_DEVICES_SENSOR_MODEL_VALUE", true)) {
            mDynoInfoBuilder.setDynoModelName("Dyno100");
        } else {
            mDynoInfoBuilder.setDynoModelName("Dyno50");
        }
        // Default serial number and revisions; the serial number and firmware revision are
        // overwritten when ReadData reads them from the device.
        mDynoInfoBuilder.setDynoSerialNum("000001");
        // A random 16-byte IV is set first; reading the device IV characteristic later overwrites
        // it in mDynoInfoBuilder.
        mDynoInfoBuilder.setIv(initIV());
        mSessionDataBuilder.setDynoSpec(mDynoInfoBuilder);
        // Get relay info
        mRelayInfoBuilder.setRelayFW("1.0.0");
        mRelayInfoBuilder.setRelayHW("1.0.0");
        mSessionDataBuilder.setRelaySpec(mRelayInfoBuilder);

        // Get calibration info
        if (mIsCalibration) {
            // Only for a session started by calibration(). systolic and diastolic are inherited
            // fields read here, and clearing the flag keeps them out of the next session.
            LOGD(TAG, "Calibration: systolic = " + systolic + " diastolic = " + diastolic);
            mCalibrationBuilder = ZalvaTo.Calibration.newBuilder();
            mCalibrationBuilder.setSystolic(systolic);
            mCalibrationBuilder.setDiastolic(diastolic);
            mSessionDataBuilder.setCalData(mCalibrationBuilder);
            mIsCalibration = false;
        }

        // Get other info for server side: user account, relay type, ...
        mSessionDataBuilder.setEmail(mEmail);
        mSessionDataBuilder.setRelayType(com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo.SessionData.relayType.cradle);
        mSessionDataBuilder.setSensorType(com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo.SessionData.sensorType.dyno);
        // Default time window: end is now and start is 60000 ms, one minute, earlier. If now is
        // 1,000,000 ms, start becomes 940,000 ms.
        long endTime = new Date().getTime();
        long startTime = endTime - 60 * 1000; // 1min before
        mSessionDataBuilder.setStartTime(startTime);
        mSessionDataBuilder.setEndTime(endTime);
        // Zero marks the received time as unset, so handleGetSensorData records the arrival of the
        // first data packet.
        mSessionDataBuilder.setReceivedTime(0);
        mSessionDataBuilder.setTimeOffset(-480);
    }

    /**
     * Fills 16 bytes from SecureRandom. ByteString.copyFrom copies the array, so the returned
     * value does not depend on it afterwards.
     */
    private ByteString initIV() {
        // Generate InitializationVector
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);

        return ByteString.copyFrom(iv);
    }

    /**
     * Wraps bytes read from the device. copyFrom copies them, so the builder does not share the
     * characteristic's array.
     */
    private ByteString bytes2ByteString(byte[] b) {
        return ByteString.copyFrom(b);
    }

    // Methods for interacting with GATT Services
    public boolean getServiceAndCharacteristics() {
        // True only when every helper that exists finds its service and characteristics; a null
        // helper counts as success. The checks run in the order Dyno, device info, battery and
        // stop at the first failure, which Connected reports as error code 1.
        return (mDynoService == null || mDynoService.getServiceAndCharacteristics())
                && (mDeviceInfoService == null || mDeviceInfoService.getServiceAndCharacteristics())
                && (mBatteryService == null || mBatteryService.getServiceAndCharacteristics());

    }

    /**
     * Called by the SET_MODE command with MODE_RAW. The write result comes back to ReadData as a
     * characteristic-write event, which moves the queue on.
     */
    public void setModeCharacteristic(byte mode) {
        mDynoService.setModeCharacteristic(mode);
    }

    /**
     * Records the requested state before writing, because the descriptor-write handler in ReadData
     * reads mNotificationFlag to tell an enable apart from the shutdown that ends a session.
     */
    public void setDataNotification(boolean enabled) {
        LOGD(TAG, "setDataNotification");
        mNotificationFlag = enabled;
        mDynoService.setDataNotification(enabled);
    }

    /**
     * enable or disable session notification
     * 
     * @param enabled
     */
    public void setSessionNotification(boolean enabled) {
        // Enables session-status notifications, which feed the status decoding in
        // onCharacteristicChanged. The descriptor-write result advances the command queue.
        mDynoService.setSessionNotification(enabled);
    }

    /**
     * Methods for interacting with DeviceInfo Characteristics
     */
    public void readManufacturerName() {
        // Each read starts one asynchronous characteristic read. The value arrives as
        // EVENT_TYPE_CHARACTERISTIC_READ in ReadData, which stores or posts it and then runs the
        // next queued command.
        mDeviceInfoService.readManufacturerName();
    }

    public void readModelNumber() {
        mDeviceInfoService.readModelNumber();
    }

    public void readSerialNumber() {
        mDeviceInfoService.readSerialNumber();
    }

    public void readHardwareRevision() {
        mDeviceInfoService.readHardwareRevision();

    }

    public void readFirmwareRevision() {
        mDeviceInfoService.readFirmwareRevision();
    }

    /**
     * Method for interacting with Battery Characteristics
     */
    public void readBatteryLevel() {
        // ReadData posts the first byte of the returned value as EVENT_BATTERY_STATUS.
        mBatteryService.readBatteryLevel();
    }

    /**
     * Method for interacting with Dyno Characteristics
     */
    public void readIv() {
        // Its value replaces the random IV in mDynoInfoBuilder, and in read-info mode it ends the
        // connection.
        mDynoService.getIv();
    }

    /**
     * Methods for interacting with DeviceInfo Characteristics
     */
    public void readSoftWareRevision() {
        mDeviceInfoService.readSoftwareRevision();
    }

    // GATT client callbacks
    class DynoProfileBluetoothGattCallback extends DynoBluetoothGattCallback {

        /**
         * Passes the log tag to the superclass, which handles the callbacks not overridden here.
         */
        public DynoProfileBluetoothGattCallback() {
            super(TAG);
        }

        /*******************************************************************************************************************************************
         * Process received GATT Notifications
         *******************************************************************************************************************************************/
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {

            // Data notifications: packets of one byte or less are ignored. The rest are queued to
            // mHandler only while the data gate is open, and the handler queue keeps their arrival
            // order.
            if (characteristic.getUuid().equals(DynoService.DATA_CHARACTERISTIC)) {
                final byte[] data = characteristic.getValue();
                // Use message queue to process data
                if (data.length > 1 && mIsDataNotificationEnabled)
                    Message.obtain(mHandler, MSG_GET_SENSOR_DATA, data).sendToTarget();
            } else if (characteristic.getUuid().equals(DynoService.SESSION_CHARACTERISTIC)) {
                // TODO: extract frequently used code to helper classes, eg. logger, converter
                // Process session status
                final byte[] statusByte = characteristic.getValue();
                // One notification may carry several status codes back to back, four bytes each,
                // decoded in order.
                LOGD(TAG, "Capture session status length = " + statusByte.length);
                // The least significant byte comes first, so the four bytes are copied in reverse
                // before byteArrayToInt. Bytes BC 02 00 00 become 00 00 02 BC, which is status
                // 700; the index advances by four inside the body.
                for (int i = 0; i < statusByte.length; ) {
                    // each status takes 4 bytes, low byte first
                    byte[] bytes = new byte[4];
                    // make reverse to get int
                    bytes[3] = statusByte[i++];
                    bytes[2] = statusByte[i++];
                    bytes[1] = statusByte[i++];
                    bytes[0] = statusByte[i++];
                    final int status = byteArrayToInt(bytes);

                    LOGD(TAG, "Capture session status = " + status);
                    // A progress code is posted and nothing else is done for it; for example, 142
                    // posts "42".
                    if ((status >= SESSION_PROGRESS_START) && (status <= SESSION_PROGRESS_END)) {
                        int progressInt = status - SESSION_PROGRESS_START;
                        LOGW(TAG, "Capture session progress = " + progressInt + "%");
                        LOGHCache("Capture session progress = " + progressInt + "%");
                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_PROGRESS, Integer.toString(progressInt)));
                    } else {
                        // The warning and hardware range checks only add a log line; the code
                        // still reaches the switch below.
                        if ((status >= SESSION_WARNING_START) && (status <= SESSION_WARNING_END)) {
                            LOGD(TAG, "Capture session warning: " + status);
                        }
                        if ((status >= SESSION_HARDWARE_ERROR_START) && (status <= SESSION_HARDWARE_ERROR_END)) {
                            // TODO: popup UI messages
                            LOGD(TAG, "Capture session hardware error: " + status);
                        }
                        // Software errors are logged only and never reach the switch, so no event
                        // is posted for them.
                        if ((status >= SESSION_SOFTWARE_ERROR_START) && (status <= SESSION_SOFTWARE_ERROR_END)) {
                            // TODO: handle other errors (warnings, hardware, software)
                            //- warnings: pop up messages to ui
                            //- hardware error: pop up messages to ui
                            //- software error: re-establish the connection, conitue
                            //- show errors on UI
                            LOGW(TAG, "Capture session software error: " + status);
                            LOGHCache("Capture session software error: " + status);
                        } else {
                            switch (status) {
                                case SESSION_NO_CHANGE:
                                    LOGW(TAG, "Capture session no change");
                                    LOGHCache("Capture session no change");
                                    break;
                                // Completion cancels the read timer. Formatting is then queued on
                                // the data thread, behind any data packets already waiting there,
                                // and the UI is told the capture completed.
                                case SESSION_COMPLETED:
                                    LOGW(TAG, "Capture session completed");
                                    LOGHCache("Capture session completed");
                                    // Stop timer here!
                                    mHandler.removeMessages(MSG_DYNO_READ_DATA_TIMEOUT);

                                    LogWriter.writeLogTxtFile("Begin-Completed");
                                    
                                    // The status passed as obj is not read by the
                                    // MSG_FORMAT_SENSOR_DATA handler.
                                    Message.obtain(mHandler, MSG_FORMAT_SENSOR_DATA, status).sendToTarget();
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_COMPLETED, null));
                                    break;
                                // An error status only posts EVENT_CAPTURE_ERROR. It neither
                                // formats data nor disconnects, so a running read timer still ends
                                // the session later.
                                case SESSION_ERROR:
                                    LOGW(TAG, "Capture session error");
                                    LOGHCache("Capture session error\n\n");
                                    LogUtils.flushLOGHCache();
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_ERROR, null));
                                    break;
                                // The device-side timeout is likewise only posted, as
                                // EVENT_CAPTURE_TIMEOUT. It is separate from the 65 s
                                // MSG_DYNO_READ_DATA_TIMEOUT timer on mHandler.
                                case SESSION_TIMEOUT:
                                    LOGW(TAG, "Capture session timeout");
                                    LOGHCache("Capture session timeout");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_TIMEOUT, null));
                                    break;
                                // Starts a new cached log section before recording the start of
                                // data.
                                case SESSION_DATA_STARTED:
                                    LogUtils.startLOGHCache("------------------------------------");
                                    LOGHCache("Capture start");
                                    LOGW(TAG, "Capture session data started");
                                    LOGHCache("Capture session data started");
                                    break;
                                case SESSION_DATA_STOPPED:
                                    LOGW(TAG, "Capture session data stopped");
                                    LOGHCache("Capture session data stoppped");
                                    break;
                                case SESSION_ECG_LOCK:
                                    LOGW(TAG, "Capture session SESSION_ECG_LOCK");
                                    LOGHCache("Capture session SESSION_ECG_LOCK");
                                    // ECG lock and lose-lock events are posted only until ECG
                                    // completes; each channel below follows the same pattern.
                                    if (!mIsEcgComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.ECG_LOCK.toString()));
                                    break;
                                case SESSION_ECG_LOSE_LOCK:
                                    LOGW(TAG, "Capture session SESSION_ECG_LOSE_LOCK");
                                    LOGHCache("Capture session SESSION_ECG_LOSE_LOCK");
                                    if (!mIsEcgComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.ECG_LOSE_LOCK.toString()));
                                    break;
                                // Lead-on and lead-off are posted whatever the completion state.
                                case SESSION_ECG_LEAD_ON:
                                    LOGW(TAG, "Capture session SESSION_ECG_LEAD_ON");
                                    LOGHCache("Capture session SESSION_ECG_LEAD_ON");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.ECG_LEAD_ON.toString()));
                                    break;
                                case SESSION_ECG_LEAD_OFF:
                                    LOGW(TAG, "Capture session SESSION_ECG_LEAD_OFF");
                                    LOGHCache("Capture session SESSION_ECG_LEAD_OFF");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.ECG_LEAD_OFF.toString()));
                                    break;
                                case SESSION_ECG_COMPLETE:
                                    LOGW(TAG, "Capture session SESSION_ECG_COMPLETE");
                                    LOGHCache("Capture session SESSION_ECG_COMPLETE");
                                    // Set before posting. From here on, ECG lock changes are not
                                    // posted, and at formatting time this flag alone is enough to
                                    // send ACTION_READ_FINISHED.
                                    mIsEcgComplete = true;
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.ECG_COMPLETE.toString()));
                                    break;
                                case SESSION_PPG_LOCK:
                                    LOGW(TAG, "Capture session SESSION_PPG_LOCK");
                                    LOGHCache("Capture session SESSION_PPG_LOCK");
                                    if (!mIsPpgComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.PPG_LOCK.toString()));
                                    break;
                                case SESSION_PPG_LOSE_LOCK:
                                    LOGW(TAG, "Capture session SESSION_PPG_LOSE_LOCK");
                                    LOGHCache("Capture session SESSION_PPG_LOSE_LOCK");
                                    if (!mIsPpgComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.PPG_LOSE_LOCK.toString()));
                                    break;
                                case SESSION_PPG_COMPLETE:
                                    LOGW(TAG, "Capture session SESSION_PPG_COMPLETE");
                                    LOGHCache("Capture session SESSION_PPG_COMPLETE");
                                    mIsPpgComplete = true;
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.PPG_COMPLETE.toString()));
                                    break;
                                case SESSION_RESP_LOCK:
                                    LOGW(TAG, "Capture session SESSION_RESP_LOCK");
                                    LOGHCache("Capture session SESSION_RESP_LOCK");
                                    if (!mIsRespComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.RESP_LOCK.toString()));
                                    break;
                                case SESSION_RESP_LOSE_LOCK:
                                    LOGW(TAG, "Capture session SESSION_RESP_LOSE_LOCK");
                                    LOGHCache("Capture session SESSION_RESP_LOSE_LOCK");
                                    if (!mIsRespComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.RESP_LOSE_LOCK.toString()));
                                    break;
                                case SESSION_RESP_COMPLETE:
                                    LOGW(TAG, "Capture session SESSION_RESP_COMPLETE");
                                    LOGHCache("Capture session SESSION_RESP_COMPLETE");
                                    mIsRespComplete = true;
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.RESP_COMPLETE.toString()));
                                    break;
                                case SESSION_ORAL_GAS_LOCK:
                                    LOGW(TAG, "Capture session SESSION_ORAL_GAS_LOCK");
                                    LOGHCache("Capture session SESSION_ORAL_GAS_LOCK");
                                    if (!mIsOralGasComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.ORAL_GAS_LOCK.toString()));
                                    break;
                                case SESSION_ORAL_GAS_LOSE_LOCK:
                                    LOGW(TAG, "Capture session SESSION_ORAL_GAS_LOSE_LOCK");
                                    LOGHCache("Capture session SESSION_ORAL_GAS_LOSE_LOCK");
                                    if (!mIsOralGasComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.ORAL_GAS_LOSE_LOCK.toString()));
                                    break;
                                case SESSION_ORAL_GAS_COMPLETE:
                                    LOGW(TAG, "Capture session SESSION_ORAL_GAS_COMPLETE");
                                    LOGHCache("Capture session SESSION_ORAL_GAS_COMPLETE");
                                    mIsOralGasComplete = true;
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.ORAL_GAS_COMPLETE.toString()));
                                    break;
                                case SESSION_PTT_LOCK:
                                    LOGW(TAG, "Capture session SESSION_PTT_LOCK");
                                    LOGHCache("Capture session SESSION_PTT_LOCK");
                                    if (!mIsPttComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.PTT_LOCK.toString()));
                                    break;
                                case SESSION_PTT_LOSE_LOCK:
                                    LOGW(TAG, "Capture session SESSION_PTT_LOSE_LOCK");
                                    LOGHCache("Capture session SESSION_PTT_LOSE_LOCK");
                                    if (!mIsPttComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.PTT_LOSE_LOCK.toString()));
                                    break;
                                case SESSION_PTT_COMPLETE:
                                    LOGW(TAG, "Capture session SESSION_PTT_COMPLETE");
                                    LOGHCache("Capture session SESSION_PTT_COMPLETE");
                                    mIsPttComplete = true;
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.PTT_COMPLETE.toString()));
                                    break;
                                case SESSION_ORAL_TEMP_LOCK:
                                    LOGW(TAG, "Capture session SESSION_ORAL_TEMP_LOCK");
                                    LOGHCache("Capture session SESSION_ORAL_TEMP_LOCK");
                                    if (!mIsOralTempComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.ORAL_TEMP_LOCK.toString()));
                                    break;
                                case SESSION_ORAL_TEMP_LOSE_LOCK:
                                    LOGW(TAG, "Capture session SESSION_ORAL_TEMP_LOSE_LOCK");
                                    LOGHCache("Capture session SESSION_ORAL_TEMP_LOSE_LOCK");
                                    if (!mIsOralTempComplete)
                                        EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                                CAPTURE_STATUS_FLAG.ORAL_TEMP_LOSE_LOCK.toString()));
                                    break;
                                case SESSION_ORAL_TEMP_COMPLETE:
                                    LOGW(TAG, "Capture session SESSION_ORAL_TEMP_COMPLETE");
                                    LOGHCache("Capture session SESSION_ORAL_TEMP_COMPLETE");
                                    mIsOralTempComplete = true;
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.ORAL_TEMP_COMPLETE.toString()));
                                    break;
                                case SESSION_WARNING_CLEARED_NOT_STEADY:
                                    LOGW(TAG, "Capture session SESSION_WARNING_CLEARED_NOT_STEADY");
                                    LOGHCache("Capture session SESSION_WARNING_CLEARED_NOT_STEADY");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.NOT_STEADY_CLEARED.toString()));
                                    break;
                                case SESSION_WARNING_NOT_STEADY:
                                    LOGW(TAG, "Capture session SESSION_WARNING_NOT_STEADY");
                                    LOGHCache("Capture session SESSION_WARNING_NOT_STEADY");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.NOT_STEADY.toString()));
                                    break;
                                case SESSION_WARNING_CLEARED_ROTATED:
                                    LOGW(TAG, "Capture session SESSION_WARNING_CLEARED_ROTATED");
                                    LOGHCache("Capture session SESSION_WARNING_CLEARED_ROTATED");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.ROTATED_CLEARED.toString()));
                                    break;
                                case SESSION_WARNING_ROTATED_CLOCKWISE:
                                    LOGW(TAG, "Capture session SESSION_WARNING_ROTATED_CLOCKWISE");
                                    LOGHCache("Capture session SESSION_WARNING_ROTATED_CLOCKWISE");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.ROTATED_CLOCKWISE.toString()));
                                    break;
                                case SESSION_WARNING_ROTATED_COUNTERCLOCKWISE:
                                    LOGW(TAG, "Capture session SESSION_WARNING_ROTATED_COUNTERCLOCKWISE");
                                    LOGHCache("Capture session SESSION_WARNING_ROTATED_COUNTERCLOCKWISE");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.ROTATED_COUNTERCLOCKWISE.toString()));
                                    break;
                                case SESSION_WARNING_CLEARED_TILTED:
                                    LOGW(TAG, "Capture session SESSION_WARNING_CLEARED_TILTED");
                                    LOGHCache("Capture session SESSION_WARNING_CLEARED_TILTED");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.TILTED_CLEARED.toString()));
                                    break;
                                case SESSION_WARNING_TILTED_UP:
                                    LOGW(TAG, "Capture session SESSION_WARNING_TILTED_UP");
                                    LOGHCache("Capture session SESSION_WARNING_TILTED_UP");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.TILTED_UP.toString()));
                                    break;
                                case SESSION_WARNING_TILTED_DOWN:
                                    LOGW(TAG, "Capture session SESSION_WARNING_TILTED_DOWN");
                                    LOGHCache("Capture session SESSION_WARNING_TILTED_DOWN");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.TILTED_DOWN.toString()));
                                    break;
                                // Codes 730, 731 and 732 map to LOW_PI, CLEARED_LOW_PI and
                                // LOW_FINGER_TEMPERATURE; here the cleared value is 731, not the
                                // start of the group.
                                case SESSION_WARNING_LOW_PI:
                                    LOGW(TAG, "Capture session SESSION_WARNING_LOW_PI");
                                    LOGHCache("Capture session SESSION_WARNING_LOW_PI");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.LOW_PI.toString()));
                                    break;
                                case SESSION_WARNING_CLEARED_LOW_PI:
                                    LOGW(TAG, "Capture session SESSION_WARNING_CLEARED_LOW_PI");
                                    LOGHCache("Capture session SESSION_WARNING_CLEARED_LOW_PI");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.CLEARED_LOW_PI.toString()));
                                    break;
                                case SESSION_WARNING_LOW_FINGER_TEMPERATURE:
                                    LOGW(TAG, "Capture session SESSION_WARNING_LOW_FINGER_TEMPERATURE");
                                    LOGHCache("Capture session SESSION_WARNING_LOW_FINGER_TEMPERATURE");
                                    EventBus.getDefault().post(new MessageEvent(EVENT_CAPTURE_STATUS,
                                            CAPTURE_STATUS_FLAG.LOW_FINGER_TEMPERATURE.toString()));
                                    break;
                                // Hardware errors from 800 to 852 are logged only; no event is
                                // posted for them.
                                case SESSION_HARDWARE_ERROR_ECG:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_ECG");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_ECG");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_PPG:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_PPG");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_PPG");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_RESP:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_RESP");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_RESP");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_MOTION:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_MOTION");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_MOTION");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_ORAL_TEMPERATURE:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_ORAL_TEMPERATURE");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_ORAL_TEMPERATURE");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_ORAL_PRESSURE:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_ORAL_PRESSURE");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_ORAL_PRESSURE");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_AIR_TEMPERATURE:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_AIR_TEMPERATURE");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_AIR_TEMPERATURE");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_AIR_PRESSURE:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_AIR_PRESSURE");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_AIR_PRESSURE");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_AIR_HUMIDITY:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_AIR_HUMIDITY");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_AIR_HUMIDITY");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_AIR_VOC:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_AIR_VOC");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_AIR_VOC");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_AIR_ETHANOL:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_AIR_ETHANOL");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_AIR_ETHANOL");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_SERIAL_FLASH:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_SERIAL_FLASH");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_SERIAL_FLASH");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_REAL_TIME_CLOCK:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_REAL_TIME_CLOCK");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_REAL_TIME_CLOCK");
                                    // TODO: popup UI messages here
                                    break;
                                case SESSION_HARDWARE_ERROR_FUEL_GAUGE:
                                    LOGW(TAG, "Capture session SESSION_HARDWARE_ERROR_FUEL_GAUGE");
                                    LOGHCache("Capture session SESSION_HARDWARE_ERROR_FUEL_GAUGE");
                                    // TODO: popup UI messages here
                                    break;
                                // Codes with no case, such as 6, 15 or 200, end up here and are
                                // only logged.
                                default:
                                    LOGW(TAG, "Capture session unknown status");
                                    LOGHCache("Capture session unknown status");
                                    break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Start state, and the state returned to after any error or disconnect. It handles message 0
     * to start a connection, turns connection-state events into a move to Connected or an error,
     * and retries a failed connection once.
     */
    private class Disconnect extends State {
        /**
         * True after an explicit disconnect message, so the disconnected event that follows is
         * reported as ACTION_GATT_DISCONNECTED rather than as error 3.
         */
        private boolean isActiveDisconnect;
        /**
         * Counts connect attempts since entering this state; with MAX_NUMBER 2, a failed first
         * attempt is retried once.
         */
        private int triedNum = 0;
        private final int MAX_NUMBER = 2;

        /**
         * Both fields reset on entry, and the read timer is removed, so a timer from the last
         * connection does not fire after the link is down.
         */
        @Override
        public void enter() {
            LOGI(TAG, " enter Disconnect state.");
            isActiveDisconnect = false;
            triedNum = 0;

            // Stop timer when disconnect
            mHandler.removeMessages(MSG_DYNO_READ_DATA_TIMEOUT);
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retValue = true;
            LOGI(TAG, " Disconnect: processMessage " + msg.what);
            switch (msg.what) {
                //-----------------------------------------------------------
                case 0: // connect
                    // Counted before the attempt, so the first failure sees triedNum 1.
                    triedNum++;
                    if (!connectToRemoteDevice()) {
                        // connectToRemoteDevice fails only when the profile is closed or
                        // connectGatt returns null. That failure is reported at once with code 3
                        // and is not retried.
                        broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", 3, null);
                    }
                    break;
                //-----------------------------------------------------------
                case 1: // stack event
                    final StackEvent event = (StackEvent) msg.obj;
                    LOGI(TAG, "received stack event " + event.type);
                    switch (event.type) {
                    case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state changed
                        int status = event.valueInt;
                        int newState = event.valueInt2;
                        // Success with STATE_CONNECTED is the only way into Connected. Any other
                        // outcome is either the end of a requested disconnect or an error with
                        // code 3.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                // Profile already closed: drop this connection
                                if (mIsClosed && mBluetoothGatt != null) {
                                    // A connection that completes after close() is torn down here.
                                    // The message is reported as not handled, and there is no move
                                    // to Connected.
                                    LOGE(TAG, "Already destroy Dynoprofile, try to disconnect and close connection.");
                                    mBluetoothGatt.disconnect();
                                    mBluetoothGatt.close();
                                    return false;
                                }
                                // start 115 if connect successfully!
                                if(!mIsPractice) {
                                    // The read timer starts when the link comes up, not when data
                                    // starts, so the 65 s include service discovery and the
                                    // device-info reads.
                                    LOGD(TAG, "start MSG_DYNO_READ_DATA_TIMEOUT");
                                    mHandler.sendEmptyMessageDelayed(MSG_DYNO_READ_DATA_TIMEOUT, DYNO_READ_DATA_TIMEOUT_VALUE);
                                }

                                broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_CONNECTED");
                                // Message 2, discover services, is deferred so Connected handles
                                // it right after the transition.
                                deferMessage(obtainMessage(2));
                                transitionTo(mConnect);
                                break;
                            } else if (isActiveDisconnect) {
                                // The expected drop after message 4 set isActiveDisconnect; the UI
                                // is told the device disconnected.
                                broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_DISCONNECTED");
                            } else {
                                // A successful state change that is not connected, without a
                                // disconnect request, is treated as error 3.
                                sendMessage(99, 3);
                            }
                        } else {
                            sendMessage(99, 3);
                        }
                        break;
                    //-----------------------------------------------------------
                    case StackEvent.EVENT_TYPE_CHARACTERISTIC_CHANGED: // characteristic changed
                        LOGI(TAG, "ignore event EVENT_TYPE_CHARACTERISTIC_CHANGED");
                        break;
                    case StackEvent.EVENT_TYPE_SERVICES_DISCOVERED: // service discovered
                        // A discovery result that arrives before the transition is kept for
                        // Connected, which handles it.
                        deferMessage(msg);
                        break;
                    default:
                        LOGE(TAG, "unknown stack event " + event.type);
                        break;
                    }
                    break;
                //-----------------------------------------------------------
                case 2: // discover service, handled after connecting
                    // Message 2 reaching this state is deferred in the same way, to be handled
                    // once connected.
                    deferMessage(msg);
                    break;
                //-----------------------------------------------------------
                case 4: // disconnect
                    // Marks the disconnect as requested before asking for it, so the event that
                    // follows is reported as a normal disconnect.
                    isActiveDisconnect = true;
                    // close the connection
                    LOGD(TAG, "handle DISCONNECT message");
                    if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
                    break;
                //-----------------------------------------------------------
                case 99: // GATT error
                    // msg.arg1 holds the code given with message 99.
                    final int errorCode = msg.arg1;
                    LOGE(TAG, "connect failed, error code: " + errorCode);
                    // retry the connection once
                    if (triedNum > 0 && triedNum < MAX_NUMBER) {
                        // Example: the first attempt fails with triedNum 1, so message 0 is sent
                        // again and triedNum becomes 2. If that also fails, 2 is not below
                        // MAX_NUMBER and ACTION_CONNECT_FAILED is broadcast. An error with
                        // triedNum 0 goes straight to the broadcast.
                        MailUtils.sendMail(mContext, MailUtils.MAIL_LOG_LEVEL.NORMAL, "connect failed, try to reconnect.");
                        LOGD(TAG, "try to reconnect for " + triedNum + " time.");
                        sendMessage(0);
                    } else {
                        broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_CONNECT_FAILED", errorCode, null);
                    }
                    break;
                default:
                    // Unknown messages are reported as not handled.
                    retValue = false;
                    LOGI(TAG, "unhandled message " + msg.what);
                    break;
            }
            return retValue;
        }
    }

    /**
     * Connected, but services not yet known. Runs discovery, moves to ReadData when every service
     * helper finds its characteristics, and turns failures into message 99 with code 1 or 6.
     */
    private class Connected extends State {

        @Override
        public void enter() {
            LOGI(TAG, " enter Connected state.");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retValue = true;
            LOGI(TAG, " Connected: processMessage " + msg.what);
            switch (msg.what) {
            //-----------------------------------------------------------
            case 2: // discover service
                discoverService();
                break;
            //-----------------------------------------------------------
            case 1: // stack event
                final StackEvent event = (StackEvent) msg.obj;
                int status = event.valueInt;
                LOGI(TAG, "received stack event " + event.type);
                switch (event.type) {
                case StackEvent.EVENT_TYPE_SERVICES_DISCOVERED: // service discovered
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (getServiceAndCharacteristics()) {
                            // Message 3 starts the command queue as soon as ReadData is entered.
                            deferMessage(obtainMessage(3));
                            transitionTo(mReadData);
                        } else {
                            LOGE(TAG, "discover service failed");
                            // Finding the services but not every characteristic is reported the
                            // same way as a failed discovery.
                            sendMessage(99, 1);
                        }
                    } else {
                        LOGE(TAG, "discover service failed");
                        sendMessage(99, 1);
                    }
                    break;
                //-----------------------------------------------------------
                case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state changed
                    // A clean disconnect, or a failed event that is not connected, gives code 6; a
                    // failed event that still reports connected gives code 1.
                    int newState = event.valueInt2;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            LOGE(TAG, "discover service failed");
                            sendMessage(99, 6);
                        }
                    } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                        sendMessage(99, 1);
                    } else {
                        sendMessage(99, 6);
                    }
                    break;
                default:
                    LOGE(TAG, "unknown stack event " + event.type);
                    break;
                }
                break;
            //-----------------------------------------------------------
            case 4: // disconnect
                // The disconnect is deferred so that Disconnect, which owns the isActiveDisconnect
                // flag, performs it after the transition.
                deferMessage(obtainMessage(4));
                transitionTo(mDisconnect);
                break;
            //-----------------------------------------------------------
            case 99: // GATT error
                final int errorCode = msg.arg1;
                LOGE(TAG, "Connected: error code: " + errorCode);
                broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", errorCode, null);
                // Code 6 means the link is already down, so no disconnect is requested; other
                // codes defer message 4 so Disconnect drops the link.
                if (errorCode != 6) {
                    deferMessage(obtainMessage(4));
                }
                if (errorCode == 1) {
                    // Code 1 comes from failed discovery, or from a failed state change that still
                    // reports connected; for it, the GATT cache is refreshed before returning to
                    // Disconnect.
                    refreshCache();
                }
                // Every error returns to Disconnect, whose entry also removes the read timer.
                transitionTo(mDisconnect);
                break;
            default:
                retValue = false;
                break;
            }
            return retValue;
        }
    }

    /**
     * Connected with services found. Runs one queued command at a time and waits for each read or
     * write result before sending message 3 for the next. A failed step is reported as error code
     * 2, and a lost link as code 6.
     */
    private class ReadData extends State {

        // read info
        String manufacturerName;
        /**
         * Values read from the device in this session, used for logging and EventBus posts. The
         * serial number and firmware revision also go into the dyno info.
         */
        String modelNumber;
        String serialNumber;
        String hardwareRevision;
        String firmwareRevision;
        String softwareRevision;
        int batteryLevel;
        byte[] iv;

        /**
         * Commands still to run, taken from the front. isCommandListInit makes sure the list is
         * built only once per entry.
         */
        ArrayList<Integer> commandList;
        boolean isCommandListInit;

        /**
         * Entry resets most read values, starts an empty command list and prepares the session
         * data, so each visit to this state begins a fresh session.
         */
        @Override
        public void enter() {
            LOGI(TAG, " enter ReadData state.");
            manufacturerName = null;
            modelNumber = null;
            hardwareRevision = null;
            firmwareRevision = null;
            softwareRevision = null;
            batteryLevel = -1;
            // Four zero bytes until the IV characteristic is read.
            this.iv = new byte[]{0, 0, 0, 0};
            commandList = new ArrayList<Integer>();
            isCommandListInit = false;

            initDataStructure();
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retValue = true;

            LOGI(TAG, "ReadData: processMessage " + msg.what);
            switch (msg.what) {
            //-----------------------------------------------------------
            case READ_MANUFACTURER_NAME:
                readManufacturerName();
                break;
            //-----------------------------------------------------------
            case READ_MODEL_NUMBER:
                readModelNumber();
                break;
            //-----------------------------------------------------------
            case READ_SERIAL_NUMBER:
                readSerialNumber();
                break;
            //-----------------------------------------------------------
            case READ_HARDWARE_REVISION:
                readHardwareRevision();
                break;
            //-----------------------------------------------------------
            case READ_FIRMWARE_REVISION:
                readFirmwareRevision();
                break;
            //-----------------------------------------------------------
            case READ_SOFTWARE_REVISION:
                readSoftWareRevision();
                break;
            //-----------------------------------------------------------
            case READ_BATTERY_LEVEL:
                readBatteryLevel();
                break;
            //-----------------------------------------------------------
            case READ_IV:
                readIv();
                break;
            //-----------------------------------------------------------
            case 3: // device info collect: run the next queued command
                // The first message 3 after entry, deferred by Connected, builds the queue.
                if (!isCommandListInit) {
                    initDeviceInfoCollectList();
                    isCommandListInit = true;
                }

                // Removes the head and sends it to this state machine. When the queue is empty
                // nothing more is sent, and the state waits while data is captured.
                if (commandList != null && commandList.size() > 0) {
                    int command = commandList.get(0);
                    commandList.remove(0);
                    sendMessage(obtainMessage(command));
                } else {
                    LOGI(TAG, "empty command list.");
                }

                break;
            //-----------------------------------------------------------
            case SET_MODE:
                // Writes MODE_RAW; the write result sends message 3 for the next command.
                setModeCharacteristic(MODE_RAW);
                break;
            //-----------------------------------------------------------
            case ENABLE_DATA_NOTIFICATION:
                setDataNotification(true);

                // The gate opens only after the notification request is issued, so packets reach
                // mHandler only once this last command has run.
                mIsDataNotificationEnabled = true;
                break;
            //-----------------------------------------------------------
            case ENABLE_SESSION_NOTIFICATION:
                setSessionNotification(true);
                break;
            //-----------------------------------------------------------
            case 1: // stack event
                StackEvent event = (StackEvent) msg.obj;
                int status = event.valueInt;
                LOGI(TAG, "received stack event " + event.type);
                switch (event.type) {
                // Same mapping as in Connected, except that a failed event still reporting
                // connected gives code 2 here.
                case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state changed
                    int newState = event.valueInt2;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            LOGE(TAG, "Bluetooth disconnect unexpectedly.");
                            sendMessage(99, 6);
                        }
                    } else {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            sendMessage(99, 2);
                        } else {
                            sendMessage(99, 6);
                        }
                    }
                    break;
                //-----------------------------------------------------------
                case StackEvent.EVENT_TYPE_CHARACTERISTIC_READ: // characteristic read
                    final BluetoothGattCharacteristic characteristic1 = event.characteristic;
                    if (status == BluetoothGatt.GATT_SUCCESS) {

                        // Read device name
                        final byte[] data = characteristic1.getValue();
                        // Empty values are logged but still advance the queue, because message 3
                        // is sent below either way.
                        if (data != null && data.length > 0) {

                            if (characteristic1.getUuid().equals(DeviceInformationService.MANUFACTURER_NAME)) {
                                manufacturerName = new String(data);
                                LOGD(TAG, "Manufacturer name: " + manufacturerName);
                            } else if (characteristic1.getUuid().equals(DeviceInformationService.MODEL_NUMBER)) {
                                modelNumber = new String(data);
                                LOGD(TAG, "Model number: " + modelNumber);
                            } else if (characteristic1.getUuid().equals(DeviceInformationService.SERIAL_NUMBER)) {
                                serialNumber = new String(data);
                                LOGD(TAG, "Serial number: " + serialNumber);
                                // The device serial number overwrites the default in the dyno
                                // info, which handleFormatSensorData copies into the session.
                                mDynoInfoBuilder.setDynoSerialNum(serialNumber);
                                EventBus.getDefault().post(new MessageEvent(EVENT_DEVICE_SERIAL_NUM, serialNumber));
                            } else if (characteristic1.getUuid().equals(DeviceInformationService.HARDWARE_REVISION)) {
                                hardwareRevision = new String(data);
                                LOGD(TAG, "Hardware revision: " + hardwareRevision);
                                EventBus.getDefault().post(new MessageEvent(EVENT_DEVICE_HW_REVISION, hardwareRevision));
                            } else if (characteristic1.getUuid().equals(DeviceInformationService.FIRMWARE_REVISION)) {
                                firmwareRevision = new String(data);
                                LOGD(TAG, "Firmware revision: " + firmwareRevision);
                                mDynoInfoBuilder.setDynoFW(firmwareRevision);
                                EventBus.getDefault().post(new MessageEvent(EVENT_DEVICE_FW_REVISION, firmwareRevision));
                                // Without a software revision characteristic, no read is queued
                                // for it, so a default software revision string is posted here,
                                // right after the firmware value.
                                if (!mDeviceInfoService.isContainsSoftwareRevision()) {
                                    // default software value
                                    EventBus.getDefault().post(new MessageEvent(EVENT_DEVICE_SW_REVISION, "bl_0.0.0"));
                                }
                            } else if (characteristic1.getUuid().equals(BatteryService.BATERRY_LEVEL_CHARACTERISTIC)) {
                                // Only the first byte of the value is used as the level.
                                batteryLevel = data[0];
                                EventBus.getDefault().post(new MessageEvent(EVENT_BATTERY_STATUS, Integer.toString(batteryLevel)));
                                LOGD(TAG, "Battery level: " + batteryLevel);
                            } else if (characteristic1.getUuid().equals(DynoService.IV_CHARACTERISTIC)) {
                                this.iv = data;
                                LOGD(TAG, "Iv value: " + iv);
                                // The device IV replaces the random IV set in
                                // initSessionDataBuilder.
                                mDynoInfoBuilder.setIv(bytes2ByteString(this.iv));

                                // In read-info mode the session ends here. The flag is cleared so
                                // the next connect captures normally, and the state moves to
                                // Disconnect before the mode write and notification commands run.
                                if (mIsReadInfo) {
                                    mIsReadInfo = false;
                                    disconnect();
                                }

                            } else if (characteristic1.getUuid().equals(DeviceInformationService.SOFTWARE_REVISION)) {
                                softwareRevision = new String(data);
                                LOGD(TAG, "Software revision: " + softwareRevision);
                                EventBus.getDefault().post(new MessageEvent(EVENT_DEVICE_SW_REVISION, softwareRevision));
                            } else {
                                LOGE(TAG, "unknown characteristic read, " + characteristic1.getUuid());
                            }

                        } else {
                            LOGE(TAG, "empty data in onCharacteristicRead.");
                        }

                        LOGI(TAG, "characteristic read, send DEVICE_INFO_COLLECT.");
                        // Every successful read, whatever the characteristic, moves the queue on
                        // by one command.
                        sendMessage(3);
                    } else {
                        LOGE(TAG, "read characteristic failed: " + characteristic1.getUuid());
                        // A failed read stops the queue and is reported as error 2.
                        sendMessage(99, 2);
                    }
                    break;
                //-----------------------------------------------------------
                case StackEvent.EVENT_TYPE_CHARACTERISTIC_WRITE: // characteristic write
                    final BluetoothGattCharacteristic characteristic2 = event.characteristic;
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (characteristic2.getUuid().equals(DynoService.MODE_CHARACTERISTIC)) {
                            LOGI(TAG, "mode characteristic set to DEMO mode.");
                        }

                        LOGI(TAG, "characteristic write, send DEVICE_INFO_COLLECT.");
                        // The mode write is the only characteristic write in the queue; its
                        // success moves on to enabling notifications.
                        sendMessage(3);
                    } else {
                        LOGE(TAG, "write characteristic failed: " + characteristic2.getUuid());
                        sendMessage(99, 2);
                    }
                    break;
                //-----------------------------------------------------------
                case StackEvent.EVENT_TYPE_DESCRIPTOR_WRITE: // descriptor write
                    final BluetoothGattDescriptor descriptor = event.descriptor;
                    // A successful descriptor write is either one of the notification enables,
                    // which moves the queue on, or the data notification being turned off, which
                    // ends the session.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // data notification disabled: disconnect the sensor
                        if (!mNotificationFlag
                                && descriptor.getUuid().equals(BleService.CONFIG_CHARECTERISTIC_CONFIG)
                                && descriptor.getCharacteristic().getUuid().equals(DynoService.DATA_CHARACTERISTIC)) {
                            LOGD(TAG, "data notification disabled.");
                            // Message 4 takes the same path as any other disconnect: it is
                            // deferred to Disconnect, which then asks the stack to drop the link.
                            sendMessage(4);
                        } else {
                            if (descriptor.getUuid().equals(BleService.CONFIG_CHARECTERISTIC_CONFIG)) {
                                LOGI(TAG, "notification enabled.");
                            }

                            LOGI(TAG, "descriptor write, send DEVICE_INFO_COLLECT.");
                            sendMessage(3);
                        }
                    } else {
                        LOGE(TAG, "enable notification failed: " + descriptor.getUuid());
                        // A failed notification setup is reported as error 2.
                        sendMessage(99, 2);
                    }
                    break;
                //-----------------------------------------------------------
                default:
                    LOGE(TAG, "unknown stack event " + event.type);
                    break;
                }
                break;
            //-----------------------------------------------------------
            case 4: // disconnect
                // As in Connected, Disconnect performs the actual disconnect after the transition.
                deferMessage(obtainMessage(4));
                transitionTo(mDisconnect);
                break;
            //-----------------------------------------------------------
            case 99: // GATT error
                int errorCode = msg.arg1;
                LOGE(TAG, "ReadData: error code: " + errorCode);

                // broadcast GATT exception.
                broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", errorCode, null);
                // Code 6 means the link has already dropped, so no extra disconnect is deferred;
                // code 2 and any other code still defer one.
                if (errorCode != 6) {
                    deferMessage(obtainMessage(4));
                }
                transitionTo(mDisconnect);
                break;
            default:
                retValue = false;
                break;
            }

            return retValue;
        }

        /**
         * Queue order: five device information reads, an optional software revision read, battery,
         * IV, then the mode write, session notifications and finally data notifications, so data
         * is enabled only after every earlier step succeeded. With a software revision
         * characteristic there are 11 commands, otherwise 10.
         */
        private void initDeviceInfoCollectList() {
            commandList.add(READ_MANUFACTURER_NAME);
            commandList.add(READ_MODEL_NUMBER);
            commandList.add(READ_SERIAL_NUMBER);
            commandList.add(READ_HARDWARE_REVISION);
            commandList.add(READ_FIRMWARE_REVISION);

            // The null check lets the list build even without a device info helper; the software
            // read is added only when that characteristic exists.
            if(mDeviceInfoService != null && mDeviceInfoService.isContainsSoftwareRevision()) {
                commandList.add(READ_SOFTWARE_REVISION);
            }

            commandList.add(READ_BATTERY_LEVEL);
            commandList.add(READ_IV);
            commandList.add(SET_MODE);
            commandList.add(ENABLE_SESSION_NOTIFICATION);
            commandList.add(ENABLE_DATA_NOTIFICATION);
        }
        
        /**
         * Shadows the profile's public disconnect(). Instead of calling the GATT client directly,
         * it defers message 4 and moves to Disconnect, so the usual disconnect path and flags are
         * used.
         */
        private void disconnect() {
            LOGD(TAG, "disconnect sensor");
            deferMessage(obtainMessage(4));
            transitionTo(mDisconnect);
        }
    }

    /** This will convert 4 bytes to int */
    public static int byteArrayToInt(byte[] b) {
        // Big-endian assembly: b[0] is the most significant byte. Each byte is masked with 0xFF
        // because Java bytes are signed; without the mask, a byte such as 0xBC (-68) would fill
        // the upper bits with ones. For {0x00, 0x00, 0x02, 0xBC} the result is 2*256 + 188 = 700.
        return b[3] & 0xFF | (b[2] & 0xFF) << 8
                | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }

}

/*
 * Drives a Bluetooth LE body scale through three states (Disconnect, Connected, ReadData): it
 * connects, discovers services, reads device information, enables notifications, sends a sync or
 * delete request, and turns the scale's notified records into protobuf session bytes. Public calls
 * and stack events become numbered messages: 0 starts a connection, 1 carries a stack event, 2
 * starts service discovery, 3 runs the next queued command, 4 disconnects, and 99 carries an
 * exception code that is broadcast before falling back to Disconnect. Each state hands its next
 * step to its successor with deferMessage followed by transitionTo. Inside ReadData, every
 * completed read or write sends 3 again, so queued commands run one at a time. A separate
 * HandlerThread holds a 40 second timer, armed after a write to the data-sending characteristic,
 * that posts DISCONNECT_FOR_TIMEOUT back into the machine.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zalvato.android.dynohome.dyno.utils.AdoreBLEUtils;
import com.zalvato.android.dynohome.dyno.utils.AdoreData;
import com.zalvato.android.dynohome.model.capture.bluetoothle.statemachine.State;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.sensordata.PackageProtos;
import com.zalvato.android.dynohome.model.network.sensordata.ScaleInputData;
import com.zalvato.android.dynohome.model.network.sensordata.ScaleOutputData;
import com.zalvato.android.dynohome.model.network.sensordata.ScalePacketSendToServer;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.protobuf.ByteString;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import java.util.ArrayList;
import java.util.Date;

/**
 * Uses mContext, mRemoteAddress, mEmail and mData, which are not declared here; mData holds the
 * last serialized session and is what getData returns.
 */
public class ScaleProfile extends BleProfile {
    private final String TAG = "ScaleProfile";

    /**
     * Defaults written into the scale info by initDataStructure on every ReadData entry; the
     * serial number is also copied into every scale packet that is built.
     */
    public final static String SCALE_HW_DEFAULT = "1.0.0";
    public final static String SCALE_FW_DEFAULT = "1.0.0";
    public final static String SCALE_SERIAL_NUM_DEFAULT = "000001";

    /**
     * Command message codes sit above the control codes 0 to 4 and 99, so both kinds share one
     * message namespace; ReadData maps each code to a single GATT operation.
     */
    private final int READ_MANUFACTURER_NAME = 101;
    private final int READ_MODEL_NUMBER = 102;
    private final int READ_HARDWARE_REVISION = 103;
    private final int READ_FIRMWARE_REVISION = 104;
    private final int ENABLE_DATA_NOTIFICATION = 105;
    private final int REQUEST_DATA_SYNC = 106;
    private final int DELETE_DEVICE_DATA = 107;
    /**
     * Used twice with the same value: as the what of the delayed handler message, and as the state
     * machine message the handler forwards when the delay expires.
     */
    private final int DISCONNECT_FOR_TIMEOUT = 108;

    /**
     * Delay in milliseconds (40 seconds) between a successful write to the scale and the forced
     * teardown, if the session has not finished by then.
     */
    private final int TIMEOUT_WAIT_FOR_SCALE_DATA = 40000;

    private boolean isGetHistoryRequested = false;
    private boolean isNotificationEnabled = false;

    ScaleInputData mInputData;
    ScaleOutputData mOutputData;

    BluetoothGatt mBluetoothGatt;
    private BluetoothGattCallback mGattCallback = new DynoBluetoothGattCallback(TAG);

    /**
     * Created on the first successful connect and bound to that BluetoothGatt; later connects
     * reuse both wrappers, because the GATT handle is also reused.
     */
    ScaleService mScaleService = null;
    DeviceInformationService mDeviceInfoService = null;

    /**
     * Null until the first entry into ReadData, after which they are kept and refilled on each
     * session.
     */
    private PackageProtos.SessionData.Builder mSessionDataBuilder;
    private PackageProtos.ScaleInfo.Builder mScaleInfoBuilder;
    private PackageProtos.RelayInfo.Builder mRelayInfoBuilder;

    private Disconnect mDisconnect;
    private Connected mConnect;
    private ReadData mReadData;

    /**
     * The thread and its handler exist only to run the wait-for-data timer outside the state
     * machine; close() quits the thread.
     */
    private HandlerThread mThread;
    private Handler mHandler;

    /**
     * Registers the three states, with Disconnect as the initial state, and starts the timer
     * thread, so a profile can take messages as soon as it is constructed and started.
     */
    public ScaleProfile(Context context, BluetoothDevice remoteAddress, ScaleInputData inputData) {
        super(context, remoteAddress);

        mInputData = inputData;

        mBluetoothGatt = null;
        mSessionDataBuilder = null;
        mScaleInfoBuilder = null;
        mRelayInfoBuilder = null;

        mDisconnect = new Disconnect();
        mConnect = new Connected();
        mReadData = new ReadData();

        addState(mDisconnect);
        addState(mConnect);
        addState(mReadData);
        setInitialState(mDisconnect);

        mThread = new HandlerThread(TAG);
        mThread.start();
        // Runs on mThread. When the delayed timeout message arrives, it forwards the same code
        // into the state machine, so the timeout is handled in order with the other messages; only
        // ReadData acts on it.
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                LogUtils.LOGI(TAG, "HandlerThread get message " + msg.what);

                switch (msg.what) {
                    case DISCONNECT_FOR_TIMEOUT:
                        ScaleProfile.this.sendMessage(DISCONNECT_FOR_TIMEOUT);
                        break;
                }
            }
        };
    }

    /**
     * Each call posts one more delayed message; removeWaitDataTimeoutMessage clears all pending
     * ones together.
     */
    private void sendWaitDataTimeoutMessage() {
        Message msg = Message.obtain(mHandler, DISCONNECT_FOR_TIMEOUT);
        mHandler.sendMessageDelayed(msg, TIMEOUT_WAIT_FOR_SCALE_DATA);
    }

    /**
     * This is called on every exception in ReadData, on the normal finish and from close(), so a
     * stale timer cannot fire into a later session.
     */
    private void removeWaitDataTimeoutMessage() {
        if (mHandler.hasMessages(DISCONNECT_FOR_TIMEOUT)) {
            LogUtils.LOGI(TAG, "remove message DISCONNECT_FOR_TIMEOUT.");
            mHandler.removeMessages(DISCONNECT_FOR_TIMEOUT);
        }
    }

    /**
     * The first call opens the link with connectGatt and autoConnect set to false; later calls
     * reconnect the existing handle. It returns false only when connectGatt gives back null, and
     * the Disconnect state then broadcasts exception code 3.
     */
    private boolean connectToRemoteDevice() {
        if (mBluetoothGatt == null) {
            mBluetoothGatt = mRemoteAddress.connectGatt(mContext, false, mGattCallback);
            if (mBluetoothGatt == null) {
                LogUtils.LOGE(TAG, "Failed to connect to device " + mRemoteAddress.getName());
                return false;
            }
        } else {
            mBluetoothGatt.connect();
        }

        if (mScaleService == null) {
            mScaleService = new ScaleService(mBluetoothGatt);
        }
        if (mDeviceInfoService == null) {
            mDeviceInfoService = new DeviceInformationService(mBluetoothGatt);
        }
        return true;
    }

    /**
     * The outcome arrives later as a services-discovered stack event, which the Connected state
     * handles.
     */
    private void discoverService() {
        mBluetoothGatt.discoverServices();
    }

    public void setScaleInputData(ScaleInputData data) {
        mInputData = data;
    }

    // message 0: connect to the remote device
    @Override
    public boolean connect() {
        sendMessage(0);
        return true;
    }

    @Override
    public boolean powerOff() {
        // not supported yet
        return false;
    }

    @Override
    public boolean practice() {
        // Same as connect: what runs after connecting is chosen by
        // AdoreBLEUtils.currentAdoreAction, not by the entry point that was called.
        sendMessage(0);
        return true;
    }

    @Override
    public boolean calibration() {
        sendMessage(0);
        return true;
    }

    @Override
    public boolean readInfo() {
        sendMessage(0);
        return true;
    }

    /**
     * Goes straight to the GATT handle and bypasses the state machine, so isActiveDisconnect stays
     * false. The resulting connection-state event is then treated by the current state as a
     * disconnect it did not request.
     */
    @Override
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Closes the GATT handle, drops any pending timeout so it cannot reach a later session, then
     * stops the timer thread; the order keeps the timer from being cleared on a thread that has
     * already quit.
     */
    @Override
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }

        if (mHandler != null) {
            removeWaitDataTimeoutMessage();
        }

        if (mThread != null) {
            mThread.quit();
        }
    }

    /**
     * Returns the session bytes last serialized by formatData or syncHistoricData, or null with an
     * error log if no record has arrived.
     */
    @Override
    public byte[] getData() {
        byte[] data = null;

        if (mData == null) {
            LogUtils.LOGE(TAG, "no data read from remote device");
        } else {
            data = mData;
        }
        return data;
    }

    @Override
    public byte[] getBpData() {
        return new byte[0];
    }

    /**
     * Both services must resolve their characteristics; the second lookup is skipped if the first
     * fails, and either failure makes Connected raise exception code 1.
     */
    private boolean getServiceAndCharacteristics() {
        if (!mScaleService.getServiceAndCharacteristics()) {
            return false;
        }
        if (!mDeviceInfoService.getServiceAndCharacteristics()) {
            return false;
        }
        return true;
    }

    /**
     * Writes through ScaleService; its completion returns as a characteristic-write stack event,
     * which ReadData uses to arm the timer and advance the command queue.
     */
    private void sendDataToScale(byte[] data) {
        mScaleService.sendDataToScale(data);
    }

    /**
     * The builders are created once and reused. Each entry to ReadData overwrites the scalar
     * fields and clears the packets left from an earlier session.
     */
    private void initDataStructure() {
        if (mSessionDataBuilder == null) {
            mSessionDataBuilder = PackageProtos.SessionData.newBuilder();
            mScaleInfoBuilder = PackageProtos.ScaleInfo.newBuilder();
            mRelayInfoBuilder = PackageProtos.RelayInfo.newBuilder();
        }
        mSessionDataBuilder.clearDataPacket();

        mScaleInfoBuilder.setScaleFW(SCALE_FW_DEFAULT).setScaleHW(SCALE_HW_DEFAULT).setScaleSerialNum(SCALE_SERIAL_NUM_DEFAULT);
        mSessionDataBuilder.setScaleInfo(mScaleInfoBuilder);

        mRelayInfoBuilder.setRelaySerialNum("000001").setRelayFW("1.0.0").setRelayHW("1.0.0");
        mSessionDataBuilder.setRelayInfo(mRelayInfoBuilder);

        // The session is stamped as a fixed ten second window ending now, e.g. now = 1,000,000 ms
        // gives start 990,000 ms; received time equals the end time.
        long endTime = new Date().getTime();
        long startTime = endTime - 10 * 1000;

        // Time offset is the fixed product -8 * 60 = -480, whatever the device's time zone.
        mSessionDataBuilder.setEmail(mEmail)
                .setRelayType(PackageProtos.SessionData.relayType.cradle)
                .setSensorType(PackageProtos.SessionData.sensorType.scale)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setReceivedTime(endTime)
                .setTimeOffset(-8 * 60);
    }

    /**
     * These wrappers issue single GATT reads or the notification enable; each result comes back as
     * a stack event, and ReadData turns that event into the next 3 message.
     */
    public void readManufacturerName() {
        mDeviceInfoService.readManufacturerName();
    }

    public void readModelNumber() {
        mDeviceInfoService.readModelNumber();
    }

    public void readHardwareRevision() {
        mDeviceInfoService.readHardwareRevision();
    }

    public void readFirmwareRevision() {
        mDeviceInfoService.readFirmwareRevision();
    }

    public void setDataNotification(boolean enable) {
        mScaleService.setDataNotification(enable);
    }

    /**
     * Idle and recovery state: it starts connections, reacts to the link coming up or going down,
     * performs deferred disconnects and broadcasts exception codes without changing state.
     */
    private class Disconnect extends State {

        /**
         * Set only by message 4 and cleared on every entry, so it tells a requested disconnect
         * (broadcast as disconnected) apart from a dropped link (broadcast as exception code 3).
         */
        private boolean isActiveDisconnect;

        @Override
        public void enter() {
            LogUtils.LOGI(TAG, " enter Disconnect state.");
            isActiveDisconnect = false;
        }

        @Override
        public boolean processMessage(Message message) {
            boolean ret = true;

            StackEvent event;
            int status;
            int newState;

            LogUtils.LOGI(TAG, " Disconnect: processMessage " + message.what);

            switch (message.what) {

                case 0: // connect to device
                    // A failed connect is broadcast directly with code 3 and the state does not
                    // change, so a later message 0 can retry.
                    if (!connectToRemoteDevice()) {
                        ScaleProfile.this.broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", 3, null);
                    }
                    break;

                case 1: // stack event from the remote device
                    event = (StackEvent)message.obj;
                    LogUtils.LOGI(TAG, "received stack event " + event.type);
                    switch (event.type) {
                        case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state changed
                            status = event.valueInt;
                            newState = event.valueInt2;

                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (newState == BluetoothProfile.STATE_CONNECTED) {
                                    ScaleProfile.this.broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_CONNECTED");
                                    // connect successful
                                    ScaleProfile.this.deferMessage(ScaleProfile.this.obtainMessage(2));
                                    // The deferred 2 is handled by Connected after the transition
                                    // and starts service discovery.
                                    ScaleProfile.this.transitionTo(mConnect);
                                } else {
                                    // only an active disconnect is broadcast as a disconnect
                                    if (isActiveDisconnect) {
                                        ScaleProfile.this.broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_DISCONNECTED");
                                    } else {
                                        // throw an exception
                                        ScaleProfile.this.sendMessage(99, 3);
                                    }
                                }

                            } else {
                                // Any non-success status, whether connecting or disconnecting,
                                // becomes exception code 3, handled by the case 99 below in this
                                // same state.
                                ScaleProfile.this.sendMessage(99, 3);
                            }
                            break;
                        case StackEvent.EVENT_TYPE_SERVICES_DISCOVERED: // services discovered
                            // Kept until the next transition, so a discovery result that arrives
                            // before the state change is still handled by Connected.
                            ScaleProfile.this.deferMessage(message);
                            break;
                        default:
                            LogUtils.LOGE(TAG, "unknown stack event " + event.type);
                            break;
                    }
                    break;

                // Usually reaches this state as a message deferred by the 99 handlers of Connected
                // or ReadData. enter() has already cleared the flag, so setting it here is what
                // makes the coming disconnect event count as requested.
                case 4: // disconnect from device
                    isActiveDisconnect = true;
                    mBluetoothGatt.disconnect();
                    break;

                // Only broadcasts; the machine stays in Disconnect.
                case 99: // exception
                    int exceptionCode = message.arg1;
                    LogUtils.LOGE(TAG, "connect failed, error code: " + exceptionCode);
                    ScaleProfile.this.broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", exceptionCode, null);
                    break;

                default:
                    // Returning false reports the message as not handled by this state.
                    ret = false;
                    LogUtils.LOGI(TAG, "unhandled message " + message.what);
                    break;
            }

            return ret;
        }
    }

    /**
     * Holds the link between a successful connection and successful service discovery; any failure
     * here goes through message 99 back to Disconnect.
     */
    private class Connected extends State {

        @Override
        public void enter() {
            LogUtils.LOGI(TAG, " enter Connected state.");

        }

        @Override
        public boolean processMessage(Message message) {

            StackEvent event;
            int status;

            boolean ret = true;

            LogUtils.LOGI(TAG, " Connected: processMessage " + message.what);

            switch (message.what) {
                case 1: // stack event from the remote device
                    event = (StackEvent)message.obj;
                    status = event.valueInt;
                    switch (event.type) {

                        case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state changed
                            int state = event.valueInt2;
                            // With a success status only a disconnect matters (code 6). With an
                            // error status the code is 1 if the link still reports connected, so a
                            // disconnect will be requested, and 6 otherwise.
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (state == BluetoothGatt.STATE_DISCONNECTED) {
                                    LogUtils.LOGE(TAG, "discover service failed");
                                    ScaleProfile.this.sendMessage(99, 6);
                                }
                            } else {
                                if (state == BluetoothGatt.STATE_CONNECTED) {
                                    ScaleProfile.this.sendMessage(99, 1);
                                } else {
                                    ScaleProfile.this.sendMessage(99, 6);
                                }
                            }

                            break;

                        case StackEvent.EVENT_TYPE_SERVICES_DISCOVERED: // services discovered

                            // Both the discovery status and the lookup of every expected
                            // characteristic must succeed before the first queued command (3) is
                            // deferred into ReadData.
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (getServiceAndCharacteristics()) {
                                    // trigger next operation
                                    ScaleProfile.this.deferMessage(ScaleProfile.this.obtainMessage(3));
                                    ScaleProfile.this.transitionTo(mReadData);
                                } else {
                                    LogUtils.LOGE(TAG, "discover service failed");
                                    ScaleProfile.this.sendMessage(99, 1);
                                }
                            } else {
                                LogUtils.LOGE(TAG, "discover service failed");
                                ScaleProfile.this.sendMessage(99, 1);
                            }
                            break;

                        default:
                            LogUtils.LOGE(TAG, "unknown stack event " + event.type);
                            break;
                    }
                    break;

                // Arrives as the message deferred by Disconnect right before it switched to this
                // state.
                case 2: // discover services
                    discoverService();
                    break;

                case 99: // exception
                    int exceptionCode = message.arg1;
                    LogUtils.LOGE(TAG, "Connected: error code: " + exceptionCode);
                    ScaleProfile.this.broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", exceptionCode, null);

                    // Code 6 is sent only when the link is reported disconnected or failed without
                    // a connected state, so every other code queues a disconnect.
                    if (exceptionCode != 6) {
                        // don't send disconnect if the Gatt connection is already lost.
                        ScaleProfile.this.deferMessage(ScaleProfile.this.obtainMessage(4));
                    }
                    // The deferred 4 is handled after Disconnect.enter() has reset
                    // isActiveDisconnect, which is the order the flag depends on.
                    ScaleProfile.this.transitionTo(mDisconnect);
                    break;

                default:
                    ret = false;
                    break;
            }

            return ret;
        }
    }

    /**
     * Runs the per-session command queue, then waits for notified records until the scale reports
     * completion, an error occurs or the timer fires.
     */
    private class ReadData extends State {

        /**
         * Device information captured in this session; reset to null on entry and only logged
         * here.
         */
        String manufacturerName;
        String modelNumber;
        String hardwareRevision;
        String firmwareRevision;


        private boolean isDataReceived;

        /**
         * FIFO of command message codes; the head is removed and sent each time message 3 is
         * handled.
         */
        ArrayList<Integer> commandList;

        /**
         * Makes the queue get built on the first 3 after entry rather than in enter(), when the
         * current action is read.
         */
        boolean isCommandListInit;

        @Override
        public void enter() {
            LogUtils.LOGI(TAG, " enter ReadData state.");
            manufacturerName = null;
            modelNumber = null;
            hardwareRevision = null;
            firmwareRevision = null;

            commandList = new ArrayList<Integer>();
            isCommandListInit = false;

            isDataReceived = false;


            // Resets the session builders and times before any record can arrive, so packets from
            // an earlier session are not sent again.
            initDataStructure();

        }

        @Override
        public boolean processMessage(Message message) {
            StackEvent event;
            int exceptionCode;
            BluetoothGattCharacteristic characteristic;
            BluetoothGattDescriptor descriptor;
            int status;
            byte[] data;

            boolean ret = true;

            LogUtils.LOGI(TAG, "ReadData: processMessage " + message.what);

            switch (message.what) {
                case 1: // stack event from the remote device
                    event = (StackEvent)message.obj;
                    status = event.valueInt;

                    switch (event.type) {

                        // Same status mapping as Connected, except that an error status with a
                        // still-connected link uses code 2 instead of 1.
                        case StackEvent.EVENT_TYPE_CONNECTION_STATE_CHANGED: // connection state changed
                            int newState = event.valueInt2;
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                    LogUtils.LOGE(TAG, "Bluetooth disconnect unexpectedly.");
                                    ScaleProfile.this.sendMessage(99, 6);
                                }
                            } else {
                                if (newState == BluetoothGatt.STATE_CONNECTED) {
                                    ScaleProfile.this.sendMessage(99, 2);
                                } else {
                                    ScaleProfile.this.sendMessage(99, 6);
                                }
                            }

                            break;
                        case StackEvent.EVENT_TYPE_CHARACTERISTIC_READ: // characteristic read
                            characteristic = event.characteristic;
                            if (status == BluetoothGatt.GATT_SUCCESS) {

                                data = characteristic.getValue();

                                // Null or empty values are logged and skipped, but message 3 is
                                // still sent below, so one empty field does not stall the queue.
                                if (data != null && data.length > 0) {
                                    if (characteristic.getUuid().equals(DeviceInformationService.MANUFACTURER_NAME)) {
                                        manufacturerName = new String(data);
                                        LogUtils.LOGD(TAG, "Manufacturer name: " + manufacturerName);
                                    } else if (characteristic.getUuid().equals(DeviceInformationService.MODEL_NUMBER)) {
                                        modelNumber = new String(data);
                                        LogUtils.LOGD(TAG, "Model number: " + modelNumber);
                                    } else if (characteristic.getUuid().equals(DeviceInformationService.HARDWARE_REVISION)) {
                                        hardwareRevision = new String(data);
                                        LogUtils.LOGD(TAG, "Hardware revision: " + hardwareRevision);
                                    } else if (characteristic.getUuid().equals(DeviceInformationService.FIRMWARE_REVISION)) {
                                        String revision = new String(data);
                                        // Only the first five characters are kept, e.g.
                                        // "2.1.10-beta" becomes "2.1.1"; shorter strings are kept
                                        // whole.
                                        firmwareRevision = revision.substring(0, Math.min(5, revision.length()));
                                        LogUtils.LOGD(TAG, "Firmware revision: " + firmwareRevision);
                                    }
                                } else {
                                    LogUtils.LOGE(TAG, "empty data in onCharacteristicRead.");
                                }

                                ScaleProfile.this.sendMessage(3);

                            } else {
                                LogUtils.LOGE(TAG, "read characteristic failed: " + characteristic.getUuid());
                                ScaleProfile.this.sendMessage(99, 2);
                            }

                            break;
                        case StackEvent.EVENT_TYPE_CHARACTERISTIC_WRITE: // characteristic write
                            characteristic = event.characteristic;
                            if (status == BluetoothGatt.GATT_SUCCESS) {

                                // Only a write to the data-sending characteristic arms the timer;
                                // every successful write, whatever its target, advances the queue.
                                if (characteristic.getUuid().equals(ScaleService.DATA_SENDING_CHARACTERISTIC)) {
                                    LogUtils.LOGI(TAG, "data input into scale.");
                                    // start timer for disconnect
                                    sendWaitDataTimeoutMessage();
                                }
                                ScaleProfile.this.sendMessage(3);

                            } else {
                                LogUtils.LOGE(TAG, "write characteristic failed: " + characteristic.getUuid());
                                ScaleProfile.this.sendMessage(99, 2);
                            }
                            break;
                        case StackEvent.EVENT_TYPE_DESCRIPTOR_WRITE: // descriptor write
                            descriptor = event.descriptor;
                            if (status == BluetoothGatt.GATT_SUCCESS) {

                                // Any successful descriptor write advances the queue; the UUID
                                // check only decides whether to log.
                                if (descriptor.getUuid().equals(BleService.CONFIG_CHARECTERISTIC_CONFIG)) {
                                    LogUtils.LOGI(TAG, "notification enabled.");
                                }

                                ScaleProfile.this.sendMessage(3);

                            } else {
                                LogUtils.LOGE(TAG, "enable notification failed: " + descriptor.getUuid());
                                ScaleProfile.this.sendMessage(99, 2);
                            }
                            break;

                        case StackEvent.EVENT_TYPE_CHARACTERISTIC_CHANGED: // characteristic changed
                            characteristic = event.characteristic;

                            // Only notifications from the data-receiving characteristic are
                            // processed, and null values are ignored. ScaleOutputData is parsed
                            // here only to print it.
                            if (characteristic.getUuid().equals(ScaleService.DATA_RECEIVING_CHARACTERISTIC)) {
                                data = characteristic.getValue();
                                if (data != null) {
                                    ScaleOutputData outputData = new ScaleOutputData(data);
                                    outputData.printData();

                                    scalePacketHandle(data);

                                }
                            }
                            break;
                        default:
                            LogUtils.LOGE(TAG, "unhandled message " + message.what);
                            break;
                    }
                    break;

                case 99: // exception
                    exceptionCode = message.arg1;
                    LogUtils.LOGE(TAG, "ReadData: error code: " + exceptionCode);

                    // The timer is cleared before broadcasting, so a pending timeout cannot fire
                    // again into a later session.
                    removeWaitDataTimeoutMessage();
                    ScaleProfile.this.broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_GATT_EXCEPTION", exceptionCode, null);

                    if (exceptionCode != 6) {
                        // don't send disconnect if the Gatt connection is already lost.
                        ScaleProfile.this.deferMessage(ScaleProfile.this.obtainMessage(4));

                    }
                    ScaleProfile.this.transitionTo(mDisconnect);
                    break;

                case 3: // run the next queued command
                    if (!isCommandListInit) {
                        initDeviceInfoCollectList();
                        isCommandListInit = true;
                    }

                    // Pops the head and sends it without deferring, since the machine stays in
                    // ReadData. With an empty queue the flag is cleared, so a later 3 builds the
                    // full list again.
                    if (commandList != null && commandList.size() > 0) {
                        int command = commandList.get(0);
                        commandList.remove(0);
                        ScaleProfile.this.sendMessage(ScaleProfile.this.obtainMessage(command));
                    } else {
                        isCommandListInit = false;
                    }

                    break;

                case READ_MANUFACTURER_NAME:
                    readManufacturerName();
                    break;

                case READ_MODEL_NUMBER:
                    readModelNumber();
                    break;

                case READ_HARDWARE_REVISION:
                    readHardwareRevision();
                    break;

                case READ_FIRMWARE_REVISION:
                    readFirmwareRevision();
                    break;

                case ENABLE_DATA_NOTIFICATION:
                    setDataNotification(true);
                    break;

                case REQUEST_DATA_SYNC:
                    // The write completion returns as a characteristic-write event on the
                    // data-sending characteristic, which arms the 40 second timer.
                    byte[] dataSync = new byte[] {(byte) 0xf2, (byte) 0x00};
                    sendDataToScale(dataSync);
                    break;

                // The timer fired before the scale finished; this is turned into exception code 2,
                // so the normal path applies: clear the timer, broadcast, defer a disconnect,
                // return to Disconnect.
                case DISCONNECT_FOR_TIMEOUT:
                    LogUtils.LOGE(TAG, "Timeout wait for scale data, disconnect");
                    ScaleProfile.this.sendMessage(99, 2);
                    break;

                case DELETE_DEVICE_DATA:
                    byte[] dataDelete = new byte[] {(byte) 0xf2, (byte) 0x01};
                    sendDataToScale(dataDelete);
                    break;

                default:
                    ret = false;
                    break;
            }

            return ret;
        }

        /**
         * The order of reads is fixed; the notification enable always comes before the sync or
         * delete write, so the scale's replies can be received.
         */
        private void initDeviceInfoCollectList() {
            commandList.add(READ_MANUFACTURER_NAME);
            commandList.add(READ_MODEL_NUMBER);
            commandList.add(READ_HARDWARE_REVISION);
            commandList.add(READ_FIRMWARE_REVISION);
            commandList.add(ENABLE_DATA_NOTIFICATION);

            // Any action other than SYNC or DELETE leaves the queue ending after the notification
            // enable, so nothing is written and the timer is never armed.
            switch ( AdoreBLEUtils.currentAdoreAction) {
                case SYNC:
                    commandList.add(REQUEST_DATA_SYNC);
                    break;
                case DELETE:
                    commandList.add(DELETE_DEVICE_DATA);
                    break;
            }
        }

        /**
         * BMI is weight divided twice by height, times 10000, e.g. 70 and 175 give 70 / 175 / 175
         * * 10000 ≈ 22.86. Height is parsed from the user profile string and throws if that string
         * is not numeric.
         */
        private byte[] formatData(ScaleOutputData outputData) {
            float height = Float.parseFloat(UserProfile.getUserProfile().getHeight());
            float weight = outputData.getWeight();
            float bmi = weight/height/height * 10000;

            ScalePacketSendToServer.ScalePacket.Builder packetBuilder = ScalePacketSendToServer.ScalePacket.newBuilder();
            packetBuilder.setScaleSerialNum(mScaleInfoBuilder.getScaleSerialNum())
                    .setWeight(outputData.getWeight())
                    .setBodyWater(outputData.getmBodyWater())
                    .setBodyFat(outputData.getBodyFat())
                    .setBone(outputData.getBoneMass())
                    .setVisceralFat(outputData.getVisceralFat())
                    .setMuscleMass(outputData.getMuscleMass())
                    .setBmr(outputData.getCalerie())
                    .setBmi(bmi);

            byte[] bytes = packetBuilder.build().toByteArray();
            // addDataPacket appends without clearing, so the session bytes stored in mData grow by
            // one packet per call until initDataStructure clears them.
            ByteString byteString = ByteString.copyFrom(bytes, 0, bytes.length);
            mSessionDataBuilder.addDataPacket(byteString);
            mData = mSessionDataBuilder.build().toByteArray();
            return mData;
        }

        //region Helper

        private void scalePacketHandle(byte[] data) {
            // The first byte is masked to 0 to 255 and compared as lowercase hex without a leading
            // zero, e.g. (byte)0xCF gives 207 and then "cf"; packets with other first bytes are
            // ignored.
            switch (Integer.toHexString(data[0]&0xff)) {
                case "cf":
                    // Within "cf" packets only the length decides the handler: exactly 11 bytes go
                    // to getMeasurementResult, and any other length is treated as a history
                    // record.
                    if (data.length == 11) {
                        getMeasurementResult(data);
                    } else {
                        syncHistoricData(data);
                    }
                    break;
                case "f1":
                    break;
                case "f2":
                    // A second byte of 0 or 1 both end the session the same way; any other value
                    // is ignored and leaves the timer running.
                    if (data[1] == 1 ) {
                        Log.d(TAG, "scalePacketHandle: Record cleared");
                        ScaleProfile.this.broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_FINISHED");
                        // The scale write is issued before the local teardown, which only queues
                        // message 4, so the write goes out while the link is still open.
                        forceDisconnectAdore();
                        disconnect();
                    } else if (data[1] == 0) {
                        ScaleProfile.this.broadcastUpdate("com.zalvato.android.dynohome.module.model.bleservice.BleProfile.ACTION_READ_FINISHED");
                        forceDisconnectAdore();
                        disconnect();
                    }
                    break;



            }
        }

        /**
         * Sends a two-byte command through the data-sending characteristic; its completion arrives
         * after the state has already moved to Disconnect.
         */
        private void forceDisconnectAdore() {
            Log.d(TAG, "forceDisconnectAdore: called");
            byte[] disconnectAdore = new byte[] {(byte)0xF3, (byte)0x00};
            sendDataToScale(disconnectAdore);
        }

        /**
         * Shadows the outer disconnect(). It clears the timer, defers message 4 and leaves for
         * Disconnect, where 4 sets isActiveDisconnect, so the link drop is broadcast as a normal
         * disconnect and not as an exception.
         */
        private void disconnect() {
            Log.d(TAG, "disconnect: Called");
            removeWaitDataTimeoutMessage();
            ScaleProfile.this.deferMessage(ScaleProfile.this.obtainMessage(4));
            ScaleProfile.this.transitionTo(mDisconnect);
        }

        private void getMeasurementResult(byte[] data) {
        }


        /**
         * Each history record is decoded by AdoreBLEUtils, passed through the HTPeopleGeneral body
         * composition calculation with the user's sex, age and height, and stored as its own
         * AdoreData entry.
         */
        private void syncHistoricData(byte[] data) {
            Date date = AdoreBLEUtils.getDateStringFrom(data);
            float impedance_first = AdoreBLEUtils.getImpedanceFirst(data);
            float weight = AdoreBLEUtils.getWeight(data);
            float impedance = AdoreBLEUtils.getImpedance(data);

            // Round all input data
            impedance_first = Math.round(impedance_first);
            impedance = Math.round(impedance);

            int htUserSex = AdoreBLEUtils.getGender();

            int htUserAge = AdoreBLEUtils.getAge();
            // Double.parseDouble throws NumberFormatException for non-numeric text and
            // NullPointerException for null, and either aborts the handling of this record.
            double htUserHeight = Double.parseDouble(UserProfile.getUserProfile().getHeight());

            // The impedance has already been rounded, so the int cast drops no fraction, e.g.
            // 512.6 becomes 513.0 and then 513. Results are read from the ht fields after
            // getBodyfatForPeople runs.
            HTPeopleGeneral htTest = new HTPeopleGeneral(weight, htUserHeight, htUserSex, htUserAge, (int)impedance);
            htTest.getBodyfatForPeople(weight, htUserHeight, htUserSex, htUserAge, (int)impedance);

            AdoreBLEUtils.printHTPeopleGeneral(htTest);

            ScalePacketSendToServer.ScalePacket.Builder packetBuilder = ScalePacketSendToServer.ScalePacket.newBuilder();
            // All body values in the packet come from the calculation; the serial number is the
            // default set by initDataStructure.
            packetBuilder.setScaleSerialNum(mScaleInfoBuilder.getScaleSerialNum())
                    .setWeight((float)htTest.htWeightKg)
                    .setBodyWater((float)htTest.htWaterPercentage)
                    .setBodyFat((float)htTest.htBodyfatPercentage)
                    .setBone((float)htTest.htBoneKg)
                    .setVisceralFat(htTest.htVFAL)
                    .setMuscleMass((float)htTest.htMuscleKg)
                    .setBmr(htTest.htBMR)
                    .setBmi((float)htTest.htBMI);

            byte[] bytes = packetBuilder.build().toByteArray();
            ByteString byteString = ByteString.copyFrom(bytes, 0, bytes.length);
            // Clearing first means each record's serialized session holds exactly one packet,
            // unlike formatData, which appends.
            mSessionDataBuilder.clearDataPacket();
            mSessionDataBuilder.addDataPacket(byteString);

            // Each record snapshots the session bytes, holding only its own packet, together with
            // its own date and raw weight.
            mData = mSessionDataBuilder.build().toByteArray();
            // The stored weight is the raw value decoded from the packet, not htWeightKg from the
            // calculation.
            AdoreData adoreData = new AdoreData(date, weight, mData);

            // Records are added in the order the scale notifies them; nothing here removes
            // duplicates.
            AdoreBLEUtils.addAdoreData(adoreData);

        }

        //endregion


    }
}

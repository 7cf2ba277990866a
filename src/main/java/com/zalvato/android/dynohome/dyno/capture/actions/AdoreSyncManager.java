/*
 * Runs one sync or delete session against a single BLE scale whose address matches
 * AdoreBLEUtils.adoreMACId, then reports the outcome through AdoreOperationListener.
 * startOperation either scans for the scale or connects straight to the cached
 * AdoreBLEUtils.currentAdoreDevice. After the GATT connection and service discovery, a two-step
 * command queue runs one entry per successful GATT callback: first notifications are enabled, then
 * the sync or delete request is written. Notifications from the data characteristic are parsed in
 * scalePacketHandle. Historic records become protobuf session payloads added through
 * AdoreBLEUtils, and a reply whose type byte is 0xF2 with a second byte of 0x00 or 0x01 ends the
 * session with SUCCESS. Connection or discovery failures end it with FAILED.
 */
package com.zalvato.android.dynohome.dyno.capture.actions;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.zalvato.android.dynohome.dyno.utils.AdoreBLEUtils;
import com.zalvato.android.dynohome.dyno.utils.AdoreData;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInformationService;
import com.zalvato.android.dynohome.model.capture.bluetoothle.ScaleService;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.sensordata.PackageProtos;
import com.zalvato.android.dynohome.model.network.sensordata.ScaleOutputData;
import com.zalvato.android.dynohome.model.network.sensordata.ScalePacketSendToServer;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.protobuf.ByteString;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * An instance is single-use: its command queue is consumed and operationCompleted is never reset,
 * so each operation needs a new manager.
 */
public class AdoreSyncManager {

    private static final String TAG = "AdoreSyncManager";

    /**
     * These fixed version and serial strings go into both the scale and the relay info of every
     * session payload. The relay serial reuses the scale serial default.
     */
    public static final String SCALE_FW_DEFAULT = "1.0.0";
    public static final String SCALE_HW_DEFAULT = "1.0.0";
    public static final String SCALE_SERIAL_NUM_DEFAULT = "000001";

    private static final long SCAN_PERIOD = 10000;

    /**
     * These builders are created once and reused for every record, so fields set in
     * initDataStructure (email, scale and relay info) carry into each serialized session.
     */
    private PackageProtos.SessionData.Builder mSessionDataBuilder;
    private PackageProtos.ScaleInfo.Builder mScaleInfoBuilder;
    private PackageProtos.RelayInfo.Builder mRelayInfoBuilder;

    private BluetoothGattCallback mGattCallback;
    private BluetoothGatt mBluetoothGatt;
    private final BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning = false;
    private Context context = null;
    /**
     * Set once a GATT connection has been requested. It stops repeated scan results from opening
     * more connections and makes a later startOperation scan instead of connecting directly.
     */
    private boolean connectionRequested = false;

    /**
     * Holds the serialized session bytes of the most recently handled historic record.
     */
    private byte[] mData;
    private ScaleService mScaleService;
    private DeviceInformationService mDeviceInfoService;

    /**
     * These are local queue codes only; they select which request executeAdoreCommand issues and
     * are never sent to the scale.
     */
    private final int CMD_ADORE_ENABLE_NOTIFICATIONS = 101;
    private final int CMD_ADORE_SYNC_DATA = 102;
    private final int CMD_ADORE_DELETE_DATA = 103;

    private AdoreOperationListener adoreOperationListener;
    public enum AdoreOperationStatus {SUCCESS, FAILED};
    public enum AdoreOperation {SYNC, DELETE}
    /**
     * FIFO of pending steps, built as [ENABLE_NOTIFICATIONS, SYNC] or [ENABLE_NOTIFICATIONS,
     * DELETE] and drained one entry per successful GATT callback.
     */
    private List<Integer> commandList = new ArrayList<Integer>();
    /**
     * Latched true on the first reported outcome, so onOperationComplete fires at most once per
     * manager.
     */
    private boolean operationCompleted = false;
    private AdoreOperation adoreOperation;

    /**
     * The adapter is fetched once here and reused to start and stop scans.
     */
    public AdoreSyncManager(Context context, AdoreOperation adoreOperation) {
        this.context = context;
        this.adoreOperation = adoreOperation;
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mData = null;
        // The queued commands depend on adoreOperation, so it must be assigned before this call.
        initializeCommands();
        initDataStructure();
    }

    public void setAdoreOperationListener(AdoreOperationListener adoreOperationListener) {
        this.adoreOperationListener = adoreOperationListener;
    }

    private void initializeCommands() {
        commandList.add(CMD_ADORE_ENABLE_NOTIFICATIONS);

        switch (adoreOperation) {
            case SYNC:
                commandList.add(CMD_ADORE_SYNC_DATA);
                break;
            case DELETE:
                commandList.add(CMD_ADORE_DELETE_DATA);
                break;
        }
    }

    private void initDataStructure() {

        // Builders are created only on the first call; any later call reuses and overwrites them.
        if (mSessionDataBuilder == null) {
            mSessionDataBuilder = PackageProtos.SessionData.newBuilder();
            mScaleInfoBuilder = PackageProtos.ScaleInfo.newBuilder();
            mRelayInfoBuilder = PackageProtos.RelayInfo.newBuilder();
        }

        //setup scale info
        mScaleInfoBuilder.setScaleFW(SCALE_FW_DEFAULT).setScaleHW(SCALE_HW_DEFAULT)
                .setScaleSerialNum(SCALE_SERIAL_NUM_DEFAULT);
        mSessionDataBuilder.setScaleInfo(mScaleInfoBuilder);

        //setup relay info
        mRelayInfoBuilder.setRelaySerialNum(SCALE_SERIAL_NUM_DEFAULT)
                .setRelayFW(SCALE_FW_DEFAULT).setRelayHW(SCALE_HW_DEFAULT);
        mSessionDataBuilder.setRelayInfo(mRelayInfoBuilder);

        // This is a provisional window with start 10 000 ms before now. syncHistoricData later
        // replaces start, end and received time with each record's own timestamp.
        long endTime = (new Date()).getTime();
        long startTime = endTime - 10000;

        //setup session data
        mSessionDataBuilder.setEmail(UserProfile.getUserProfile().getEmail())
                .setRelayType(PackageProtos.SessionData.relayType.cradle)
                .setSensorType(PackageProtos.SessionData.sensorType.scale)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setReceivedTime(endTime)
                .setTimeOffset(-480);

        AdoreBLEUtils.clearAdoreData();

    }

    public void startOperation() {
        scanLeDevice(true);
    }

    public void stopOperation() {
        scanLeDevice(false);
    }

    /**
     * Passing true scans or connects; passing false only stops a scan.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Scan when disconnect mode is on, when no device is cached yet, or when a connection
            // was already requested; otherwise connect straight to the cached device.
            if (AdoreBLEUtils.isAdoreDisconnectOn || AdoreBLEUtils.currentAdoreDevice == null ||
                connectionRequested) {
                mScanning = true;
                // The scan is filtered on the scale's service UUID; matching by address happens in
                // mLeScanCallback.
                mBluetoothAdapter.startLeScan(new UUID[]{ScaleService.SCAN_SERVICE}, mLeScanCallback);
                Log.d(TAG, "scanLeDevice: Scan Started");
            } else {
                connectToRemoteDevice(AdoreBLEUtils.currentAdoreDevice);
                connectionRequested = true;
            }
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            Log.d(TAG, "stopLeScan: called");
        }
    }

    // Scan callback
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    //connect to the adore device with the given MACId
                    if (device != null) {
                        String serialNo = device.getAddress();
                        serialNo = serialNo.replaceAll(":", "");

                        if (AdoreBLEUtils.adoreMACId.equals(serialNo)) {
                            Log.d(TAG, "onLeScan: " + device.getAddress());
                            AdoreBLEUtils.currentAdoreDevice = device;
                            // Results keep arriving until the scan stops, so the flag lets only
                            // the first match connect.
                            if (!connectionRequested) {
                                connectToRemoteDevice(device);
                                connectionRequested = true;
                            }

                            // Scanning stops on every matching result, even when a connection was
                            // already requested.
                            scanLeDevice(false);
                        }
                    }
                }
            };

    /**
     * Returns true once a connection has been requested, not when it is established; the real
     * outcome arrives in onConnectionStateChange. Returns false only when connectGatt yields no
     * handle.
     */
    public boolean connectToRemoteDevice(BluetoothDevice bluetoothDevice) {
        boolean isConnected = false;

        Log.d(TAG, "connectToRemoteDevice: Started");
        mGattCallback = new DynoBluetoothGattCallback(TAG);
        if (mBluetoothGatt == null) {
            mBluetoothGatt = bluetoothDevice.connectGatt(context, false,
                    mGattCallback);
            if (mBluetoothGatt == null) {
                LogUtils.LOGE(TAG, "Failed to connect to device " + bluetoothDevice.getName());
                return isConnected;
            }
        } else {
            // Reusing the existing handle keeps the callback that was passed to connectGatt when
            // the handle was created.
            mBluetoothGatt.connect();
        }

        // The service wrappers are bound to the first GATT handle and kept for the manager's
        // lifetime.
        if (mScaleService == null) {
            mScaleService = new ScaleService(mBluetoothGatt);
        }
        if (mDeviceInfoService == null) {
            mDeviceInfoService = new DeviceInformationService(mBluetoothGatt);
        }
        isConnected = true;
        return isConnected;
    }

    /**
     * Drives the command queue. Each successful descriptor write, characteristic write or read
     * advances executeAdoreCommands by one step, so requests never overlap on the GATT link.
     */
    private class DynoBluetoothGattCallback extends BluetoothGattCallback {
        private String TAG = "AdoreSyncManager";

        public DynoBluetoothGattCallback(String tag) {
            TAG = tag;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            LogUtils.LOGD(TAG, "onConnectionStateChange, status = " + status + ", newState = " + newState);

            // Only status is checked, not newState. A successful change starts service discovery,
            // whose result arrives in onServicesDiscovered.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBluetoothGatt.discoverServices();
            } else {
                disconnectAdore();
                // A non-success status before completion reports FAILED. The listener must therefore be set before
                // startOperation, or this call throws.
                if (!operationCompleted) {
                    operationCompleted = true;
                    adoreOperationListener.onOperationComplete(adoreOperation, AdoreOperationStatus.FAILED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Commands start only after both the scale service and the device-information service
            // resolve; if either is missing, the session reports FAILED.
            if (status == BluetoothGatt.GATT_SUCCESS && getServiceAndCharacteristics()) {
                executeAdoreCommands();
            } else if (!operationCompleted) {
                operationCompleted = true;
                disconnectAdore();
                adoreOperationListener.onOperationComplete(adoreOperation, AdoreOperationStatus.FAILED);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                executeAdoreCommands();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only notifications from the data characteristic are handled. They can arrive once
            // the first queued command has enabled notifications.
            if (characteristic.getUuid().equals(ScaleService.DATA_RECEIVING_CHARACTERISTIC)) {
                byte[] data = characteristic.getValue();
                if (data != null) {
                    // ScaleOutputData is built only to log the raw packet; handling for storage
                    // happens in scalePacketHandle.
                    ScaleOutputData scaleOutputData = new ScaleOutputData(data);
                    scaleOutputData.printData();
                    scalePacketHandle(data);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                executeAdoreCommands();
            }
        }

        /**
         * When enabling notifications writes a descriptor, its completion lands here and issues
         * the next queued request.
         */
        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                executeAdoreCommands();
            }
        }

    }

    /**
     * Both lookups must succeed. The device-information lookup is skipped if the scale service is
     * not found.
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
     * Runs the head of the queue, then removes it; once the queue is empty, later GATT callbacks
     * do nothing. With two entries, the first call enables notifications and the second sends the
     * sync or delete request.
     */
    private void executeAdoreCommands() {
        if (commandList != null && commandList.size() > 0) {
            int command = commandList.get(0);
            executeAdoreCommand(command);
            commandList.remove(0);
        }
    }

    private void executeAdoreCommand(int adoreCommand) {
        Log.d(TAG, "executeAdoreCommand: " + adoreCommand);

        switch (adoreCommand) {
            case CMD_ADORE_ENABLE_NOTIFICATIONS:
                setDataNotification(true);
                break;

            case CMD_ADORE_SYNC_DATA:
                readAdoreData();
                break;

            case CMD_ADORE_DELETE_DATA:
                deleteAdoreData();
                break;
        }
    }


    private void setDataNotification(boolean b) {
        mScaleService.setDataNotification(b);
    }


    /**
     * This request is written for SYNC; the scale's replies come back as notifications handled in
     * scalePacketHandle.
     */
    private void readAdoreData() {
        byte[] dataSync = new byte[] { (byte)0xF2, 0x00 };
        mScaleService.sendDataToScale(dataSync);
    }

    private void deleteAdoreData() {
        byte[] dataDelete = new byte[] { (byte)0xF2, 0x01 };
        mScaleService.sendDataToScale(dataDelete);
    }

    /**
     * Sends the extra command only in disconnect mode. It is called just before disconnectAdore on
     * a successful finish.
     */
    private void forceDisconnectAdore() {
        if (AdoreBLEUtils.isAdoreDisconnectOn) {
            byte[] dataDelete = new byte[]{(byte) 0xF3, 0x00};
            mScaleService.sendDataToScale(dataDelete);
            Log.d(TAG, "forceDisconnectAdore: called");
        }
    }


    /**
     * The first byte is masked to 0..255, turned into unpadded lowercase hex and matched as text.
     * For example, 0xCF gives 207, then "cf", which is PACKET_DATA; 0xF1 maps to PACKET_RESPONSE
     * and 0xF2 to PACKET_ERROR. Any other type leaves packet_msg at -1 and is ignored.
     */
    private void scalePacketHandle(final byte[] scaleReceiveData) {

        final int PACKET_DATA = 0;
        final int PACKET_RESPONSE = 1;
        final int PACKET_ERROR = 2;

        String packet_type = Integer.toHexString(scaleReceiveData[0] & 0xFF);
        int packet_msg = -1;

        switch (packet_type)
        {
            case "f1":
                packet_msg = PACKET_RESPONSE;
                break;
            case "cf":
                packet_msg = PACKET_DATA;
                break;
            case "f2":
                packet_msg = PACKET_ERROR;
                break;
        }

        switch (packet_msg) {
            case PACKET_DATA:
                // An 11-byte data packet goes to getMeasurementResult; a data packet of any other
                // length is treated as a stored historic record.
                if(scaleReceiveData.length == 11) {
                    getMeasurementResult(scaleReceiveData);
                } else {
                    syncHistoricData(scaleReceiveData);
                }
                break;

            case PACKET_RESPONSE:
                break;

            case PACKET_ERROR:
                // Reads the second byte, so an 0xF2 packet must hold at least two bytes. The
                // values 0x01 and 0x00 both disconnect and report SUCCESS; any other value leaves
                // the session open.
                if (scaleReceiveData[1] == 0x01) {
                    Log.d(TAG, "scalePacketHandle: Record cleared");
                    forceDisconnectAdore();
                    disconnectAdore();
                    if (!operationCompleted) {
                        operationCompleted = true;
                        mGattCallback = null;
                        adoreOperationListener.onOperationComplete(adoreOperation, AdoreOperationStatus.SUCCESS);
                    }
                } else if (scaleReceiveData[1] == 0x00) {
                    forceDisconnectAdore();
                    disconnectAdore();
                    if(!operationCompleted){
                        operationCompleted = true;
                        mGattCallback = null;
                        adoreOperationListener.onOperationComplete(adoreOperation, AdoreOperationStatus.SUCCESS);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void disconnectAdore() {
        // The link is explicitly disconnected only when disconnect mode is on. The GATT client is
        // always closed; a later manager reconnects through currentAdoreDevice.
        if (mBluetoothGatt != null) {
            if (AdoreBLEUtils.isAdoreDisconnectOn) {
                mBluetoothGatt.disconnect();
                Log.d(TAG, "disconnectAdore: Called");
            }
            mBluetoothGatt.close();
        }
    }

    /**
     * Turns one historic record into a session payload and stores it as an AdoreData, together
     * with its timestamp and display weight.
     */
    private void syncHistoricData(final byte[] scaleReceiveData){

        Date d = AdoreBLEUtils.getDateStringFrom(scaleReceiveData);
        int impedanceFirstInt = Math.round(AdoreBLEUtils.getImpedanceFirst(scaleReceiveData));
        int impedanceInt = Math.round(AdoreBLEUtils.getImpedance(scaleReceiveData));
        float weightKg = AdoreBLEUtils.getWeight(scaleReceiveData);
        float weightKgUI = AdoreBLEUtils.getWeightUI(scaleReceiveData);
        // Gender and age come from AdoreBLEUtils, while height comes from the user profile;
        // Double.parseDouble throws if that height is null or not numeric.
        int gender = AdoreBLEUtils.getGender();
        int age = AdoreBLEUtils.getAge();
        double height = Double.parseDouble(UserProfile.getUserProfile().getHeight());

        HTPeopleGeneral mFullScaleGeneral = null;
        mFullScaleGeneral = new HTPeopleGeneral(
                weightKg,
                height,
                gender,
                age,
                impedanceInt);

        // This call fills the ht* result fields read below, so it must run before the packet is
        // built.
        mFullScaleGeneral.getBodyfatForPeople(weightKg, height, gender, age, impedanceInt);

        AdoreBLEUtils.printHTPeopleGeneral(mFullScaleGeneral);

        ScalePacketSendToServer.ScalePacket.Builder scalePacket =
                ScalePacketSendToServer.ScalePacket.newBuilder();
        // The serial is the default scale serial set in initDataStructure.
        scalePacket.setScaleSerialNum(mScaleInfoBuilder.getScaleSerialNum())
                .setWeight((float) mFullScaleGeneral.htWeightKg)
                .setBodyWater((float) mFullScaleGeneral.htWaterPercentage)
                .setBodyFat((float) mFullScaleGeneral.htBodyfatPercentage)
                .setBone((float) mFullScaleGeneral.htBoneKg)
                .setVisceralFat(mFullScaleGeneral.htVFAL)
                .setMuscleMass((float) mFullScaleGeneral.htMuscleKg)
                .setBmr(mFullScaleGeneral.htBMR)
                .setBmi((float) mFullScaleGeneral.htBMI);

        byte[] scaleByteArray = scalePacket.build().toByteArray();
        // copyFrom copies the bytes, so the ByteString does not share the serialized array.
        ByteString scaleByteString = ByteString.copyFrom(scaleByteArray, 0, scaleByteArray.length);

        // Earlier packets are cleared, so the bytes stored for each record hold only its own
        // packet.
        mSessionDataBuilder.clearDataPacket();
        mSessionDataBuilder.addDataPacket(scaleByteString);
        // All three times are set to the record's own date, replacing the window set at
        // construction.
        mSessionDataBuilder.setStartTime(d.getTime())
                .setEndTime(d.getTime())
                .setReceivedTime(d.getTime());

        // The whole session, including email and scale and relay info, is serialized for this
        // single record.
        mData = mSessionDataBuilder.build().toByteArray();

        AdoreBLEUtils.addAdoreData(new AdoreData(d, weightKgUI, mData));

    }

    private void getMeasurementResult(final byte[] scaleReceiveData) {
    }


    /**
     * Called at most once per manager: with SUCCESS after an accepted 0xF2 reply, or with FAILED
     * after a connection or discovery failure.
     */
    public interface AdoreOperationListener {
        public void onOperationComplete(AdoreOperation adoreOperation, AdoreOperationStatus status);
    }
}

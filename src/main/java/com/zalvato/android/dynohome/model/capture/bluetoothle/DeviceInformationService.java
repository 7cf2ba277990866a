/*
 * Looks up the device information GATT service on a connected BluetoothGatt and caches its text
 * characteristics so they can be read on demand. Callers must run getServiceAndCharacteristics
 * first, because it fills the cached characteristic fields. Each read method checks its field and
 * does nothing while it is null. A read only queues a request on the inherited mBluetoothGatt, and
 * the value arrives later through the GATT callback rather than from these methods.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.UUID;

/**
 * Extends BleService, which receives the gatt in the constructor and supplies the mBluetoothGatt
 * field that the read methods use.
 */
public class DeviceInformationService extends BleService {
    private final String TAG = "DeviceInfo";
    public static final UUID DEVICE_INFO_SERVICE       = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFACTURER_NAME         = UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER              = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER             = UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION         = UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION         = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION         = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    public static final UUID SYSTEM_ID                 = UUID.fromString("00002A23-0000-1000-8000-00805f9b34fb");
    public static final UUID IEEE_11073_20601_DATA_LIST= UUID.fromString("00002A2A-0000-1000-8000-00805f9b34fb");
    public static final UUID PNP_ID                    = UUID.fromString("00002A50-0000-1000-8000-00805f9b34fb");

    /**
     * Null until getServiceAndCharacteristics finds the service; each characteristic field below
     * stays null if the device lacks that characteristic.
     */
    private BluetoothGattService mDeviceInfoService;
    private BluetoothGattCharacteristic mManufacturerNameCharacteristic;
    private BluetoothGattCharacteristic mModelNumberCharacteristic;
    private BluetoothGattCharacteristic mSerialNumberCharacteristic;
    private BluetoothGattCharacteristic mHardwareRevisionCharacteristic;
    private BluetoothGattCharacteristic mFirmwareRevisionCharacteristic;
    private BluetoothGattCharacteristic mSoftwareRevisionCharacteristic;
    public DeviceInformationService(BluetoothGatt bluetoothGatt) {
        super(bluetoothGatt);
    }

    /**
     * Skips the read without logging when the characteristic is absent, unlike readModelNumber and
     * readSerialNumber, which log an error.
     */
    public void readManufacturerName() {
        if (mManufacturerNameCharacteristic != null)
            mBluetoothGatt.readCharacteristic(mManufacturerNameCharacteristic);
    }

    public void readModelNumber() {
        if (mModelNumberCharacteristic != null)
            mBluetoothGatt.readCharacteristic(mModelNumberCharacteristic);
        else
            LogUtils.LOGE(TAG, "mModelNumberCharacteristic is null.");
    }

    /**
     * Serial number is not required for discovery to succeed, so this field can be null even after
     * getServiceAndCharacteristics returned true; the error log marks that case.
     */
    public void readSerialNumber() {
        if (mSerialNumberCharacteristic != null)
            mBluetoothGatt.readCharacteristic(mSerialNumberCharacteristic);
        else
            LogUtils.LOGE(TAG, "mSerialNumberCharacteristic is null.");
    }

    public void readHardwareRevision() {
        if (mHardwareRevisionCharacteristic != null)
            mBluetoothGatt.readCharacteristic(mHardwareRevisionCharacteristic);
    }

    public void readFirmwareRevision() {
        if (mFirmwareRevisionCharacteristic != null)
            mBluetoothGatt.readCharacteristic(mFirmwareRevisionCharacteristic);
    }

    /**
     * Software revision is also optional; call isContainsSoftwareRevision first to know whether
     * this will issue a read.
     */
    public void readSoftwareRevision() {
        if (mSoftwareRevisionCharacteristic != null)
            mBluetoothGatt.readCharacteristic(mSoftwareRevisionCharacteristic);
    }

    /**
     * Returns true only when the service exists and manufacturer name, model number, hardware
     * revision and firmware revision are all present; serial number and software revision may be
     * missing. For example, a device without a software revision characteristic still passes,
     * leaving mSoftwareRevisionCharacteristic null.
     */
    @Override
    public boolean getServiceAndCharacteristics() {
        mDeviceInfoService = mBluetoothGatt.getService(DEVICE_INFO_SERVICE);

        if (mDeviceInfoService != null) {
            mManufacturerNameCharacteristic = mDeviceInfoService.getCharacteristic(MANUFACTURER_NAME);
            mModelNumberCharacteristic = mDeviceInfoService.getCharacteristic(MODEL_NUMBER);
            mSerialNumberCharacteristic = mDeviceInfoService.getCharacteristic(SERIAL_NUMBER);
            mHardwareRevisionCharacteristic = mDeviceInfoService.getCharacteristic(HARDWARE_REVISION);
            mFirmwareRevisionCharacteristic = mDeviceInfoService.getCharacteristic(FIRMWARE_REVISION);
            mSoftwareRevisionCharacteristic = mDeviceInfoService.getCharacteristic(SOFTWARE_REVISION);

            // SYSTEM_ID, IEEE_11073_20601_DATA_LIST and PNP_ID characteristics are not used
            if (mManufacturerNameCharacteristic != null && mModelNumberCharacteristic != null
                    && mHardwareRevisionCharacteristic != null && mFirmwareRevisionCharacteristic != null) {
                return true;
            }
        }
        // Reached both when the service is absent and when one of the four required
        // characteristics is missing.
        Log.e(TAG, "Failed to get device information service.");
        return false;
    }

    /**
     * Meaningful only after getServiceAndCharacteristics has run; before that it returns false
     * because the field has not been set yet.
     */
    public boolean isContainsSoftwareRevision() {
        return mSoftwareRevisionCharacteristic != null;
    }
}

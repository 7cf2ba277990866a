package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.UUID;

/**
 * Wraps the standard Battery GATT service (0x180F); the level characteristic (0x2A19) holds the
 * charge in percent in its first byte.
 */
public class BatteryService extends BleService {
    private static final String TAG = "BatteryService";

    /**
     * Standard Battery service and Battery Level characteristic in base UUID form; uppercase hex
     * parses the same as lowercase.
     */
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID BATERRY_LEVEL_CHARACTERISTIC = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    private BluetoothGattService mBatteryService;
    private BluetoothGattCharacteristic mBatteryLevelCharacteristic;

    public BatteryService(BluetoothGatt bluetoothGatt) {
        super(bluetoothGatt);
    }

    /**
     * Both the service and the level characteristic are required.
     */
    @Override
    public boolean getServiceAndCharacteristics() {
        if (mBluetoothGatt != null) {
            // Needs finished service discovery; a device without the Battery service makes this
            // return false.
            mBatteryService = mBluetoothGatt.getService(BATTERY_SERVICE);
            if (mBatteryService != null) {
                mBatteryLevelCharacteristic = mBatteryService.getCharacteristic(BATERRY_LEVEL_CHARACTERISTIC);
                if (mBatteryLevelCharacteristic != null) {
                    return true;
                }
            }
        }
        LogUtils.LOGE(TAG, "Failed to get battery service or characteristic");
        return false;
    }

    /**
     * Starts an asynchronous read; the level arrives through the GATT callback.
     */
    public void readBatteryLevel() {
        if (mBatteryLevelCharacteristic != null) {
            // Completion arrives through onCharacteristicRead, which the profile's GATT callback
            // posts as a read event holding the status.
            mBluetoothGatt.readCharacteristic(mBatteryLevelCharacteristic);
        } else {
            LogUtils.LOGE(TAG, "mBatteryLevelCharacteristic is null.");
        }
    }
}

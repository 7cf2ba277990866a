/*
 * Binds to a vendor GATT service on a connected BluetoothGatt and exposes operations on its
 * characteristics: reading the IV value, writing a mode byte, and switching notifications for the
 * data and session characteristics. getServiceAndCharacteristics must run first, because it caches
 * the characteristics in fields. Each later method checks its field and silently does nothing when
 * it is null. All calls only queue GATT requests on the inherited mBluetoothGatt, and results
 * arrive through the GATT callback. Android runs one such request at a time, so callers issuing
 * several in a row need to wait for each callback.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.UUID;

public class DynoService extends BleService {
    private static final String TAG = "DynoService";
    // Service
    public static final UUID DYNO_SERVICE             = UUID.fromString("D5010001-B5A3-F393-E0A9-E50E24DCCA9E");
    // characteristics
    public static final UUID DATA_CHARACTERISTIC      = UUID.fromString("D5010002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID MODE_CHARACTERISTIC      = UUID.fromString("D5010003-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID SESSION_CHARACTERISTIC   = UUID.fromString("D5010004-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID IV_CHARACTERISTIC  = UUID.fromString("D5010005-B5A3-F393-E0A9-E50E24DCCA9E");


    /**
     * Set by getServiceAndCharacteristics; the characteristic fields below remain null for any
     * characteristic the peripheral does not expose.
     */
    private BluetoothGattService mDynoService;
    private BluetoothGattCharacteristic mDataCharacteristic;
    private BluetoothGattCharacteristic mModeCharacteristic;
    private BluetoothGattCharacteristic mSessionCharacteristic;
    private BluetoothGattCharacteristic mIvCharacteristic;

    /**
     * Each descriptor is re-fetched from its characteristic on every notification toggle, so these
     * fields hold only the one used by the latest call.
     */
    private BluetoothGattDescriptor mDataDescriptor;
    private BluetoothGattDescriptor mSessionDescriptor;

    public DynoService(BluetoothGatt bluetoothGatt) {
        super(bluetoothGatt);
    }

    /**
     * Succeeds only if the service has the data, mode and session characteristics; the IV
     * characteristic is optional, so a true result can still leave mIvCharacteristic null.
     */
    @Override
    public boolean getServiceAndCharacteristics() {
        if (mBluetoothGatt != null) {
            mDynoService = mBluetoothGatt.getService(DYNO_SERVICE);
            if (mDynoService != null) {
                mDataCharacteristic = mDynoService.getCharacteristic(DATA_CHARACTERISTIC);
                mModeCharacteristic = mDynoService.getCharacteristic(MODE_CHARACTERISTIC);
                mSessionCharacteristic = mDynoService.getCharacteristic(SESSION_CHARACTERISTIC);
                mIvCharacteristic = mDynoService.getCharacteristic(IV_CHARACTERISTIC);

                // Logs each characteristic and prints null for missing ones, which shows which
                // lookup made discovery fail.
                LogUtils.LOGD(TAG, "mDataCharacteristic = " + mDataCharacteristic);
                LogUtils.LOGD(TAG, "mModeCharacteristic = " + mModeCharacteristic);
                LogUtils.LOGD(TAG, "mSessionCharacteristic = " + mSessionCharacteristic);
                LogUtils.LOGD(TAG, "mIvCharacteristic = " + mIvCharacteristic);

                if (mDataCharacteristic != null && mModeCharacteristic != null && mSessionCharacteristic != null) {
                    return true;
                }
            }
        }
        LogUtils.LOGE(TAG, "Failed to get zalvato service or characteristics");
        return false;
    }

    /**
     * Only issues a read; the IV bytes are not returned here but delivered later through the GATT
     * read callback.
     */
    public void getIv() {
        if (mIvCharacteristic != null) {
            mBluetoothGatt.readCharacteristic(mIvCharacteristic);
        }
    }

    /**
     * Sends a fixed four-byte payload with the mode in the first byte and zeros after it; for mode
     * 0x02 the written value is {0x02, 0x00, 0x00, 0x00}.
     */
    public void setModeCharacteristic(byte mode) {

        if (mModeCharacteristic != null) {
            byte[] arrayMode = {0x00, 0x00, 0x00, 0x00};
            arrayMode[0] = mode;
            mModeCharacteristic.setValue(arrayMode);
            mBluetoothGatt.writeCharacteristic(mModeCharacteristic);
        }
    }

    /**
     * Enabling takes two steps: setCharacteristicNotification only makes the local stack deliver
     * updates, while writing the enable value into the configuration descriptor tells the
     * peripheral to send them. Disabling writes the disable value in the same way.
     */
    public void setDataNotification(boolean enable) {
        if (mDataCharacteristic != null) {
            mBluetoothGatt.setCharacteristicNotification(mDataCharacteristic, enable);
            mDataDescriptor = mDataCharacteristic.getDescriptor(CONFIG_CHARECTERISTIC_CONFIG);
            if (mDataDescriptor != null) {
                if (enable) {
                    mDataDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    mDataDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                // Queued after setCharacteristicNotification; if the descriptor is missing, only
                // the local side changes and the peripheral is not told.
                mBluetoothGatt.writeDescriptor(mDataDescriptor);
            } else {
                LogUtils.LOGE(TAG, "Failed to get DataDescriptor");
            }
        }
    }

    /**
     * Same two-step sequence as setDataNotification, applied to the session characteristic and its
     * configuration descriptor.
     */
    public void setSessionNotification(boolean enable) {
        if (mSessionCharacteristic != null) {
            mBluetoothGatt.setCharacteristicNotification(mSessionCharacteristic, enable);
            mSessionDescriptor = mSessionCharacteristic.getDescriptor(CONFIG_CHARECTERISTIC_CONFIG);
            if (mSessionDescriptor != null) {
                if (enable) {
                    mSessionDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    mSessionDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                mBluetoothGatt.writeDescriptor(mSessionDescriptor);
            } else {
                LogUtils.LOGE(TAG, "Failed to get SessionDescriptor");
            }
        }
    }
}

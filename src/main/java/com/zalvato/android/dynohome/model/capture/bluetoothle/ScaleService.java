/*
 * Binds to a GATT service on a connected BluetoothGatt that has one characteristic for sending
 * bytes and one for receiving them. getServiceAndCharacteristics must succeed first, because it
 * caches both characteristics. After that, sendDataToScale writes outgoing bytes and
 * setDataNotification subscribes to incoming ones. Incoming values and write results arrive
 * through the GATT callback rather than from these methods.
 */
package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.UUID;

public class ScaleService extends BleService {
    private final String TAG = "SCALESERVICE";
    /**
     * Configuration descriptor UUID written to switch notifications on the receiving
     * characteristic; declared here so this class uses its own value.
     */
    public static final UUID CONFIG_CHARECTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID SCALE_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    public static final UUID SCAN_SERVICE    = UUID.fromString("00001812-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_RECEIVING_CHARACTERISTIC = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_SENDING_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private BluetoothGattService mScaleService;
    private BluetoothGattCharacteristic mDataReceivingCharacteristic;
    private BluetoothGattCharacteristic mDataSendingCharacteristic;

    /**
     * Re-fetched on each setDataNotification call.
     */
    private BluetoothGattDescriptor mDataDescriptor;


    public ScaleService(BluetoothGatt bluetoothGatt) {
        super(bluetoothGatt);
    }

    /**
     * Returns true only when the service exists and both the receiving and sending characteristics
     * are present; a missing gatt, a missing service or either missing characteristic leads to the
     * same error log.
     */
    @Override
    public boolean getServiceAndCharacteristics() {

        if (mBluetoothGatt != null) {
            mScaleService = mBluetoothGatt.getService(SCALE_SERVICE);
            if (mScaleService != null) {
                mDataReceivingCharacteristic = mScaleService.getCharacteristic(DATA_RECEIVING_CHARACTERISTIC);
                mDataSendingCharacteristic = mScaleService.getCharacteristic(DATA_SENDING_CHARACTERISTIC);
                if (mDataReceivingCharacteristic != null && mDataSendingCharacteristic != null) {
                    return true;
                }
            }
        }
        LogUtils.LOGE(TAG, "Error in get Scale Service characteristic");
        return false;
    }


    /**
     * Requires a prior successful getServiceAndCharacteristics, because mDataSendingCharacteristic
     * is used without a null check and calling earlier throws a NullPointerException. The array is
     * set as the characteristic value exactly as given.
     */
    public void sendDataToScale(byte[] data) {
        mDataSendingCharacteristic.setValue(data);
        mBluetoothGatt.writeCharacteristic(mDataSendingCharacteristic);
    }


    /**
     * Subscribes in two steps: setCharacteristicNotification enables local delivery, then the
     * enable or disable value is written to the receiving characteristic's configuration
     * descriptor so the device starts or stops sending. Does nothing when the receiving
     * characteristic is null.
     */
    public void setDataNotification(boolean enable) {

        if (mDataReceivingCharacteristic != null) {
            mBluetoothGatt.setCharacteristicNotification(mDataReceivingCharacteristic, enable);
            mDataDescriptor = mDataReceivingCharacteristic.getDescriptor(CONFIG_CHARECTERISTIC_CONFIG);
            if (mDataDescriptor != null) {
                if (enable) {
                    mDataDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    mDataDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                mBluetoothGatt.writeDescriptor(mDataDescriptor);
            } else {
                LogUtils.LOGE(TAG, "failed to get DataDescriptor");
            }
        }

    }

}

package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPCommand;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.UUID;

/**
 * Blood-pressure cuff over a 0xFFE0 service: the cuff notifies its replies on FFE1 and accepts
 * command frames written to FFE2. The cuff's own UUIDs are not known from this code base; these
 * are the plain 16-bit vendor UUIDs chosen for it, and the frames are described in BPDataUtils.
 */
public class BPService extends BleService {
    private static final String TAG = "BPService";

    /**
     * 16-bit UUIDs written in the Bluetooth base UUID form: 0xFFE0 becomes
     * 0000ffe0-0000-1000-8000-00805f9b34fb.
     */
    public static final UUID BP_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_RECEIVING_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_SENDING_CHARACTERISTIC = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private BluetoothGattService mBPService;
    private BluetoothGattCharacteristic mDataReceivingCharacteristic;
    private BluetoothGattCharacteristic mDataSendingCharacteristic;

    private BluetoothGattDescriptor mDataDescriptor;

    public BPService(BluetoothGatt bluetoothGatt) {
        super(bluetoothGatt);
    }

    /**
     * Both characteristics are required.
     */
    @Override
    public boolean getServiceAndCharacteristics() {
        if (mBluetoothGatt != null) {
            // Only works after service discovery has finished; before that getService returns null
            // and this reports failure.
            mBPService = mBluetoothGatt.getService(BP_SERVICE);
            if (mBPService != null) {
                mDataReceivingCharacteristic = mBPService.getCharacteristic(DATA_RECEIVING_CHARACTERISTIC);
                mDataSendingCharacteristic = mBPService.getCharacteristic(DATA_SENDING_CHARACTERISTIC);
                // One missing characteristic fails the whole service, so callers never send or
                // subscribe on a half-found cuff.
                if (mDataReceivingCharacteristic != null && mDataSendingCharacteristic != null) {
                    return true;
                }
            }
        }
        LogUtils.LOGE(TAG, "Error in get BP Service characteristic");
        return false;
    }

    /**
     * Writes the command's frame to the sending characteristic; the result comes back through
     * onCharacteristicWrite.
     */
    public void sendDataToBP(BPCommand command) {
        if (mDataSendingCharacteristic != null) {
            // The frame is set on the characteristic first, because writeCharacteristic sends the
            // value it holds at that moment.
            mDataSendingCharacteristic.setValue(command.getData());
            mBluetoothGatt.writeCharacteristic(mDataSendingCharacteristic);
        } else {
            LogUtils.LOGE(TAG, "mDataSendingCharacteristic is null.");
        }
    }

    /**
     * Subscribes locally, then writes the configuration descriptor so the cuff pushes its replies.
     */
    public void setDataNotification(boolean enable) {
        // Before a successful lookup this does nothing, and no error is logged.
        if (mDataReceivingCharacteristic != null) {
            // Subscribing locally alone does not make the cuff send; the descriptor write below is
            // needed as well.
            mBluetoothGatt.setCharacteristicNotification(mDataReceivingCharacteristic, enable);
            // Without this descriptor the characteristic stays subscribed locally but the cuff is
            // never told.
            mDataDescriptor = mDataReceivingCharacteristic.getDescriptor(CONFIG_CHARECTERISTIC_CONFIG);
            if (mDataDescriptor != null) {
                if (enable) {
                    mDataDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    mDataDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                // Completion arrives through onDescriptorWrite as a descriptor write event.
                mBluetoothGatt.writeDescriptor(mDataDescriptor);
            } else {
                LogUtils.LOGE(TAG, "failed to get DataDescriptor");
            }
        }
    }
}

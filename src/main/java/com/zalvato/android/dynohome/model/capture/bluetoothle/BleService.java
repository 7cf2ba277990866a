package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothGatt;

import java.util.UUID;

/**
 * Base of the GATT service wrappers: each one is bound to a profile's BluetoothGatt and resolves
 * its own service and characteristics once discovery has finished.
 */
public abstract class BleService {

    /**
     * Standard Client Characteristic Configuration descriptor UUID, 0x2902.
     */
    public static final UUID CONFIG_CHARECTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Subclasses look their service up on this connection. The constructor keeps whatever it is
     * given, including null.
     */
    protected BluetoothGatt mBluetoothGatt;

    /**
     * Only stores the reference. Nothing is looked up until getServiceAndCharacteristics() is
     * called.
     */
    public BleService(BluetoothGatt bluetoothGatt) {
        mBluetoothGatt = bluetoothGatt;
    }

    /**
     * Looks the service and its characteristics up in the discovered services; returns false when
     * a required one is missing.
     */
    public abstract boolean getServiceAndCharacteristics();
}

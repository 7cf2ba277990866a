package com.zalvato.android.dynohome.model.capture.bluetoothle;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * One GATT callback, posted to a profile's state machine as message 1. Types: 1 connection state
 * (valueInt status, valueInt2 new state), 2 services discovered (valueInt status), 3 characteristic
 * read, 4 characteristic write (characteristic, valueInt status), 5 descriptor write (descriptor,
 * valueInt status), 6 characteristic changed (characteristic).
 */
public class StackEvent {

    public static final int EVENT_TYPE_CONNECTION_STATE_CHANGED = 1;
    public static final int EVENT_TYPE_SERVICES_DISCOVERED = 2;
    public static final int EVENT_TYPE_CHARACTERISTIC_READ = 3;
    public static final int EVENT_TYPE_CHARACTERISTIC_WRITE = 4;
    public static final int EVENT_TYPE_DESCRIPTOR_WRITE = 5;
    public static final int EVENT_TYPE_CHARACTERISTIC_CHANGED = 6;

    /**
     * One of the EVENT_TYPE_* values. It decides which of the fields below carry data.
     */
    public int type;
    /**
     * Fields that a type doesn't use stay 0 or null.
     */
    public int valueInt;
    public int valueInt2;
    public BluetoothGattCharacteristic characteristic;
    public BluetoothGattDescriptor descriptor;

    /**
     * Only the type is set here. Callers fill the payload fields after construction.
     */
    public StackEvent(int type) {
        this.type = type;
    }
}

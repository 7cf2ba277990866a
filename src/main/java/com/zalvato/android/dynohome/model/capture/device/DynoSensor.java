/*
 * Device wrapper that creates a DynoProfile for the Bluetooth device and starts it on
 * construction, giving the inherited command methods a profile.
 */
package com.zalvato.android.dynohome.model.capture.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DynoProfile;

public class DynoSensor extends BTDevice {

    public DynoSensor(Context context, BluetoothDevice device) {
        super(context, device);
        mProfile = new DynoProfile(context, device);
        mProfile.start();
    }

}

/*
 * Device wrapper whose constructor attaches a BPProfile for the given device and starts it at
 * once.
 */
package com.zalvato.android.dynohome.model.capture.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zalvato.android.dynohome.model.capture.bluetoothle.BPProfile;

public class DynoBP extends BTDevice {

    public DynoBP(Context context, BluetoothDevice device) {
        super(context, device);
        mProfile = new BPProfile(context, device);
        mProfile.start();
    }

}

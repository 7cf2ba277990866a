package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.device.add.DynoAddContract;
import com.zalvato.android.dynohome.dyno.settings.device.add.DynoAddPresenter;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.utils.BasePresenter;

/**
 * Register step for the Dyno sensor (device list positions 0 and 1): scans over Bluetooth, lists
 * the sensors not yet on the account, pairs the one the user picks with the server through
 * DynoAddPresenter, then goes on to the chronic condition page. Status one is "turn the device on,
 * searching", two is the found list, three is the picked device and its pairing result.
 */
public class RegisterDeviceConnectActivity extends RegisterDeviceConnectBaseActivity implements DynoAddContract.View {

    private DynoAddContract.Presenter mPresenter;

    @Override
    public void setPresenter(@NonNull DynoAddContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    BasePresenter createPresenter() {
        // Returning mPresenter relies on setPresenter having stored it first; the base class calls
        // start() on this value.
        setPresenter(new DynoAddPresenter(this, this));
        return mPresenter;
    }

    @Override
    void scanStart() {
        mPresenter.scanStart();
    }

    @Override
    void pollScanDevices() {
        // The sensor contract names its poll call getScanDevices; the base activity calls this
        // once a second while scanning.
        mPresenter.getScanDevices();
    }

    @Override
    void addDevice(BTDevice device) {
        mPresenter.addDevice(device);
    }

    @Override
    void destroyPresenter() {
        mPresenter.destroy();
    }

    @Override
    String deviceName(BTDevice device) {
        // Lists the sensor under its Bluetooth name, which can be null when the device reports
        // none.
        return device.getBluetoothDevice().getName();
    }

    @Override
    int addFailedMessage() {
        return R.string.add_new_device_failed;
    }
}

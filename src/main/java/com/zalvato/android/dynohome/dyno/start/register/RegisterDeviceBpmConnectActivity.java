package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.device.add.BpmAddContract;
import com.zalvato.android.dynohome.dyno.settings.device.add.BpmAddPresenter;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.utils.BasePresenter;

/**
 * Register step for the blood pressure cuff (device list position 3): scans over Bluetooth, lists
 * the cuffs not yet on the account, pairs the one the user picks with the server through
 * BpmAddPresenter, then goes on to the chronic condition page. Status one is "turn the cuff on,
 * searching", two is the found list, three is the picked cuff and its pairing result.
 */
public class RegisterDeviceBpmConnectActivity extends RegisterDeviceConnectBaseActivity implements BpmAddContract.View {

    private BpmAddContract.Presenter mPresenter;

    @Override
    public void setPresenter(@NonNull BpmAddContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    BasePresenter createPresenter() {
        // Returning mPresenter relies on setPresenter having stored it first; the base class calls
        // start() on this value.
        setPresenter(new BpmAddPresenter(this, this));
        return mPresenter;
    }

    @Override
    void scanStart() {
        mPresenter.scanStart();
    }

    @Override
    void pollScanDevices() {
        // The cuff contract names its poll call getBpmDevices; the base activity calls this once a
        // second while scanning.
        mPresenter.getBpmDevices();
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
        // Lists the cuff under its Bluetooth name, which can be null when the device reports none.
        return device.getBluetoothDevice().getName();
    }

    @Override
    int addFailedMessage() {
        return R.string.add_new_device_failed;
    }
}

package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.device.add.ScaleAddContract;
import com.zalvato.android.dynohome.dyno.settings.device.add.ScaleAddPresenter;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.utils.BasePresenter;

/**
 * Register step for the body scale (device list position 2): scans over Bluetooth, lists the
 * scales not yet on the account (named with the end of their address), pairs the one the user
 * picks with the server through ScaleAddPresenter, then goes on to the chronic condition page.
 * Status one is "turn the scale on, searching", two is the found list, three is the picked scale
 * and its pairing result.
 */
public class RegisterDeviceScaleConnectActivity extends RegisterDeviceConnectBaseActivity implements ScaleAddContract.View {

    private ScaleAddContract.Presenter mPresenter;

    @Override
    public void setPresenter(@NonNull ScaleAddContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    BasePresenter createPresenter() {
        setPresenter(new ScaleAddPresenter(this, this));
        return mPresenter;
    }

    @Override
    void scanStart() {
        mPresenter.scanStart();
    }

    @Override
    void pollScanDevices() {
        mPresenter.getScaleDevices();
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
        // Unlike the cuff and the sensor, the scale is named by BTDevice.getDeviceName() rather
        // than its Bluetooth name.
        return device.getDeviceName();
    }

    @Override
    int addFailedMessage() {
        // Scales have their own failure message; the sensor and the cuff share
        // add_new_device_failed.
        return R.string.add_new_scale_failed;
    }
}

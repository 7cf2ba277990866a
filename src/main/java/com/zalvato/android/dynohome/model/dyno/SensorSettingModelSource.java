/*
 * Declares the contract for listing, inspecting, adding, removing and switching the active state
 * of sensor devices, plus default names for three device kinds. The device operations report back
 * through small callback interfaces that pair a success method with a bare onFailed carrying no
 * error detail.
 */
package com.zalvato.android.dynohome.model.dyno;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;

import java.util.List;

/**
 * Source of the user's sensor devices and their settings.
 */
public interface SensorSettingModelSource {

    void getDevices(GetDevicesCallback callback);
    /**
     * Returns directly, unlike getDevices, which hands its list over only through
     * GetDevicesCallback.
     */
    List<DeviceInfoEntity> getLocalDevices();
    void getDeviceDetail(DeviceInfoEntity deviceInfoEntity, GetDeviceDetailCallback callback);
    void addDevice(@NonNull BTDevice btDevice, @NonNull AddDeviceCallback callback);
    void removeDevice(DeviceInfoEntity deviceInfoEntity, RemoveDeviceCallback removeDeviceCallback);
    void activateDevice(DeviceInfoEntity deviceInfoEntity, ActivateDeviceCallback activateDeviceCallback);
    /**
     * Reports through AddDeviceCallback rather than a deactivate-specific type, so the outcome
     * arrives as that type's onSuccessful or onFailed.
     */
    void deactivateDevice(DeviceInfoEntity deviceInfoEntity, AddDeviceCallback DeactivateDeviceCallback);
    /**
     * Both devices share one ActivateDeviceCallback, so the caller gets a single outcome for the
     * pair.
     */
    void activateAndDeactivateDevice(DeviceInfoEntity activateDeviceInfoEntity, DeviceInfoEntity deactivateDeviceInfoEntity, ActivateDeviceCallback activateDeviceCallback);
    void stop();

    interface GetDevicesCallback {
        void onDevicesGet(List<DeviceInfoEntity> deviceInfo);
        void onFailed();
    }

    interface GetDeviceDetailCallback {
        void onDetailGet(DynoCloudDeviceInfoDetailEntity detail);
        void onFailed();
    }

    interface AddDeviceCallback {
        void onSuccessful();
        void onFailed();
    }

    interface RemoveDeviceCallback {
        void onSuccessful();
        void onFailed();
    }

    interface ActivateDeviceCallback {
        void onSuccessful();
        void onFailed();
    }
    String getDefaultDynoName();
    String getDefaultScaleName();
    String getDefaultBpName();
}

/*
 * Declares what a capture manager offers: lifecycle calls, listing and scanning devices, and
 * per-device actions (connect, calibration, practice, info read). Each action reports back through
 * one of the nested callback interfaces. ConnectDeviceCallback receives the events of a whole
 * capture session, from connection and data collection through server response, progress, battery
 * and errors.
 */
package com.zalvato.android.dynohome.model.capture;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;

import java.util.List;

public interface CaptureManagerSource {

    void start();

    void pause();

    void stop();

    void close();

    void getDevices(@NonNull LoadDevicesCallback mLoadDevicesCallback);

    void startDeviceScan(@NonNull ScanDeviceCallback mScanDeviceCallback);

    void connectDevice(BTDevice device, @NonNull ConnectDeviceCallback mConnectDeviceCallback);

    void stopDeviceScan();

    void calibrationDevice(BTDevice device, @NonNull ConnectDeviceCallback mConnectDeviceCallback);

    void practiceDevice(BTDevice device, @NonNull ConnectDeviceCallback mConnectDeviceCallback);

    void readDeviceInfo(BTDevice device, @NonNull ReadDeviceCallback readDeviceCallback);

    String getDefaultDeviceName(int deviceType);

    interface LoadDevicesCallback {

        void onDevicesLoaded(List<BTDevice> devices);

    }

    interface ScanDeviceCallback {

        void onBtDeviceScan(BTDevice device);
    }

    /**
     * One object of this type is passed to connectDevice, calibrationDevice and practiceDevice
     * alike, so it must handle the events of all three flows.
     */
    interface ConnectDeviceCallback {

        void onDeviceConnected(DynoDevice device);

        void onDeviceDisconnected(DynoDevice entity);

        void onDeviceDataCollected(DynoDevice device);

        void onServerResponseReceived(DynoDevice device);

        void onHealthDataStored(String sessionId);

        void onException(DynoDevice device);

        void onBatteryStatusUpdated(int percentage);

        void onCaptureTimeout();

        void onCaptureTimeTooLong();

        void onCaptureProgressUpdated(int progress);

        void onCaptureStatusUpdated(int status);

        void onConnectFailed();

        void onCaptureCompleted();

        void onCalibrationError(String error);

        void onCaptureError();
    }

    /**
     * Used only by readDeviceInfo; a failed read arrives as a DynoDevice through onException
     * rather than as device info.
     */
    interface ReadDeviceCallback {

        void onDeviceInfoCollected(DeviceInfoEntity deviceInfo);

        void onException(DynoDevice device);
    }

}

/*
 * Contract for capture managers: the lifecycle calls plus two operations, connectDevice for a
 * normal capture and readDeviceInfo for device information. Each operation reports through its own
 * callback interface.
 */
package com.zalvato.android.dynohome.model.capture;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;

public interface BaseCaptureManagerInt {

    /**
     * Connect device and get device data callback
     */
    interface ConnectDeviceCallback {

        void onDeviceConnected(BTDevice btDevice);
        void onDeviceDisconnected(BTDevice btDevice);
        void onDeviceDataCollected(BTDevice btDevice);
        void onServerResponseReceived(BTDevice btDevice);
        void onHealthDataStored(String sessionId);
        /**
         * errorType is a bare int code. In the shown managers, the base default handler passes 1,
         * 2 or 3, and BPCaptureManager passes 4.
         */
        void onException(BTDevice btDevice, int errorType);
        void onCaptureCompleted();
    }

    interface ReadDeviceCallback {

        void onDeviceInfoCollected(DeviceInfoEntity deviceInfo);
        void onException(BTDevice btDevice, int errorType);
    }

    void start();

    void pause();

    void stop();

    void close();

    void connectDevice(final BTDevice btDevice, @NonNull ConnectDeviceCallback callback);


    /**
     * 读取远程设备信息
     *
     * @param btDevice 蓝牙设备对象
     * @param callback {@link ReadDeviceCallback}
     */
    void readDeviceInfo(BTDevice btDevice, @NonNull ReadDeviceCallback callback);
}

/*
 * Adds the blood-pressure hooks to the connect callback: the final parsed BP reply and each live
 * pressure value.
 */
package com.zalvato.android.dynohome.model.capture;

import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyTestResult;

public interface BPCaptureManagerInt extends BaseCaptureManagerInt {

    interface ConnectBPDeviceCallback extends ConnectDeviceCallback {
        void onBPResultReceived(BPReplyTestResult bpReplyTestResult);
        void onPressureValueReceived(int pressureValue);
    }
}

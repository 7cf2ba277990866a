/*
 * Runs one blood-pressure measurement against one Bluetooth device and turns BPCaptureManager
 * callbacks into view updates. The constructor resolves the BluetoothDevice into a BTDevice. start
 * creates the manager if needed, starts it and connects. After that, connection, pressure, data,
 * result and error events all arrive through a single callback object. destroy closes and drops
 * the manager, so a later start builds a new one, while powerOff acts on the stored device
 * directly.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.BPCaptureManager;
import com.zalvato.android.dynohome.model.capture.BPCaptureManagerInt;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyTestResult;
import com.zalvato.android.dynohome.utils.BluetoothUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

public class BPCaptureProcessPresenter implements BPCaptureProgressContract.BPCaptureProgressPresenter {
    /**
     * Pressure readings above this are dropped; readings at or below it are scaled to 0..100, for
     * example 140 gives (140/280)*100 = 50.
     */
    private final int MAX_PRESSURE_VALUE = 280;
    private BPCaptureProgressContract.BPCaptureProgressView mBPCaptureProgressView;
    private Context mContext;
    private BPCaptureManager mBPCaptureManager;
    private BTDevice mBTDevice = null;
    /**
     * Drives the overall progress bar: it grows by 0.6 for each accepted pressure reading and is
     * then set to 95 and 100 as later stages arrive.
     */
    private float mCount = 0;

    public BPCaptureProcessPresenter(@NonNull BPCaptureProgressContract.BPCaptureProgressView view, BluetoothDevice device) {
        mBPCaptureProgressView = view;
        mContext = view.getContext();
        mBTDevice = BluetoothUtils.processDevices(device, mContext);
    }

    @Override
    public void start() {
        if (mBPCaptureManager == null) {
            mBPCaptureManager = new BPCaptureManager(Preconditions.checkNotNull(mContext));
        }
        mBPCaptureManager.start();
        startCapture(mBTDevice);
    }

    private void startCapture(@NonNull BTDevice device) {
        // Resetting here makes each start count progress from zero.
        mCount = 0;
        mBPCaptureManager.connectDevice(device, new BPCaptureManagerInt.ConnectBPDeviceCallback() {
            @Override
            public void onDeviceConnected(BTDevice device) {
                mBPCaptureProgressView.startHeartShine(true);
            }

            @Override
            public void onDeviceDisconnected(BTDevice device) {
                mBPCaptureProgressView.showCaptureError(3);
            }

            @Override
            public void onPressureValueReceived(int percent) {
                if (percent <= MAX_PRESSURE_VALUE) {
                    mBPCaptureProgressView.showPressurePercent((int) ((percent / (float) MAX_PRESSURE_VALUE) * 100));
                    mCount += 0.60;
                    // Rounds to the nearest whole number and caps at 90, so pressure readings
                    // alone never finish the bar; 10 readings give about 6.0, shown as 6, and the
                    // cap is reached after about 150 readings.
                    int finalPercent = Math.min((int) (mCount + 0.5), 90);
                    mBPCaptureProgressView.showCaptureProgress(finalPercent);

                    // The heart icon follows the parity of each reading, so it blinks while values
                    // arrive.
                    boolean isOdd = percent % 2 != 0;
                    mBPCaptureProgressView.startHeartShine(isOdd);
                }
            }

            @Override
            public void onServerResponseReceived(BTDevice device) {
                // A server response completes the bar at 100 and opens the result dialog.
                mCount = 100;
                mBPCaptureProgressView.showCaptureProgress(100);
                mBPCaptureProgressView.showResultUi(null);
            }

            @Override
            public void onCaptureCompleted() {
            }

            @Override
            public void onDeviceDataCollected(BTDevice device) {
                // Collected device data sets the bar to 95, between the 90 cap for pressure
                // readings and the final 100.
                mCount = 95;
                mBPCaptureProgressView.showCaptureProgress(95);
                mBPCaptureProgressView.startHeartShine(true);
            }

            @Override
            public void onHealthDataStored(String sessionId) {

            }

            @Override
            public void onBPResultReceived(BPReplyTestResult replyTestResult) {
                mBPCaptureProgressView.showTestResult(replyTestResult);
            }

            @Override
            public void onException(BTDevice device, int type) {
                // The manager's type code is passed on unchanged; the view decides from it whether
                // to reconnect or go back to the start screen.
                mBPCaptureProgressView.showCaptureError(type);
                mBPCaptureProgressView.startHeartShine(false);
            }
        });
    }

    @Override
    public void destroy() {
        // Does nothing if the manager is already closed.
        if (mBPCaptureManager != null) {
            mBPCaptureManager.close();
            mBPCaptureManager = null;
        }
    }

    @Override
    public void powerOff() {
        // Uses the stored BTDevice, not the manager, so it still reaches the device after destroy
        // has closed the manager.
        if (mBTDevice!=null) {
            mBTDevice.powerOff();
        }
    }
}

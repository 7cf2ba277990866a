/*
 * Runs one scale capture for a view. The constructor turns the BluetoothDevice into a BTDevice.
 * start creates a ScaleCaptureManager if needed, starts it, and connects to the device, and the
 * connection callback translates each event into calls on the view. destroy stops the effect and
 * closes the manager.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.BaseCaptureManagerInt;
import com.zalvato.android.dynohome.model.capture.ScaleCaptureManager;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.utils.BluetoothUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

public class ScaleCaptureProcessPresenter  implements ScalCaptureProcessContract.ScaleCaptureProcessPresenter{
    private Context mContext = null;

    ScalCaptureProcessContract.ScaleCaptureProcessView mView;

    private ScaleCaptureManager mCaptureManager = null;

    private BTDevice mBTDevice = null;

    public ScaleCaptureProcessPresenter(
            ScalCaptureProcessContract.ScaleCaptureProcessView view, BluetoothDevice bluetoothDevice) {
        mView = view;

        // Read once here, so the view must have an attached context when the presenter is built.
        mContext = view.getContext();

        mBTDevice = BluetoothUtils.processDevices(bluetoothDevice, mContext);
    }


    @Override
    public void start() {
        if (mCaptureManager == null) {
            // checkNotNull fails here if the view had no context at construction time.
            mCaptureManager = new ScaleCaptureManager(Preconditions.checkNotNull(mContext));
        }
        mCaptureManager.start();

        // Connecting happens only after the manager has been started.
        startCapture(mBTDevice);
    }

    private void startCapture(@NonNull final BTDevice btDevice) {
        mCaptureManager.connectDevice(btDevice, new BaseCaptureManagerInt.ConnectDeviceCallback() {
            @Override
            public void onDeviceConnected(BTDevice btDevice) {
                // Connection starts the float animation and a single vibration.
                mView.showCaptureEffect(true);
            }

            @Override
            public void onDeviceDisconnected(BTDevice btDevice) {
                // A disconnect is reported as error code 3, which the fragment shows as a
                // Bluetooth connection failure.
                mView.showCaptureEffect(false);
                mView.showCaptureError(3);
            }

            @Override
            public void onCaptureCompleted() {
                // This path and the server response path pass a null session id; only
                // onHealthDataStored passes a real one.
                mView.showResultUi(null);
            }

            @Override
            public void onDeviceDataCollected(BTDevice btDevice) {
                // Collected data stops the effect, jumps the percentage to 100 and recolours the
                // semicircle before any result arrives.
                mView.showCaptureEffect(false);
                mView.showCaptureProgress(100);
                mView.showCaptureComplete();
            }

            @Override
            public void onServerResponseReceived(BTDevice btDevice) {
                mView.showResultUi(null);
            }

            @Override
            public void onHealthDataStored(final String sessionId) {
                mView.showResultUi(sessionId);
            }

            @Override
            public void onException(BTDevice btDevice, int exceptionCode) {
                mView.showCaptureEffect(false);
                // The exception code is passed through unchanged; the fragment maps 1 and 3 and
                // treats every other code as unknown.
                mView.showCaptureError(exceptionCode);
            }
        });
    }

    @Override
    public void destroy() {
        // Runs first, so vibration is cancelled even when no manager was ever created.
        mView.showCaptureEffect(false);

        if (mCaptureManager != null) {
            mCaptureManager.close();
            // Nulled so the next start builds a new manager instead of reusing the closed one.
            mCaptureManager = null;
        }
    }

}

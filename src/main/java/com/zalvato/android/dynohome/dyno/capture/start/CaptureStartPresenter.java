/*
 * Decides what the capture start screen does once its delay ends. It checks that a device of the
 * requested type has been configured, then scans for that device by name and passes each found
 * device to the view. The CaptureManager field acts as a started flag: start does nothing while it
 * is set, and destroy clears it along with the scan subscription. Cancel and tutorial only ask the
 * view to navigate.
 */
package com.zalvato.android.dynohome.dyno.capture.start;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.CaptureManager;
import com.zalvato.android.dynohome.model.capture.DeviceScanManager;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;
import com.zalvato.android.dynohome.utils.SPUtils;

import rx.Subscription;
import rx.functions.Action1;

public class CaptureStartPresenter implements CaptureStartContract.Presenter {
    private static final String TAG = LogUtils.makeLogTag(CaptureStartPresenter.class);

    private final CaptureStartContract.View mCaptureStartView;
    private Context mContext;
    private CaptureManager mCaptureManager = null;
    private boolean mIsCalibration = false;
    private int mDeviceType = 1;
    private Subscription mSubscription;
    private String deviceName;

    public CaptureStartPresenter(@NonNull CaptureStartContract.View captureStartView, @NonNull Context context, boolean isCalibration, int deviceType) {
        mCaptureStartView = Preconditions.checkNotNull(captureStartView, "captureStartView cannot be null!");
        mContext = context;
        mIsCalibration = isCalibration;
        mDeviceType = deviceType;
    }

    @Override
    public void start() {
        // Only the first call after construction or after destroy does any work.
        if (mCaptureManager == null) {
            mCaptureManager = new CaptureManager(Preconditions.checkNotNull(mContext));
            mCaptureManager.start();
            LogUtils.LOGD(TAG, "mDeviceType = " + mDeviceType);
            if (mDeviceType == 1) {
                // A stored name equal to the placeholder default means no device was saved, so the
                // view is sent to configuration and no scan begins. The manager stays set, so
                // later start calls return at once until destroy.
                deviceName = (String) SPUtils.get("KEY_DEFAULT_SENSOR_NAME", "DSR 0000");
                if (deviceName.equals("DSR 0000")) {
                    LogUtils.LOGD(TAG, "No activity device, ask user config");
                    mCaptureStartView.showDynoConfig();
                    return;
                }
            } else if (mDeviceType == 2) {
                deviceName = (String) SPUtils.get("KEY_DEFAULT_SCALE_NAME", "No Scale");
                if (deviceName.equals("No Scale")) {
                    LogUtils.LOGD(TAG, "No active scale, ask user configure.");
                    mCaptureStartView.showDynoConfig();
                    return;
                }
            } else if (mDeviceType == 3) {
                deviceName = (String) SPUtils.get("KEY_DEFAULT_BP_NAME", "No BP");
                if (deviceName.equals("No BP")) {
                    mCaptureStartView.showDynoConfig();
                    return;
                }
            }

            UserProfile userProfile = UserProfile.getUserProfile();
            boolean isReScan = (boolean) SPUtils.get("KEY_DEFAULT_CALIBRATION_CONFIG", false);

            // The subscription is kept so destroy can stop the scan. Each emitted device goes to
            // the view, and errors are only logged, which leaves the screen as it is.
            mSubscription = DeviceScanManager.scanOneDevice(mContext, deviceName)
                    .subscribe(new Action1<BluetoothDevice>() {
                        @Override
                        public void call(BluetoothDevice bluetoothDevice) {

                            mCaptureStartView.showCaptureProcessUi(bluetoothDevice);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtils.LOGD(TAG, "Exception: " + throwable.getMessage());
                        }
                    });
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        if (mCaptureManager != null) {
            // The scan is stopped before the manager is closed. The field is then cleared so a
            // later start rebuilds the manager.
            mCaptureManager.stopDeviceScan();
            mCaptureManager.close();
            mCaptureManager = null;
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    public void cancel() {
        mCaptureStartView.showHomeUi();
    }

    @Override
    public void tutorial() {
        mCaptureStartView.showCaptureTutorialUi();
    }

}

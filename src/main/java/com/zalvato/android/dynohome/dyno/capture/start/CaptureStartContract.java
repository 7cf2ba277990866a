/*
 * Declares the paired interfaces for the capture start screen: the view exposes the navigation
 * targets the presenter can request, and the presenter adds stop, destroy, cancel and tutorial to
 * the base contract.
 */
package com.zalvato.android.dynohome.dyno.capture.start;

import android.bluetooth.BluetoothDevice;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

/**
 *
 * This specifies the contract between the view and the presenter.
 */
public class CaptureStartContract {

    public interface View extends BaseView<Presenter> {

        void showDynoConfig();

        void showDynoCalibration();

        void showCaptureProcessUi(BluetoothDevice bluetoothDevice);

        void showCaptureTutorialUi();

        void showHomeUi();
    }

    public interface Presenter extends BasePresenter {
        void stop();
        void destroy();

        void cancel();

        void tutorial();
    }

}

/*
 * Pairs the capture screen's view, which switches among tutorial, start, process, cuff, result,
 * home, calibration and config screens, with a presenter that adds only destroy to the base
 * presenter.
 */
package com.zalvato.android.dynohome.dyno.capture;

import android.bluetooth.BluetoothDevice;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

public interface CaptureContract {
    interface View extends BaseView<Presenter> {

        void showCaptureTutorialUi();

        /**
         * openTutor is true when the request comes from the two-page tutorial.
         */
        void showCaptureStartUi(boolean openTutor);

        /**
         * Takes the Bluetooth device the process screen works with.
         */
        void showCaptureProcessUi(BluetoothDevice device);

        void showCaptureCuffUi();

        void showCaptureCuffProcessUi();

        void showResultUi(String result);

        void showHomeUi();

        void showLastUi();

        void showDynoCalibration();

        void showDynoConfig();

        void reset();
    }
    interface Presenter extends BasePresenter {
        void destroy();
    }
}

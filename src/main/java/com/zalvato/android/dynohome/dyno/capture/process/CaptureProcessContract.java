/*
 * Declares a view and presenter pair for a capture process screen. The view receives capture
 * effect, status text, progress, battery, timeout, completion, error, calibration error and result
 * updates. The presenter adds destroy and stop to BasePresenter.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

public class CaptureProcessContract {
    public interface View extends BaseView<Presenter> {
        void showCaptureEffect(boolean show);

        void showCaptureProgressStatus(int statusTextId);

        void showCaptureProgress(int progress);

        void showResultUi(String sessionId);

        void showBatteryStatus(int battery);

        void showCaptureTimeout();

        void showCaptureComplete();

        void showCaptureError(int type);

        void showCalibrationError(String message);

        void showCaptureTimeTooLong();
    }

    public interface Presenter extends BasePresenter {
        void destroy();

        void stop();
    }
}

/*
 * Declares the calls between the calibration screen and its presenter: the View methods are the
 * screens and dialogs the presenter can switch to, and destroy gives the presenter a teardown call
 * for when the view is going away.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

public interface CalibrationContract {
    interface View extends BaseView<Presenter> {
        void showCaptureAdoreFragment();

        void showDynoConfig();

        void showCalibrationInfoUi();

        void showCalibrationHomeUi();

        void showCalibrationEditUi();

        void showCaptureUi();

        void showCalibrationResult();
    }


    interface Presenter extends BasePresenter {
        /**
         * CalibrationActivity calls this from onDestroy.
         */
        void destroy();
    }

}

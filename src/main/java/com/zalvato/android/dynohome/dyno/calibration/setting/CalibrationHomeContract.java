/*
 * Pairs the calibration home view, which can enable or disable capture, with its presenter, which
 * adds a destroy step.
 */
package com.zalvato.android.dynohome.dyno.calibration.setting;

import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

public interface CalibrationHomeContract {

    interface View extends BaseView<Presenter> {

        void enableCapture();
        void disableCapture();

    }

    interface Presenter extends BasePresenter {

        void destroy();

    }


}

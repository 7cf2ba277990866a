/*
 * Chooses which calibration screen the view shows and clears stored blood-pressure entries around
 * that. start removes the saved user systolic and diastolic values, then shows the home screen or
 * the info screen according to a flag fixed at construction. destroy removes the same two entries.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;
import com.zalvato.android.dynohome.utils.SPUtils;

public class CalibrationPresenter implements CalibrationContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(CalibrationPresenter.class);

    private final CalibrationContract.View mView;
    /**
     * true makes start show the calibration home screen; false makes it show the info screen.
     */
    private boolean calibrationHomeFlag = false;

    public CalibrationPresenter(@NonNull CalibrationContract.View captureView,
                                boolean calibrationHomeFlag) {
        mView = Preconditions.checkNotNull(captureView, "CalibrationView cannot be null!");
        this.calibrationHomeFlag = calibrationHomeFlag;
    }

    @Override
    public void start() {
        // to remove the record of a previous measurement
        if (SPUtils.contains("KEY_USER_SYSTOLIC"))
            SPUtils.remove("KEY_USER_SYSTOLIC");
        if (SPUtils.contains("KEY_USER_DIASTOLIC"))
            SPUtils.remove("KEY_USER_DIASTOLIC");

        if (calibrationHomeFlag){
            mView.showCalibrationHomeUi();
        } else {
            mView.showCalibrationInfoUi();
        }
    }

    @Override
    public void destroy() {
        // Unlike start, these entries are removed without checking whether they exist first.
        SPUtils.remove("KEY_USER_SYSTOLIC");
        SPUtils.remove("KEY_USER_DIASTOLIC");
    }


}

/*
 * Presents the calibration home screen by holding the view it was built with. start and destroy
 * have empty bodies, so calling them has no effect in any order.
 */
package com.zalvato.android.dynohome.dyno.calibration.setting;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

public class CalibrationHomePresenter implements CalibrationHomeContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(CalibrationHomePresenter.class);

    private final CalibrationHomeContract.View mView;

    public CalibrationHomePresenter(@NonNull CalibrationHomeContract.View calibrationHomeView){
        // The view goes through Preconditions.checkNotNull with a message naming the parameter,
        // and the final field keeps it fixed for the presenter's life.
        mView = Preconditions.checkNotNull(calibrationHomeView, "calibrationHomeView cannot be null!");
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }
}

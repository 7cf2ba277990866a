/*
 * Mediates between CaptureContract.View and its lifecycle: start() asks the view to restore its
 * last screen, and destroy() currently holds no teardown work.
 */
package com.zalvato.android.dynohome.dyno.capture;

import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

public class CapturePresenter implements CaptureContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(CapturePresenter.class);

    private final CaptureContract.View mCaptureView;

    public CapturePresenter(@NonNull CaptureContract.View captureView) {
        // Fails at construction when given a null view, so later calls can use mCaptureView
        // without checks.
        mCaptureView = Preconditions.checkNotNull(captureView, "tasksView cannot be null!");
    }



    @Override
    public void start() {
        mCaptureView.showLastUi();
    }

    @Override
    public void destroy(){

    }
}

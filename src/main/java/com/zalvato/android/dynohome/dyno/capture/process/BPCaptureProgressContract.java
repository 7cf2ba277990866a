/*
 * Pairs the blood-pressure progress view with its presenter: the presenter sends progress,
 * pressure, heart-icon, result and error updates to the view, and the view drives the presenter
 * through start, destroy and powerOff.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.content.Context;

import com.zalvato.android.dynohome.model.network.sensordata.bloodpressure.BPReplyTestResult;

public interface BPCaptureProgressContract {

    interface BPCaptureProgressView {
        void showCaptureProgress(int percent);

        void showTestResult(BPReplyTestResult replyTestResult);

        void showResultUi(String sessionId);

        void showCaptureError(int type);

        void showPressurePercent(int percent);

        void startHeartShine(boolean shine);

        Context getContext();
    }

    interface BPCaptureProgressPresenter {

        void start();

        void destroy();

        void powerOff();

    }
}

/*
 * Declares the two sides of the scale capture screen: the presenter is started and destroyed, and
 * the view receives progress, the capture effect, completion, the result session id and error
 * codes.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.content.Context;

/**
 * Contract between the scale capture process view and its presenter.
 */
public interface ScalCaptureProcessContract {

    interface ScaleCaptureProcessView {

        void showCaptureProgress(int percentage);

        void showCaptureComplete();

        void showCaptureEffect(boolean show);

        void showResultUi(String sessionId);

        void showCaptureError(int errorType);

        Context getContext();
    }

    interface ScaleCaptureProcessPresenter {

        void start();

        void destroy();

    }
}

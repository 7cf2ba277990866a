package com.zalvato.android.dynohome.dyno.timeline.detailpage;

import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

/**
 * Questions and actions the rows of a task detail page hand to the detail page.
 */
public interface DetailViewHolderCallback extends OperationCallback {
    /**
     * True while the task is only shown by time, so the rows disable their scan buttons.
     */
    boolean getShowTimeStatus();

    /**
     * Number of scans of the task already done, from 0 to 3.
     */
    int getTaskStatus();

    /**
     * Leaves the detail page for a health scan: the activity sets RESULT_SWITCH_TO_CAPTURE with no
     * data and finishes.
     */
    void switchToCaptureView();
}

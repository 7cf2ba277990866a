package com.zalvato.android.dynohome.dyno.capture;

import android.content.Intent;
import android.os.Bundle;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.HubActivity;
import com.zalvato.android.dynohome.dyno.home.calendar.CalendarNewFragment;
import com.zalvato.android.dynohome.dyno.statistics.ScaleStatisticsFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

/**
 * Home of the scale (device type 2): a bottom tab bar of day results, capture and statistics,
 * each tab a fragment shown in one content frame, with the calendar opened over the results from
 * the title bar. Starters may pass KEY_SHOW_SCORE, KEY_SHOW_CALENDAR or KEY_SHOW_CAPTURE to choose
 * what is shown first.
 */
public class HealthScaleActivity extends HubActivity implements
        ScaleStatisticsFragment.Callback, CalendarNewFragment.CalendarFragmentCallback,
        CaptureFragment.CaptureFragmentCallback {

    // 2: scale, the code used by the results, calendar and capture fragments.
    private static final int DEVICE_TYPE = 2;

    // Tab indexes, in tab bar order; the day results are the default page.
    private static final int TAB_SCORE = 0;
    private static final int TAB_CAPTURE = 1;
    private static final int TAB_STATISTICS = 2;

    public HealthScaleActivity() {
        // The hub gets the device type for its fragments. It opens TAB_SCORE when nothing else is
        // chosen.
        super(DEVICE_TYPE, TAB_SCORE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBackButton();
        // Tabs are added in the order the TAB_ indexes assume. False: this home never runs a
        // calibration measurement.
        initTabs(scoreTab(), captureTab(R.drawable.adroe01, false),
                statisticsTab(ScaleStatisticsFragment.class, null));

        Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_SHOW_CAPTURE, false)) {
            selectTab(TAB_CAPTURE);
        } else {
            // KEY_SHOW_SCORE (or no extra) opens the day results, the default page.
            selectTab(TAB_SCORE);
            if (intent.getBooleanExtra(KEY_SHOW_CALENDAR, false)) {
                showCalendar();
            }
        }
    }

    /************************** ScaleStatisticsFragment.Callback **************************/

    @Override
    public void saveHealthViewTitle(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        // Only the visible statistics tab may set the title, so a statistics fragment reporting
        // while another tab is shown cannot overwrite that tab's title.
        if (getCurrentTab() == TAB_STATISTICS) {
            mTitle.setText(dataType.getFullName());
        }
    }

    /************************** CaptureFragment.CaptureFragmentCallback **************************/

    /**
     * The scale screens pass a session id only once the record is stored; a measurement that
     * ended without one, and a cancelled start screen, also end here. Every call returns to the
     * day results, which show "analysing" until the server has the new record.
     */
    @Override
    public void showResultUIAfterCapture(String sessionId) {
        LogUtils.LOGD(TAG, "showResultUIAfterCapture " + sessionId);
        // Stored before the tab switch is queued, so it is already set when the results tab is
        // shown. The session id is not needed for this.
        SPUtils.put(Constant.KEY_DYNO_CAPTRUE, true);
        // Tab changes must run on the main thread. runOnUiThread runs the switch at once when the
        // call is already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectTab(TAB_SCORE);
            }
        });
    }
}

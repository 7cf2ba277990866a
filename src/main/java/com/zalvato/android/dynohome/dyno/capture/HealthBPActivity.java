package com.zalvato.android.dynohome.dyno.capture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.HubActivity;
import com.zalvato.android.dynohome.dyno.home.calendar.CalendarNewFragment;
import com.zalvato.android.dynohome.dyno.statistics.BPStatisticsFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

/**
 * Home of the blood pressure cuff (device type 3): a bottom tab bar of day results, capture and
 * statistics, each tab a fragment shown in one content frame, with the calendar opened over the
 * results from the title bar. Starters may pass KEY_SHOW_SCORE, KEY_SHOW_CALENDAR or
 * KEY_SHOW_CAPTURE to choose what is shown first. With KEY_IS_CALIBRATION (from calibration
 * home) it only runs one cuff measurement, whose values the calibration screen receives by
 * broadcast, and then closes.
 */
public class HealthBPActivity extends HubActivity implements
        BPStatisticsFragment.Callback, CalendarNewFragment.CalendarFragmentCallback,
        CaptureFragment.CaptureFragmentCallback {

    /**
     * Set by the calibration home when it starts this activity. A missing extra means a normal
     * start.
     */
    private static final String KEY_IS_CALIBRATION = "KEY_IS_CALIBRATION";

    // 3: BP cuff, the code used by the results, calendar and capture fragments.
    private static final int DEVICE_TYPE = 3;

    // Tab indexes, in tab bar order (the statistics tab is 2); the day results are the default page.
    private static final int TAB_SCORE = 0;
    private static final int TAB_CAPTURE = 1;

    private boolean mIsCalibration = false;

    public HealthBPActivity() {
        // The hub gets the device type for its fragments. It opens TAB_SCORE when nothing else is
        // chosen.
        super(DEVICE_TYPE, TAB_SCORE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read before initTabs(), because the capture tab is built with it.
        mIsCalibration = intent.getBooleanExtra(KEY_IS_CALIBRATION, false);
        initBackButton();
        // Tabs are added in the order the TAB_ indexes assume: results, capture, statistics.
        initTabs(scoreTab(), captureTab(R.drawable.cuff01, mIsCalibration),
                statisticsTab(BPStatisticsFragment.class, null));

        if (mIsCalibration) {
            // A calibration measurement is a single step of the calibration flow: no other tabs.
            findViewById(R.id.hub_tab_bar).setVisibility(View.GONE);
            selectTab(TAB_CAPTURE);
        } else if (intent.getBooleanExtra(KEY_SHOW_CAPTURE, false)) {
            selectTab(TAB_CAPTURE);
        } else {
            // KEY_SHOW_SCORE (or no extra) opens the day results, the default page.
            selectTab(TAB_SCORE);
            if (intent.getBooleanExtra(KEY_SHOW_CALENDAR, false)) {
                showCalendar();
            }
        }
    }

    /************************** BPStatisticsFragment.Callback **************************/

    /**
     * The cuff's statistics pages are keyed by the scale's data types (SCALE_INDEX, SCALE_ADORE),
     * whose names do not describe them, so the title stays the statistics tab's own.
     */
    @Override
    public void saveHealthViewTitle(HealthResultUtils.HEALTH_DATA_TYPE ht, HealthResultUtils.PAGE_TYPE pageType) {
        LogUtils.LOGD(TAG, "saveHealthViewTitle " + ht + " " + pageType);
    }

    /************************** CaptureFragment.CaptureFragmentCallback **************************/

    /**
     * The cuff screens never pass a session id, and a cancelled start screen also ends here, so
     * every call is taken as the end of a measurement: the day results show "analysing" until
     * the server has the new one. A calibration measurement returns to the calibration screen.
     */
    @Override
    public void showResultUIAfterCapture(String sessionId) {
        LogUtils.LOGD(TAG, "showResultUIAfterCapture " + sessionId);
        if (mIsCalibration) {
            // Returns before the capture flag is stored, so a calibration measurement does not put
            // the day results into "analysing".
            finish();
            return;
        }
        // Stored before the tab switch is queued, so it is already set when the results tab is
        // shown.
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

    @Override
    public void showBPSelectTitle() {
        mTitle.setText(R.string.mobile_hub_act_bp_select_title);
    }

    /**
     * Called once a monitor is chosen (the cuff's start screen or the third-party form): back to
     * the capture title.
     */
    @Override
    public void showBPThirdPartyTitle() {
        mTitle.setText(R.string.mobile_hub_act_tab_capture);
    }

    /**
     * The first time starts with the choice between the cuff and a third-party monitor; a
     * calibration measurement needs the cuff, so it goes straight to finding it.
     */
    @Override
    protected void startCapture(CaptureFragment fragment) {
        if (mIsCalibration) {
            fragment.showCaptureStartUi(false);
        } else {
            fragment.showBPSelectUI();
        }
    }
}

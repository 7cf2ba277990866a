package com.zalvato.android.dynohome.dyno.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.CaptureFragment;
import com.zalvato.android.dynohome.dyno.healthresult.HealthResultActivity;
import com.zalvato.android.dynohome.dyno.healthresult.entity.TabEntity;
import com.zalvato.android.dynohome.dyno.home.calendar.CalendarNewFragment;
import com.zalvato.android.dynohome.dyno.settings.home.SettingHomeActivity;
import com.zalvato.android.dynohome.dyno.settings.todolist.TodoListActivity;
import com.zalvato.android.dynohome.dyno.statistics.HealthStatisticsFragment;
import com.zalvato.android.dynohome.dyno.timeline.home.TimelineFragment;
import com.zalvato.android.dynohome.dyno.timeline.statistics.TimelineStatisticsActivity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import io.reactivex.functions.Action;

/**
 * Home of the Dyno sensor (device type 1): a bottom tab bar of timeline, day results, capture and
 * statistics, each tab a fragment shown in one content frame. The calendar (score tab) and the
 * statistics menu (statistics tab) open over the content from title-bar buttons; settings, the
 * to-do list and the timeline statistics are opened from the title bar too. Starters may pass
 * KEY_SHOW_SCORE, KEY_SHOW_CALENDAR or KEY_SHOW_CAPTURE to choose what is shown first.
 */
public class HomeActivity extends HubActivity implements
        HealthStatisticsFragment.Callback, StatisticsListFragment.Callback,
        CalendarNewFragment.CalendarFragmentCallback, CaptureFragment.CaptureFragmentCallback,
        TimelineFragment.TimeLineFragmentCallback {

    private static final String KEY_SHOW_SCORE = "KEY_SHOW_SCORE";

    private static final String TAG_STATISTICS_LIST = "TAG_STATISTICS_LIST";

    // 1: Dyno sensor, the code used by the results, calendar and capture fragments.
    private static final int DEVICE_TYPE = 1;

    // Tab indexes, in tab bar order; the timeline is the default page.
    private static final int TAB_TIMELINE = 0;
    private static final int TAB_SCORE = 1;
    private static final int TAB_CAPTURE = 2;
    private static final int TAB_STATISTICS = 3;

    private TextView mStatisticsOptionButton;
    private TextView mTimelineStatisticsButton;

    public HomeActivity() {
        // The second argument must be the index at which scoreTab() is passed to initTabs below,
        // because the calendar opens the day results by that index.
        super(DEVICE_TYPE, TAB_SCORE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both buttons must be found before initTabs, since showAction and hideAction keep the
        // view passed at call time; a null view would make each tab action fail and only be
        // logged.
        mStatisticsOptionButton = (TextView) findViewById(R.id.hub_title_statistics_option);
        mTimelineStatisticsButton = (TextView) findViewById(R.id.hub_title_timeline_statistics);
        initTitleBar();
        // The init and destroy actions show and hide the title-bar buttons that belong to a tab,
        // and close its overlay when it is left.
        initTabs(new TabEntity(getString(R.string.mobile_hub_act_tab_timeline), TimelineFragment.class, null,
                        R.drawable.time_line_icon_mark, getString(R.string.mobile_hub_act_tab_timeline),
                        showAction(mTimelineStatisticsButton), hideAction(mTimelineStatisticsButton)),
                scoreTab(),
                captureTab(R.drawable.scan_icon, false),
                statisticsTab(HealthStatisticsFragment.class, new Action() {
                    // The statistics tab has no init action, so its option button stays hidden
                    // until the statistics fragment reports through setStatisticsOptionButton.
                    @Override
                    public void run() {
                        mStatisticsOptionButton.setVisibility(View.GONE);
                        hideStatistics();
                    }
                }));

        Intent intent = getIntent();
        // Capture wins over the score and calendar extras. KEY_SHOW_CALENDAR alone also selects
        // the score tab, because the calendar opens over the day results.
        if (intent.getBooleanExtra(KEY_SHOW_CAPTURE, false)) {
            selectTab(TAB_CAPTURE);
        } else if (intent.getBooleanExtra(KEY_SHOW_SCORE, false)
                || intent.getBooleanExtra(KEY_SHOW_CALENDAR, false)) {
            selectTab(TAB_SCORE);
            if (intent.getBooleanExtra(KEY_SHOW_CALENDAR, false)) {
                // This runs after the score tab is selected, so its init action has already shown
                // the calendar button, and leaving the tab later closes this calendar.
                showCalendar();
            }
        } else {
            selectTab(TAB_TIMELINE);
        }
    }

    private void initTitleBar() {
        TextView settingsButton = (TextView) findViewById(R.id.hub_title_settings);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingHomeActivity.class));
            }
        });

        TextView todoButton = (TextView) findViewById(R.id.hub_title_todo);
        todoButton.setVisibility(View.VISIBLE);
        todoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TodoListActivity.class));
            }
        });

        mTimelineStatisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timeline fragment fills in the day's progress; before its data is loaded
                // the statistics page shows zeros.
                Intent statisticsIntent = new Intent(HomeActivity.this, TimelineStatisticsActivity.class);
                // The button is visible only on the timeline tab, but the check keeps a click
                // during a tab change from casting another fragment.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.hub_content_frame);
                if (fragment instanceof TimelineFragment) {
                    ((TimelineFragment) fragment).getStatisticsInfo(statisticsIntent);
                }
                startActivity(statisticsIntent);
            }
        });

        mStatisticsOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click closes the list, as the calendar button does.
                if (getFragmentManager().findFragmentByTag(TAG_STATISTICS_LIST) == null) {
                    showOverlay(new StatisticsListFragment(), TAG_STATISTICS_LIST);
                } else {
                    hideStatistics();
                }
            }
        });
    }

    /************************** HealthStatisticsFragment.Callback **************************/

    /**
     * May be called from the statistics presenter's thread. The button only belongs to the
     * statistics tab.
     */
    @Override
    public void setStatisticsOptionButton(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tab is checked when the runnable runs, not when it is posted, so a late
                // report after leaving the statistics tab leaves the button hidden.
                if (getCurrentTab() == TAB_STATISTICS) {
                    mStatisticsOptionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Shows the data type being viewed as the title and remembers it in KEY_SHOW_STATISTICS, from
     * which the statistics page picks its first page next time.
     */
    @Override
    public void saveHealthViewTitle(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        // The data type is saved even when another tab is shown; only the title waits for the
        // statistics tab.
        SPUtils.put(Constant.KEY_SHOW_STATISTICS, dataType.name());
        if (getCurrentTab() == TAB_STATISTICS) {
            mTitle.setText(dataType.getFullName());
        }
    }

    /************************** StatisticsListFragment.Callback **************************/

    @Override
    public void hideStatistics() {
        hideOverlay(TAG_STATISTICS_LIST);
    }

    @Override
    public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE healthDataType, HealthResultUtils.PAGE_TYPE pageType) {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.hub_content_frame);
        // A choice made while the content is not the statistics fragment is dropped, and the title
        // and saved type stay as they were.
        if (fragment instanceof HealthStatisticsFragment) {
            ((HealthStatisticsFragment) fragment).switchHealthView(healthDataType, pageType);
            saveHealthViewTitle(healthDataType, pageType);
        }
    }

    /************************** CaptureFragment.CaptureFragmentCallback **************************/

    /**
     * A session id means a capture was stored: its result page opens (after-capture mode, which
     * returns to a fresh home) and the day results show "analysing" until the server has it. A
     * null id comes from a cancelled capture.
     */
    @Override
    public void showResultUIAfterCapture(final String sessionId) {
        LogUtils.LOGD(TAG, "showResultUIAfterCapture " + sessionId);
        // A cancelled capture returns to tab 0, the timeline, and does not set the capture flag.
        if (sessionId == null) {
            showDefaultUIAfterCancel();
            return;
        }
        // This is written on the calling thread, before the result page is posted, so it is stored
        // even if the activity finishes first.
        SPUtils.put(Constant.KEY_DYNO_CAPTRUE, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HomeActivity.this, HealthResultActivity.class);
                intent.putExtra(HealthResultActivity.EXTRA_DATA_KEY, sessionId);
                intent.putExtra(HealthResultActivity.EXTRA_IS_AFTER_CAPTURE, true);
                startActivity(intent);
                // The hub closes here, so the user comes back to a newly created home instead of
                // this capture tab.
                finish();
            }
        });
    }

    /************************** TimelineFragment.TimeLineFragmentCallback **************************/

    @Override
    public void switchToCapturePage() {
        // Entering the capture tab resets the start flag, so the new capture fragment starts the
        // flow again. If the capture tab is already shown, nothing happens.
        selectTab(TAB_CAPTURE);
    }
}

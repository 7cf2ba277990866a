package com.zalvato.android.dynohome.dyno.home;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.calibration.CalibrationActivity;
import com.zalvato.android.dynohome.dyno.capture.CaptureFragment;
import com.zalvato.android.dynohome.dyno.healthresult.HealthResultActivity;
import com.zalvato.android.dynohome.dyno.healthresult.entity.TabEntity;
import com.zalvato.android.dynohome.dyno.home.calendar.CalendarNewFragment;
import com.zalvato.android.dynohome.dyno.results.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.settings.home.SettingHomeActivity;
import com.zalvato.android.dynohome.dyno.settings.todolist.TodoListActivity;
import com.zalvato.android.dynohome.dyno.statistics.HealthStatisticsFragment;
import com.zalvato.android.dynohome.dyno.timeline.home.TimelineFragment;
import com.zalvato.android.dynohome.dyno.timeline.statistics.TimelineStatisticsActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.utils.ActivityUtils;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.functions.Action;

/**
 * Home of the Dyno sensor (device type 1): a bottom tab bar of timeline, day results, capture and
 * statistics, each tab a fragment shown in one content frame. The calendar (score tab) and the
 * statistics menu (statistics tab) open over the content from title-bar buttons; settings, the
 * to-do list and the timeline statistics are opened from the title bar too. Starters may pass
 * KEY_SHOW_SCORE, KEY_SHOW_CALENDAR or KEY_SHOW_CAPTURE to choose what is shown first.
 */
public class HomeActivity extends BaseActivity implements
        HealthStatisticsFragment.Callback, StatisticsListFragment.Callback,
        CalendarNewFragment.CalendarFragmentCallback, CaptureFragment.CaptureFragmentCallback,
        TimelineFragment.TimeLineFragmentCallback {

    private static final String KEY_SHOW_SCORE = "KEY_SHOW_SCORE";
    private static final String KEY_SHOW_CALENDAR = "KEY_SHOW_CALENDAR";
    private static final String KEY_SHOW_CAPTURE = "KEY_SHOW_CAPTURE";

    private static final String TAG_CALENDAR = "TAG_CALENDAR";
    private static final String TAG_STATISTICS_LIST = "TAG_STATISTICS_LIST";

    // 1: Dyno sensor, the code used by the results, calendar and capture fragments.
    private static final int DEVICE_TYPE = 1;

    // Tab indexes, in tab bar order; the timeline is the default page.
    private static final int TAB_TIMELINE = 0;
    private static final int TAB_SCORE = 1;
    private static final int TAB_CAPTURE = 2;
    private static final int TAB_STATISTICS = 3;

    private TextView mTitle;
    private TextView mCalendarButton;
    private TextView mStatisticsOptionButton;
    private TextView mTimelineStatisticsButton;
    private View mOverlayFrame;

    private final List<TabEntity> mTabs = new ArrayList<>();
    private final List<View> mTabViews = new ArrayList<>();
    private int mCurrentTab = -1;

    /**
     * False until the capture fragment of the current capture tab first reports it is ready. Its
     * later resumes rebuild their own screen, so only the first one starts the capture flow.
     */
    private boolean mCaptureStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_hub_act);

        mTitle = (TextView) findViewById(R.id.hub_title_text);
        mCalendarButton = (TextView) findViewById(R.id.hub_title_calendar);
        mStatisticsOptionButton = (TextView) findViewById(R.id.hub_title_statistics_option);
        mTimelineStatisticsButton = (TextView) findViewById(R.id.hub_title_timeline_statistics);
        mOverlayFrame = findViewById(R.id.hub_overlay_frame);
        initTitleBar();
        initTabs();

        Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_SHOW_CAPTURE, false)) {
            selectTab(TAB_CAPTURE);
        } else if (intent.getBooleanExtra(KEY_SHOW_SCORE, false)
                || intent.getBooleanExtra(KEY_SHOW_CALENDAR, false)) {
            selectTab(TAB_SCORE);
            if (intent.getBooleanExtra(KEY_SHOW_CALENDAR, false)) {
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
                Fragment fragment = getFragmentManager().findFragmentById(R.id.hub_content_frame);
                if (fragment instanceof TimelineFragment) {
                    ((TimelineFragment) fragment).getStatisticsInfo(statisticsIntent);
                }
                startActivity(statisticsIntent);
            }
        });

        mCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().findFragmentByTag(TAG_CALENDAR) == null) {
                    showCalendar();
                } else {
                    hideCalendar();
                }
            }
        });

        mStatisticsOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().findFragmentByTag(TAG_STATISTICS_LIST) == null) {
                    showOverlay(new StatisticsListFragment(), TAG_STATISTICS_LIST);
                } else {
                    hideStatistics();
                }
            }
        });
    }

    /**
     * Builds the four tabs and their views in the tab bar. The init and destroy actions show and
     * hide the title-bar buttons that belong to a tab, and close its overlay when it is left.
     */
    private void initTabs() {
        Bundle scoreParams = new Bundle();
        scoreParams.putInt(HealthResultFragment.PARAMETERS_DEVICE_TYPE, DEVICE_TYPE);
        Bundle captureParams = new Bundle();
        captureParams.putBoolean(CaptureFragment.KEY_IS_CALIBRATION, false);
        captureParams.putInt(CaptureFragment.KEY_DEVICE_TYPE, DEVICE_TYPE);

        mTabs.add(new TabEntity(getString(R.string.mobile_hub_act_tab_timeline), TimelineFragment.class, null,
                R.drawable.time_line_icon_mark, getString(R.string.mobile_hub_act_tab_timeline),
                showAction(mTimelineStatisticsButton), hideAction(mTimelineStatisticsButton)));
        mTabs.add(new TabEntity(getString(R.string.home_health_result), HealthResultFragment.class, scoreParams,
                R.drawable.health_score_icon, getString(R.string.mobile_hub_act_tab_score),
                showAction(mCalendarButton), new Action() {
                    @Override
                    public void run() {
                        mCalendarButton.setVisibility(View.GONE);
                        hideCalendar();
                    }
                }));
        mTabs.add(new TabEntity(getString(R.string.mobile_hub_act_tab_capture), CaptureFragment.class, captureParams,
                R.drawable.scan_icon, getString(R.string.mobile_hub_act_tab_capture),
                new Action() {
                    @Override
                    public void run() {
                        mCaptureStarted = false;
                    }
                }, null));
        mTabs.add(new TabEntity(getString(R.string.mobile_hub_act_tab_statistics), HealthStatisticsFragment.class, null,
                R.drawable.health_grade_icon, getString(R.string.mobile_hub_act_tab_statistics),
                null, new Action() {
                    @Override
                    public void run() {
                        mStatisticsOptionButton.setVisibility(View.GONE);
                        hideStatistics();
                    }
                }));

        LinearLayout tabBar = (LinearLayout) findViewById(R.id.hub_tab_bar);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            View tabView = inflater.inflate(R.layout.mobile_hub_tab_item, tabBar, false);
            ((ImageView) tabView.findViewById(R.id.hub_tab_icon)).setImageResource(mTabs.get(i).getIconRes());
            ((TextView) tabView.findViewById(R.id.hub_tab_text)).setText(mTabs.get(i).getIconText());
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabBar.addView(tabView);
            mTabViews.add(tabView);
        }
    }

    private Action showAction(final View button) {
        return new Action() {
            @Override
            public void run() {
                button.setVisibility(View.VISIBLE);
            }
        };
    }

    private Action hideAction(final View button) {
        return new Action() {
            @Override
            public void run() {
                button.setVisibility(View.GONE);
            }
        };
    }

    private void runAction(Action action) {
        if (action == null) {
            return;
        }
        try {
            action.run();
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "tab action failed: " + e);
        }
    }

    /**
     * Replaces the content with a new instance of the tab's fragment. Selecting the tab already
     * shown does nothing.
     */
    private void selectTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        LogUtils.LOGD(TAG, "selectTab " + index);
        if (mCurrentTab >= 0) {
            runAction(mTabs.get(mCurrentTab).getDestroyAction());
        }
        mCurrentTab = index;
        TabEntity tab = mTabs.get(index);
        Bundle params = tab.getFragmentParams() == null ? null : new Bundle(tab.getFragmentParams());
        Fragment fragment = Fragment.instantiate(this, tab.getFragmentClass().getName(), params);
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.hub_content_frame,
                tab.getFragmentClass().getSimpleName());

        mTitle.setText(tab.getTitle());
        for (int i = 0; i < mTabViews.size(); i++) {
            int color = getResources().getColor(i == index ? R.color.colorZhuquePrimary : R.color.colorGreyText);
            ((TextView) mTabViews.get(i).findViewById(R.id.hub_tab_text)).setTextColor(color);
            mTabViews.get(i).findViewById(R.id.hub_tab_icon).setAlpha(i == index ? 1f : 0.5f);
        }
        runAction(tab.getInitAction());
    }

    private void showOverlay(Fragment fragment, String tag) {
        mOverlayFrame.setVisibility(View.VISIBLE);
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.hub_overlay_frame, tag);
    }

    private void hideOverlay(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ActivityUtils.removeFragmentToActivity(getFragmentManager(), fragment);
            mOverlayFrame.setVisibility(View.GONE);
        }
    }

    private void showCalendar() {
        CalendarNewFragment calendarFragment = new CalendarNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CalendarNewFragment.PARAMS_DEVICE_TYPE, DEVICE_TYPE);
        calendarFragment.setArguments(bundle);
        showOverlay(calendarFragment, TAG_CALENDAR);
    }

    /************************** CalendarNewFragment.CalendarFragmentCallback **************************/

    /**
     * Shows the results of the day starting at timestamp (local midnight) on the score tab.
     */
    @Override
    public void showHealthResult(long timestamp) {
        selectTab(TAB_SCORE);
        getFragmentManager().executePendingTransactions();
        Fragment fragment = getFragmentManager().findFragmentById(R.id.hub_content_frame);
        if (fragment instanceof HealthResultFragment && fragment.getView() != null) {
            ((HealthResultFragment) fragment).refreshData(timestamp);
        }
    }

    @Override
    public void showSelectDate(Calendar calendar) {
        // The results are cached and fetched per day, keyed by the day's local midnight.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        showHealthResult(day.getTimeInMillis());
    }

    @Override
    public void hideCalendar() {
        hideOverlay(TAG_CALENDAR);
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
                if (mCurrentTab == TAB_STATISTICS) {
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
        SPUtils.put(Constant.KEY_SHOW_STATISTICS, dataType.name());
        if (mCurrentTab == TAB_STATISTICS) {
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
        if (fragment instanceof HealthStatisticsFragment) {
            ((HealthStatisticsFragment) fragment).switchHealthView(healthDataType, pageType);
            saveHealthViewTitle(healthDataType, pageType);
        }
    }

    /************************** CaptureFragment.CaptureFragmentCallback **************************/

    /**
     * No default sensor is set: offers the device settings, as the calibration screen does.
     */
    @Override
    public void showDynoConfiguration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(HomeActivity.this)
                        .setTitle(getString(R.string.mobile_dyno_config_msg_title))
                        .setMessage(getString(R.string.mobile_dyno_config_msg_message))
                        .setPositiveButton(getString(R.string.mobile_dyno_config_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(HomeActivity.this, DeviceActivity.class));
                            }
                        })
                        .setNegativeButton(getString(R.string.mobile_dyno_config_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false).create().show();
            }
        });
    }

    @Override
    public void showDynoCalibration() {
        Intent intent = new Intent(this, CalibrationActivity.class);
        intent.putExtra(CalibrationActivity.TAG_CALIBRATION_HOME, true);
        startActivity(intent);
    }

    @Override
    public void showDefaultUIAfterCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectTab(TAB_TIMELINE);
            }
        });
    }

    /**
     * A session id means a capture was stored: its result page opens (after-capture mode, which
     * returns to a fresh home) and the day results show "analysing" until the server has it. A
     * null id comes from a cancelled capture.
     */
    @Override
    public void showResultUIAfterCapture(final String sessionId) {
        LogUtils.LOGD(TAG, "showResultUIAfterCapture " + sessionId);
        if (sessionId == null) {
            showDefaultUIAfterCancel();
            return;
        }
        SPUtils.put(Constant.KEY_DYNO_CAPTRUE, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HomeActivity.this, HealthResultActivity.class);
                intent.putExtra(HealthResultActivity.EXTRA_DATA_KEY, sessionId);
                intent.putExtra(HealthResultActivity.EXTRA_IS_AFTER_CAPTURE, true);
                startActivity(intent);
                finish();
            }
        });
    }

    // The cuff screens are never shown for the sensor (device type 1).
    @Override
    public void showBPSelectTitle() {
    }

    @Override
    public void showBPThirdPartyTitle() {
    }

    @Override
    public void onFragmentReady() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.hub_content_frame);
        if (!mCaptureStarted && fragment instanceof CaptureFragment) {
            mCaptureStarted = true;
            ((CaptureFragment) fragment).showCaptureStartUi(true);
        }
    }

    /************************** TimelineFragment.TimeLineFragmentCallback **************************/

    @Override
    public void switchToCapturePage() {
        selectTab(TAB_CAPTURE);
    }
}

package com.zalvato.android.dynohome.dyno.capture;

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
import com.zalvato.android.dynohome.dyno.healthresult.entity.TabEntity;
import com.zalvato.android.dynohome.dyno.home.calendar.CalendarNewFragment;
import com.zalvato.android.dynohome.dyno.results.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.statistics.ScaleStatisticsFragment;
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
 * Home of the scale (device type 2): a bottom tab bar of day results, capture and statistics,
 * each tab a fragment shown in one content frame, with the calendar opened over the results from
 * the title bar. Starters may pass KEY_SHOW_SCORE, KEY_SHOW_CALENDAR or KEY_SHOW_CAPTURE to choose
 * what is shown first.
 */
public class HealthScaleActivity extends BaseActivity implements
        ScaleStatisticsFragment.Callback, CalendarNewFragment.CalendarFragmentCallback,
        CaptureFragment.CaptureFragmentCallback {

    private static final String KEY_SHOW_CALENDAR = "KEY_SHOW_CALENDAR";
    private static final String KEY_SHOW_CAPTURE = "KEY_SHOW_CAPTURE";

    private static final String TAG_CALENDAR = "TAG_CALENDAR";

    // 2: scale, the code used by the results, calendar and capture fragments.
    private static final int DEVICE_TYPE = 3;

    // Tab indexes, in tab bar order; the day results are the default page.
    private static final int TAB_SCORE = 0;
    private static final int TAB_CAPTURE = 1;
    private static final int TAB_STATISTICS = 2;

    private TextView mTitle;
    private TextView mCalendarButton;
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
        mOverlayFrame = findViewById(R.id.hub_overlay_frame);

        initTitleBar();
        initTabs();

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

    private void initTitleBar() {
        ImageView backButton = (ImageView) findViewById(R.id.hub_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
    }

    /**
     * Builds the three tabs and their views in the tab bar. The score tab's actions show its
     * calendar button and close the calendar when the tab is left.
     */
    private void initTabs() {
        Bundle scoreParams = new Bundle();
        scoreParams.putInt(HealthResultFragment.PARAMETERS_DEVICE_TYPE, DEVICE_TYPE);
        Bundle captureParams = new Bundle();
        captureParams.putBoolean(CaptureFragment.KEY_IS_CALIBRATION, false);
        captureParams.putInt(CaptureFragment.KEY_DEVICE_TYPE, DEVICE_TYPE);

        mTabs.add(new TabEntity(getString(R.string.home_health_result), HealthResultFragment.class, scoreParams,
                R.drawable.health_score_icon, getString(R.string.mobile_hub_act_tab_score),
                new Action() {
                    @Override
                    public void run() {
                        mCalendarButton.setVisibility(View.VISIBLE);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        mCalendarButton.setVisibility(View.GONE);
                        hideCalendar();
                    }
                }));
        mTabs.add(new TabEntity(getString(R.string.mobile_hub_act_tab_capture), CaptureFragment.class, captureParams,
                R.drawable.adroe01, getString(R.string.mobile_hub_act_tab_capture),
                new Action() {
                    @Override
                    public void run() {
                        mCaptureStarted = false;
                    }
                }, null));
        mTabs.add(new TabEntity(getString(R.string.mobile_hub_act_tab_statistics), ScaleStatisticsFragment.class, null,
                R.drawable.health_grade_icon, getString(R.string.mobile_hub_act_tab_statistics), null, null));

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

    private void showCalendar() {
        CalendarNewFragment calendarFragment = new CalendarNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CalendarNewFragment.PARAMS_DEVICE_TYPE, DEVICE_TYPE);
        calendarFragment.setArguments(bundle);
        mOverlayFrame.setVisibility(View.VISIBLE);
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), calendarFragment, R.id.hub_overlay_frame,
                TAG_CALENDAR);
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
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG_CALENDAR);
        if (fragment != null) {
            ActivityUtils.removeFragmentToActivity(getFragmentManager(), fragment);
            mOverlayFrame.setVisibility(View.GONE);
        }
    }

    /************************** ScaleStatisticsFragment.Callback **************************/

    @Override
    public void saveHealthViewTitle(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        if (mCurrentTab == TAB_STATISTICS) {
            mTitle.setText(dataType.getFullName());
        }
    }

    /************************** CaptureFragment.CaptureFragmentCallback **************************/

    /**
     * No default scale is set: offers the device settings, as the calibration screen does.
     */
    @Override
    public void showDynoConfiguration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(HealthScaleActivity.this)
                        .setTitle(getString(R.string.mobile_dyno_config_msg_title))
                        .setMessage(getString(R.string.mobile_dyno_config_msg_message))
                        .setPositiveButton(getString(R.string.mobile_dyno_config_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(HealthScaleActivity.this, DeviceActivity.class));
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
                selectTab(TAB_SCORE);
            }
        });
    }

    /**
     * The scale screens pass a session id only once the record is stored; a measurement that
     * ended without one, and a cancelled start screen, also end here. Every call returns to the
     * day results, which show "analysing" until the server has the new record.
     */
    @Override
    public void showResultUIAfterCapture(String sessionId) {
        LogUtils.LOGD(TAG, "showResultUIAfterCapture " + sessionId);
        SPUtils.put(Constant.KEY_DYNO_CAPTRUE, true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectTab(TAB_SCORE);
            }
        });
    }

    // The cuff's monitor choice is never shown for the scale (device type 2).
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
}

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
import com.zalvato.android.dynohome.dyno.healthresult.entity.TabEntity;
import com.zalvato.android.dynohome.dyno.home.calendar.CalendarNewFragment;
import com.zalvato.android.dynohome.dyno.results.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.utils.ActivityUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.functions.Action;

/**
 * What the three device homes (HomeActivity, HealthScaleActivity, HealthBPActivity) share: the
 * mobile_hub_act layout with its title bar, a bottom tab bar whose tabs are fragments shown one at
 * a time in the content frame, the calendar opened over the day results in the overlay frame, and
 * the calendar and capture callbacks that are the same for every device. Each hub adds its tabs,
 * reads its extras and answers the callbacks that differ. Tab 0 is each hub's default page.
 */
public abstract class HubActivity extends BaseActivity implements
        CalendarNewFragment.CalendarFragmentCallback, CaptureFragment.CaptureFragmentCallback {

    protected static final String KEY_SHOW_CALENDAR = "KEY_SHOW_CALENDAR";
    protected static final String KEY_SHOW_CAPTURE = "KEY_SHOW_CAPTURE";

    private static final String TAG_CALENDAR = "TAG_CALENDAR";

    private static final int TAB_DEFAULT = 0;

    /**
     * The device type code given to the results, calendar and capture fragments.
     */
    private final int mDeviceType;
    /**
     * Index of the day results tab, which the calendar opens.
     */
    private final int mScoreTab;

    protected TextView mTitle;
    private TextView mCalendarButton;
    private View mOverlayFrame;

    private final List<TabEntity> mTabs = new ArrayList<>();
    private final List<View> mTabViews = new ArrayList<>();
    /**
     * -1 means no tab is selected yet, so the first selectTab runs no destroy action.
     */
    private int mCurrentTab = -1;

    /**
     * False until the capture fragment of the current capture tab first reports it is ready. Its
     * later resumes rebuild their own screen, so only the first one starts the capture flow.
     */
    private boolean mCaptureStarted = false;

    protected HubActivity(int deviceType, int scoreTab) {
        mDeviceType = deviceType;
        mScoreTab = scoreTab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById here or in subclasses; subclasses call
        // super.onCreate first for this reason.
        setContentView(R.layout.mobile_hub_act);

        mTitle = (TextView) findViewById(R.id.hub_title_text);
        mCalendarButton = (TextView) findViewById(R.id.hub_title_calendar);
        mOverlayFrame = findViewById(R.id.hub_overlay_frame);

        mCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: whether the calendar is open is read from the fragment
                // manager by tag, not from a flag.
                if (getFragmentManager().findFragmentByTag(TAG_CALENDAR) == null) {
                    showCalendar();
                } else {
                    hideCalendar();
                }
            }
        });
    }

    /**
     * Shows the title bar's back button, which closes the hub.
     */
    protected void initBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.hub_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The day results tab. Its actions show the calendar button and close the calendar when the
     * tab is left.
     */
    protected TabEntity scoreTab() {
        Bundle scoreParams = new Bundle();
        scoreParams.putInt(HealthResultFragment.PARAMETERS_DEVICE_TYPE, mDeviceType);
        return new TabEntity(getString(R.string.home_health_result), HealthResultFragment.class, scoreParams,
                R.drawable.health_score_icon, getString(R.string.mobile_hub_act_tab_score),
                showAction(mCalendarButton), new Action() {
                    @Override
                    public void run() {
                        // Hiding the button and closing the calendar keep a calendar from staying
                        // over another tab's content.
                        mCalendarButton.setVisibility(View.GONE);
                        hideCalendar();
                    }
                });
    }

    /**
     * The capture tab; entering it lets the next ready capture fragment start the capture flow.
     */
    protected TabEntity captureTab(int iconRes, boolean isCalibration) {
        Bundle captureParams = new Bundle();
        captureParams.putBoolean(CaptureFragment.KEY_IS_CALIBRATION, isCalibration);
        captureParams.putInt(CaptureFragment.KEY_DEVICE_TYPE, mDeviceType);
        return new TabEntity(getString(R.string.mobile_hub_act_tab_capture), CaptureFragment.class, captureParams,
                iconRes, getString(R.string.mobile_hub_act_tab_capture),
                new Action() {
                    @Override
                    public void run() {
                        // Each selection of the capture tab builds a new CaptureFragment, so the
                        // flag is cleared for that fragment's first onFragmentReady.
                        mCaptureStarted = false;
                    }
                }, null);
    }

    protected TabEntity statisticsTab(Class fragmentClass, Action destroyAction) {
        return new TabEntity(getString(R.string.mobile_hub_act_tab_statistics), fragmentClass, null,
                R.drawable.health_grade_icon, getString(R.string.mobile_hub_act_tab_statistics), null, destroyAction);
    }

    /**
     * Takes the hub's tabs, in tab bar order, and adds a view for each to the tab bar.
     */
    protected void initTabs(TabEntity... tabs) {
        // Tabs are only ever appended, so a second call would add them after the first set and
        // give the bar duplicate views.
        for (TabEntity tab : tabs) {
            mTabs.add(tab);
        }

        LinearLayout tabBar = (LinearLayout) findViewById(R.id.hub_tab_bar);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mTabs.size(); i++) {
            // The index is copied into a final local so each click listener keeps its own tab's
            // position.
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

    protected Action showAction(final View button) {
        return new Action() {
            @Override
            public void run() {
                button.setVisibility(View.VISIBLE);
            }
        };
    }

    protected Action hideAction(final View button) {
        return new Action() {
            @Override
            public void run() {
                button.setVisibility(View.GONE);
            }
        };
    }

    /**
     * A null action means the tab has nothing to do on that step.
     */
    private void runAction(Action action) {
        if (action == null) {
            return;
        }
        try {
            action.run();
        } catch (Exception e) {
            // The failure is logged and swallowed, so a failing action never stops a tab switch
            // partway.
            LogUtils.LOGE(TAG, "tab action failed: " + e);
        }
    }

    protected int getCurrentTab() {
        return mCurrentTab;
    }

    /**
     * Replaces the content with a new instance of the tab's fragment. Selecting the tab already
     * shown does nothing.
     */
    protected void selectTab(int index) {
        // Reselecting the shown tab keeps its fragment and state. Any other index always creates a
        // new fragment, so state left in the previous one is lost.
        if (index == mCurrentTab) {
            return;
        }
        LogUtils.LOGD(TAG, "selectTab " + index);
        if (mCurrentTab >= 0) {
            // The old tab's destroy action runs before mCurrentTab changes, so getCurrentTab still
            // returns the tab being left while it runs.
            runAction(mTabs.get(mCurrentTab).getDestroyAction());
        }
        mCurrentTab = index;
        TabEntity tab = mTabs.get(index);
        // Each instance gets its own copy of the tab's Bundle, so anything the fragment writes
        // into its arguments does not carry over to the next instance.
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
        // The init action runs last, after mCurrentTab and the title are set, so a callback it
        // triggers sees the new tab.
        runAction(tab.getInitAction());
    }

    protected void showOverlay(Fragment fragment, String tag) {
        mOverlayFrame.setVisibility(View.VISIBLE);
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.hub_overlay_frame, tag);
    }

    protected void hideOverlay(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ActivityUtils.removeFragmentToActivity(getFragmentManager(), fragment);
            // The frame is hidden only when the tagged fragment was there, so hiding an overlay
            // that is not open leaves another open overlay visible.
            mOverlayFrame.setVisibility(View.GONE);
        }
    }

    protected void showCalendar() {
        CalendarNewFragment calendarFragment = new CalendarNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CalendarNewFragment.PARAMS_DEVICE_TYPE, mDeviceType);
        calendarFragment.setArguments(bundle);
        showOverlay(calendarFragment, TAG_CALENDAR);
    }

    /************************** CalendarNewFragment.CalendarFragmentCallback **************************/

    /**
     * Shows the results of the day starting at timestamp (local midnight) on the score tab.
     */
    @Override
    public void showHealthResult(long timestamp) {
        selectTab(mScoreTab);
        // The replacement from selectTab is committed here so the lookup finds the score fragment.
        // The view check skips the refresh when that fragment's view has not been created yet.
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

    /************************** CaptureFragment.CaptureFragmentCallback **************************/

    /**
     * No default device is set: offers the device settings, as the calibration screen does.
     */
    @Override
    public void showDynoConfiguration() {
        // This may be called off the UI thread. The dialog cannot be cancelled, so the user must
        // pick one of the two buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(HubActivity.this)
                        .setTitle(getString(R.string.mobile_dyno_config_msg_title))
                        .setMessage(getString(R.string.mobile_dyno_config_msg_message))
                        .setPositiveButton(getString(R.string.mobile_dyno_config_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(HubActivity.this, DeviceActivity.class));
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
                // Cancel callbacks may come from a capture thread; tab changes touch views and
                // fragments, so they run on the UI thread.
                selectTab(TAB_DEFAULT);
            }
        });
    }

    // Only the cuff's hub shows the monitor choice; the others leave these empty.
    @Override
    public void showBPSelectTitle() {
    }

    @Override
    public void showBPThirdPartyTitle() {
    }

    @Override
    public void onFragmentReady() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.hub_content_frame);
        // Only the first ready report after entering the capture tab starts the flow, and only
        // while the capture fragment is the content.
        if (!mCaptureStarted && fragment instanceof CaptureFragment) {
            mCaptureStarted = true;
            startCapture((CaptureFragment) fragment);
        }
    }

    /**
     * Starts the capture flow on the capture tab's fragment, the first time it is ready; by
     * default at the measurement's start screen.
     */
    protected void startCapture(CaptureFragment fragment) {
        // Hubs override this to start elsewhere; the argument is passed straight to the fragment.
        fragment.showCaptureStartUi(true);
    }
}

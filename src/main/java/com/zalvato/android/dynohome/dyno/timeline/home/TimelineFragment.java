/*
 * Shows one day's timeline task list and drives its presenter. showHealthResult stores the day
 * key, which is the epoch-millisecond string of that day's midnight, and asks the presenter for
 * data. The answer comes back through showHealthData, which moves to the UI thread and fills the
 * adapter or shows the empty page. Card clicks from the view holders open detail or result
 * screens, and a detail page's result can force a reload. onResume reloads when the profile saved
 * under KEY_TIME_LINE_PROFILE has changed. getStatisticsInfo turns the loaded profile and stored
 * check records into completion percentages on an Intent.
 */
package com.zalvato.android.dynohome.dyno.timeline.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.HealthResultActivity;
import com.zalvato.android.dynohome.dyno.timeline.adapter.TaskListAdapter;
import com.zalvato.android.dynohome.dyno.timeline.detailpage.TimelineDetailActivity;
import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.HealthResultTaskEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.HistoryHeaderEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.ProfileEntity;
import com.zalvato.android.dynohome.dyno.timeline.factory.TaskFactory;
import com.zalvato.android.dynohome.dyno.timeline.statistics.TimelineStatisticsActivity;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.view.ViewHolderCallback;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.database.timeline.MobileProfilesDBTableEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Date;

public class TimelineFragment extends BaseFragment implements TimelineContract.TimelineView{
    private final String SAVE_KEY = "key";

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.loading_view) LoadingView mLoadingView;
    @BindView(R.id.grey_line) View mGreyLine;
    @BindView(R.id.empty_data_page) LinearLayout mNoDataLayout;
    @BindView(R.id.empty_refresh_layout) SwipeRefreshLayout mEmptyRefreshLayout;
    @BindView(R.id.date_text_view) TextView mTvDate;

    TaskListAdapter mAdapter;
    ViewHolderCallback mViewItemClickCallback;

    TimelineContract.TimelinePresenter mPresenter;

    /**
     * Epoch-millisecond string of the shown day's midnight. onCreate resets it to null, and
     * onCreateView sets it on the first load.
     */
    String key = null;
    /**
     * Last profile delivered by the presenter; getStatisticsInfo reads it and does nothing while
     * it is null.
     */
    ProfileEntity mProfileEntity = null;
    /**
     * Profile name read when the view was created, compared in onResume to detect a change.
     */
    String mCurrentProfile = null;
    /**
     * Fold state for history headers. It goes back to true on every day load and is applied to the
     * headers in showHealthData.
     */
    boolean mFolded = true;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        key = null;
        // Created here, though setPresenter can later replace it.
        mPresenter = new TimelinePresenter(getActivity(), this);
        mViewItemClickCallback = new ViewHolderCallback() {
            @Override
            public void notifyDataChanged(boolean folded) {
                LogUtils.LOGD(TAG, "refresh recycler view.");
                mFolded = folded;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void switchToDetailPage(CardEntity cardEntity, int position) {
                // These five types open the detail page with request code 0, whose result
                // onActivityResult handles. HEALTH_RESULT opens the result page without waiting
                // for a result, and any other type does nothing.
                if (cardEntity.getCardType().equals(TimeLineUtils.CardType.FOOD)
                        || cardEntity.getCardType().equals(TimeLineUtils.CardType.LIFE)
                        || cardEntity.getCardType().equals(TimeLineUtils.CardType.SPORT)
                        || cardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_SCAN)
                        || cardEntity.getCardType().equals(TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN)) {
                    Intent intent = new Intent(getActivity(), TimelineDetailActivity.class);
                    intent.putExtra("extra_data_key", cardEntity);
                    startActivityForResult(intent, 0);
                } else if (cardEntity.getCardType().equals(TimeLineUtils.CardType.HEALTH_RESULT)) {
                    Intent intent = new Intent(getActivity(), HealthResultActivity.class);
                    intent.putExtra("extra_data_key",
                            ((HealthResultTaskEntity)cardEntity).getHealthDataEntity().getSessionId());
                    intent.putExtra("extra_is_after_capture", false);
                    startActivity(intent);
                }
            }

            @Override
            public HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE type, HealthResultUtils.PAGE_TYPE pageType, HealthDataEntity healthDataEntity) {
                return mPresenter.getHealthDataStatus(type, pageType, healthDataEntity);
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        LogUtils.LOGD(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.time_line_task_list_frag, container, false);
        ButterKnife.bind(this, root);

        mAdapter = new TaskListAdapter(new TaskFactory(), mViewItemClickCallback);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // specify an adapter
        mRecyclerView.setAdapter(mAdapter);

        // Falls back to "NORMAL" when no profile has been saved.
        mCurrentProfile = (String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL");

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once; showHealthResult shows mLoadingView as the
                // progress indicator instead.
                mSwipeRefreshLayout.setRefreshing(false);
                if(key != null) {
                    showHealthResult(key);
                } else {
                    showHealthResult(String.valueOf(DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis()));
                }
            }
        });

        mSwipeRefreshLayout.setDistanceToTriggerSync(700);

        mEmptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mEmptyRefreshLayout.setRefreshing(false);
                if(key != null) {
                    showHealthResult(key);
                } else {
                    showHealthResult(String.valueOf(DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis()));
                }
            }
        });

        //set dateString as "MM/dd".
        mTvDate.setText(DateFormatUtils.getSpecificDate(new Date(), "MM/dd"));

        // key is null when the view is first created after onCreate. When the view is recreated on
        // the same fragment instance, the stored key reloads the same day rather than today.
        if (key == null) {
            showHealthResult(String.valueOf(DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis()));
            key = String.valueOf(DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis());
        } else {
            showHealthResult(key);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A forced reload happens only when the saved profile differs from the one last seen, e.g.
        // NORMAL changing to HYPERTENSION.
        String newPrifile = (String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL");
        if(!newPrifile.equals(mCurrentProfile)) {
            mCurrentProfile = newPrifile;
            mPresenter.updateRecyclerView(key, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPresenter.onDestroy();
    }

    /**
     * The requested data arrives later through showHealthData, which hides the loading view shown
     * here. The list scrolls back to the top, and folding restarts as folded for every day load.
     */
    public void showHealthResult(String key) {
        this.key = key;
        mLoadingView.show();
        mPresenter.getHealthData(key);
        mRecyclerView.scrollToPosition(0);

        mFolded = true;

        //disable refresh when the pageView is not today
        if (!this.key.equals(String.valueOf(DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis()))) {
            mSwipeRefreshLayout.setEnabled(false);
            mEmptyRefreshLayout.setEnabled(false);
        } else {
            //enable refresh
            mSwipeRefreshLayout.setEnabled(true);
            mEmptyRefreshLayout.setEnabled(true);
        }

    }

    @Override
    public void showHealthData(final ProfileEntity profileEntity) {
        // Stored before posting, so getStatisticsInfo sees the new profile even before the list is
        // redrawn.
        mProfileEntity = profileEntity;
        // Posted to the UI thread because the presenter may call this from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //decide whether it should show the empty page:
                //a task list with at most one card is shown as the empty page.
                if (profileEntity == null || profileEntity.getCardList() == null
                        || profileEntity.getCardList().size() <= 1) {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mGreyLine.setVisibility(View.GONE);
                    mEmptyRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    mEmptyRefreshLayout.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mGreyLine.setVisibility(View.VISIBLE);

                    LogUtils.LOGD(TAG, "data size is " + profileEntity.getCardList().size());
                    ArrayList<CardEntity> data = new ArrayList<>();
                    for(int i = 0; i < profileEntity.getCardList().size(); i++) {
                        // Headers receive the current fold state before being added, so the
                        // adapter's items reflect whether the list is folded.
                        if(profileEntity.getCardList().get(i) instanceof HistoryHeaderEntity) {
                            ((HistoryHeaderEntity)profileEntity.getCardList().get(i)).setFolded(mFolded);
                        }
                        data.add(profileEntity.getCardList().get(i).newInstance());
                    }
                    mAdapter.setData(data);
                    mAdapter.notifyDataSetChanged();
                }
                // The loading view is hidden in both the empty-page and list branches.
                mLoadingView.hide();
                if (null != getActivity()) {
                }
            }
        });
    }

    @Override
    public void setPresenter(TimelineContract.TimelinePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        LogUtils.LOGD(TAG, "context = " + getActivity().getBaseContext());
        return getActivity().getBaseContext();
    }

    /**
     * Fills the intent for the statistics screen, and does nothing if the intent is null or no
     * profile has loaded yet. Totals come from the profile's taskTotal. Checked counts for food,
     * sport and life come from the presenter using a record filter of email, day millis, profile
     * and card type ordinal. The health-scan checked count is read from the in-memory profile
     * instead.
     */
    public void getStatisticsInfo(Intent intent) {
        if (null != intent && mProfileEntity != null) {
            int foodTotal = (mProfileEntity.getTaskTotal().get(TimeLineUtils.CardType.FOOD));
            // One filter entity is reused for each query; only its card type changes between
            // calls.
            MobileProfilesDBTableEntity mobileProfilesDBTableEntity = new MobileProfilesDBTableEntity(null,
                    UserProfile.getUserProfile().getEmail(),
                    key != null ? Long.parseLong(key) : DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis(),
                    (String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL"),
                    0, 0, TimeLineUtils.CardType.FOOD.ordinal(), 0L);

            int foodCheckedNum = mPresenter.getCheckedTaskNum(mobileProfilesDBTableEntity);

            int healthScanTotal = (mProfileEntity.getTaskTotal().get(TimeLineUtils.CardType.HEALTH_SCAN));

            int healthScanCheckedNum = 0;
            mobileProfilesDBTableEntity.setCardType(TimeLineUtils.CardType.HEALTH_SCAN.ordinal());
            // NORMAL counts checked HEALTH_SCAN cards and HYPERTENSION counts
            // THREE_TIMES_HEALTH_SCAN cards; any other profile leaves the count at 0.
            if(((String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL")).equals("NORMAL")) {
                healthScanCheckedNum = mProfileEntity.getCheckedNum(TimeLineUtils.CardType.HEALTH_SCAN);
            } else if(((String) SPUtils.get("KEY_TIME_LINE_PROFILE", "NORMAL")).equals("HYPERTENSION")) {
                healthScanCheckedNum  = mProfileEntity.getCheckedNum(TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN);
            }

            int sportTotal = (mProfileEntity.getTaskTotal().get(TimeLineUtils.CardType.SPORT));
            mobileProfilesDBTableEntity.setCardType(TimeLineUtils.CardType.SPORT.ordinal());
            int sportCheckedNum = mPresenter.getCheckedTaskNum(mobileProfilesDBTableEntity);

            int lifeTotal = (mProfileEntity.getTaskTotal().get(TimeLineUtils.CardType.LIFE));
            mobileProfilesDBTableEntity.setCardType(TimeLineUtils.CardType.LIFE.ordinal());
            int lifeCheckedNum = mPresenter.getCheckedTaskNum(mobileProfilesDBTableEntity);


            int total = (foodTotal + healthScanTotal + sportTotal + lifeTotal);

            int checkedNum = foodCheckedNum + healthScanCheckedNum + sportCheckedNum + lifeCheckedNum;

            LogUtils.LOGD(TAG, "total = " + total + ", scan = " + healthScanTotal + ", food = " + foodTotal + ", sport = " + sportTotal + ", life = " +lifeTotal);
            LogUtils.LOGD(TAG, "checkedFood = " + foodCheckedNum + ", checkedScan = " + healthScanCheckedNum + ", checkedSports = " + sportCheckedNum + ", checkedLife = " + lifeCheckedNum);

            int percentHealthScan = 0;
            if(healthScanTotal != 0) {
                // The +0.5 rounds to the nearest whole percent, e.g. 2 of 3 gives 66.67 + 0.5,
                // which truncates to 67. A zero total keeps 0 and avoids dividing by zero.
                percentHealthScan = (int) ((float)healthScanCheckedNum / healthScanTotal * 100 + 0.5);
            }
            int percentFood = 0;
            if(foodTotal != 0) {
                percentFood = (int) ((float)foodCheckedNum / foodTotal * 100 + 0.5);
            }
            int percentSport = 0;
            if(sportTotal != 0) {
                percentSport = (int) ((float)sportCheckedNum / sportTotal * 100 + 0.5);
            }
            int percentLife = 0;
            if(lifeTotal != 0) {
                percentLife = (int) ((float)lifeCheckedNum / lifeTotal * 100 + 0.5);
            }
            int percentTotal = 0;
            if(total != 0) {
                // Computed from summed counts, not by averaging the category percents. For
                // example, food 1 of 4 and sport 3 of 4 give 4 of 8, which is 50.
                percentTotal = (int) ((float)checkedNum / total * 100 + 0.5);
            }
            String date;
            if (key != null) {
                // Formats the shown day as "MMM d", falling back to the current time only when no
                // day key has been set.
                date = getDate(new Date(Long.parseLong(key)));
            } else {
                date = getDate(new Date());
            }
            // The four booleans mark which categories had any tasks, so the statistics screen can
            // tell an empty category from 0 percent.
            TimelineStatisticsActivity.putArguments(intent, percentTotal, percentHealthScan, percentFood, percentSport, percentLife,
                    (healthScanTotal != 0), (foodTotal != 0), (sportTotal != 0), (lifeTotal != 0), date);
        }
    }

    private String getDate(Date date) {
        return DateFormatUtils.getSpecificDate(date, "MMM d");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the detail page. Result code 0 with a position of 0 or more
        // forces a reload of the current day. Result code 1 asks the hosting activity to switch to
        // the capture page.
        if (requestCode == 0 && resultCode == 0) {
            int resPosition = data.getIntExtra("result_position", -1);
            data.getBooleanExtra("result_check_state", false);
            if (resPosition >= 0) {
                mPresenter.updateRecyclerView(key, true);
            }
        } else if (requestCode == 0 && resultCode == 1) {
            ((TimeLineFragmentCallback)getActivity()).switchToCapturePage();
        }
    }

    /**
     * The hosting activity must implement this, because onActivityResult casts getActivity() to it
     * on result code 1.
     */
    public interface TimeLineFragmentCallback {
        public void switchToCapturePage();
    }
}

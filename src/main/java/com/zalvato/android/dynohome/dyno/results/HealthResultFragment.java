/*
 * Shows one day's health results as a swipeable set of pages with a time-labelled tab strip, plus
 * a header with score, reward points and grade. refreshData asks the presenter for a day's
 * entries, and onGetHealthDataByDayFinished rebuilds the pager, one HealthOnePageFragment per
 * entry. A stored capture flag, compared with the entry count of the previous load, can swap the
 * pages for "analysing" placeholders and schedule a reload one second later. The UI-thread Handler
 * does two jobs: message 0 fills the score header from an entry in the latest list, and message 1
 * reloads the current day.
 */
package com.zalvato.android.dynohome.dyno.results;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.dyno.utils.HealthResultItemsUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.CommonDialogFullscreen;
import com.zalvato.android.dynohome.ui.ViewpagerIndicator;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the presenter's view, receives header show and hide requests from its pages, and gets
 * favourite results so it can reload.
 */
public class HealthResultFragment extends BaseFragment implements HealthResultContract.HealthResultViewInt, HealthOnePageFragment.HealthOnePageFragmentInterface, FavouriteOperationHandler.FavouriteOperationListener {

    /**
     * Argument key for the device type; the same key is reused in each page's arguments.
     */
    public final static String PARAMETERS_DEVICE_TYPE = "PARAMETERS_DEVICE_TYPE";
    /**
     * Device type; stays 1 when no argument is given, and selects both the presenter query and the
     * health data types used for tab colours.
     */
    int mDeviceType = 1;


    HealthResultFragmentPagerItemAdapter mAdapter;
    HealthResultContract.HealthResultPresenterInt mHealthResultPresenter;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    @BindView(R.id.tv_capture_time)
    TextView mTvCaptureTime;
    /**
     * Start of the shown day in epoch milliseconds; the no-argument refreshData and
     * onFavouriteSuccess reuse it.
     */
    private long mData;

    @BindView(R.id.score_tv)
    TextView scoreTv;
    @BindView(R.id.grade_tv)
    TextView gradeTv;
    @BindView(R.id.points_tv)
    TextView pointsTv;


    @BindView(R.id.viewpager_indicator)
    ViewpagerIndicator mViewpagerIndicator;

    @BindView(R.id.header_layout)
    LinearLayout mHeaderLayout;
    @BindView(R.id.score_header_layout)
    LinearLayout scoreHeaderLayout;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.score_lay)
    LinearLayout scoreLay;
    @BindView(R.id.points_lay)
    LinearLayout pointsLay;
    @BindView(R.id.grade_lay)
    LinearLayout gradeLay;


    /**
     * Static, so it is shared by every instance: the entry count of the last non-empty load. It
     * starts at 0, so a first load never counts as analysing, since a non-empty list cannot have
     * size 0.
     */
    private static int TODAY_CAPUTRUE_DATA_SIZE = 0;

    /**
     * Binds the views, reads the device type and creates the presenter. It then loads today's data
     * and hooks the three header sections to explanation dialogs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.mobile_health_result_frag, container, false);
        ButterKnife.bind(this, root);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceType = bundle.getInt(PARAMETERS_DEVICE_TYPE, 1);
        }
        // The presenter answers through onGetHealthDataByDayFinished or
        // onGetHealthDataByDayException on this fragment.
        mHealthResultPresenter = new HealthResultPresenter(this);

        mAdapter = new HealthResultFragmentPagerItemAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the loading view shows progress instead until
                // the result arrives.
                swipeLayout.setRefreshing(false);
                refreshData();
            }
        });

        // Starts at today's midnight; a call to refreshData(long) can move it to another day.
        mData = DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis();
        refreshData();



        scoreLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(getActivity().getString(R.string.home_health_score_dialog_title), getActivity().getString(R.string.home_health_score_dialog_content));
            }
        });

        pointsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(getActivity().getString(R.string.home_health_rewards_dialog_title), getActivity().getString(R.string.home_health_rewards_dialog_content));
            }
        });
        gradeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(getActivity().getString(R.string.health_result_grade), getActivity().getString(R.string.health_result_grade_content));
            }
        });

        return root;
    }


    /**
     * Opens a full-screen dialog with the given title and text and a single OK button that
     * dismisses it.
     */
    private void showDialog(String title, String info) {
        CommonDialogFullscreen dialog_ok = new CommonDialogFullscreen(getActivity(), R.style.dialog,
                info,
                new CommonDialogFullscreen.OnCloseListener() {
                    @Override
                    public void onSingleClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setTitle(title).setSingleButton(getActivity().getString(R.string.common_dialog_button_ok));
        dialog_ok.show();

        // The window is resized only after show(): it takes the full app width and the app height
        // minus 20dp.
        WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
        lp.width = MainApplication.width;
        lp.height = MainApplication.height - SizeUtils.dip2px(getActivity(), 20);
        dialog_ok.getWindow().setAttributes(lp);

    }

    /**
     * Reloads the day in mData with the loading view showing; the view is hidden again at the end
     * of the result handler.
     */
    public void refreshData(){
        mLoadingView.show();
        mHealthResultPresenter.getHealthDataByDay(mData, mDeviceType);
    }

    /**
     * Switches the shown day to the given day-start time, then loads it the same way.
     */
    public void refreshData(long date){
        mLoadingView.show();
        mData = date;
        mHealthResultPresenter.getHealthDataByDay(date, mDeviceType);
    }

    /**
     * Rebuilds every page from the result. A null or empty list leads to a single placeholder
     * page.
     */
    @Override
    public void onGetHealthDataByDayFinished(final List<HealthDataEntity> healthDataEntityList) {
        LogUtils.LOGD(TAG,  "onGetHealthDataByDayFinished");
        if (getActivity() != null) {
            // The work runs on the UI thread and is skipped entirely if the fragment is no longer
            // attached to an activity.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Old pages are dropped before the loop adds new ones, so repeated loads don't
                    // stack pages.
                    mViewPager.removeAllViews();
                    mAdapter.clear();

                    // Reads the persisted capture flag, falling back to
                    // Constant.VALUE_DYNO_CAPTRUE. It is written back as false at the end of this
                    // method.
                    boolean isCaptrueCompleted =   (boolean) SPUtils.get("KEY_DYNO_CAPTRUE",Constant.VALUE_DYNO_CAPTRUE);
                    boolean isAnalysing        =   false;

                    List<ViewpagerIndicator.TabTitleEntity> tabTitleEntityList = new ArrayList<ViewpagerIndicator.TabTitleEntity>();
                    if (healthDataEntityList != null && healthDataEntityList.size() != 0) {
                        LogUtils.LOGD(TAG, "health data entity list size = " + healthDataEntityList.size());
                        // Asks the handler to fill the header from the last entry. For 4 entries,
                        // obj is 3, and data is set first so the handler can read it.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = healthDataEntityList.size() - 1;
                        data = healthDataEntityList;
                        mHandler.sendMessage(msg);
                        for (int i = 0; i < healthDataEntityList.size(); i++) {
                            // Each tab is titled with the hour and minute of its entry's end time
                            // and coloured by its worst status.
                            final Date date = new Date(healthDataEntityList.get(i).getEndTime());

                            ViewpagerIndicator.TabTitleEntity entity = new ViewpagerIndicator.TabTitleEntity();
                            entity.setTitle(DateFormatUtils.getHourMin(date));
                            entity.setIndicatorBackground(getIndicatorColor(healthDataEntityList.get(i)));
                            tabTitleEntityList.add(entity);
                            int captrueSize  =  healthDataEntityList.size();
                            // The test doesn't depend on i. When the flag is set and the count
                            // equals the previous load's count, every page becomes an analysing
                            // placeholder. For example, 3 entries after a previous load of 3 gives
                            // 3 placeholders.
                            if( isCaptrueCompleted && captrueSize>0 && captrueSize == TODAY_CAPUTRUE_DATA_SIZE){
                                isAnalysing = true;
                            }

                            if(isAnalysing){
                                mAdapter.addFragment(addOneHealthResultPage(null,isAnalysing));
                               // Each placeholder starts its own thread that waits one second and
                               // sends message 1. The handler then calls refreshData, which
                               // reloads with the flag already cleared.
                               new Thread(new Runnable() {
                                   @Override
                                   public void run() {
                                       try{
                                           Thread.sleep(1*1000);
                                           Message msg = new Message();
                                           msg.what =1;
                                           mHandler.sendMessage(msg);
                                       }catch (InterruptedException e){
                                           e.printStackTrace();
                                       }
                                   }
                               }).start();
                            }else
                                mAdapter.addFragment(addOneHealthResultPage(healthDataEntityList.get(i),isAnalysing));
                        }
                        // Records this count for the next load's analysing test.
                        TODAY_CAPUTRUE_DATA_SIZE = healthDataEntityList.size();
                        mViewpagerIndicator.setVisibility(View.VISIBLE);
                        mTvCaptureTime.setVisibility(View.VISIBLE);
                    } else {
                         // An empty result while the flag is set shows one analysing page and
                         // schedules the same one-second reload.
                         if(isCaptrueCompleted){
                             isAnalysing = true;
                             mAdapter.addFragment(addOneHealthResultPage(null,isAnalysing));
                             new Thread(new Runnable() {
                                 @Override
                                 public void run() {
                                     try{
                                         Thread.sleep(1*1000);
                                         Message msg = new Message();
                                         msg.what =1;
                                         mHandler.sendMessage(msg);
                                     }catch (InterruptedException e){
                                         e.printStackTrace();
                                     }
                                 }
                             }).start();
                         }else {
                             // An empty result with the flag unset leaves one page with no entry
                             // and hides the tab strip and capture time.
                             mAdapter.addFragment(addOneHealthResultPage(null,isAnalysing));
                             mViewpagerIndicator.setVisibility(View.GONE);
                             mTvCaptureTime.setVisibility(View.GONE);
                         }

                    }

                    // Set up the ViewPager with the sections adapter.
                    mViewpagerIndicator.initTabTitlesData(tabTitleEntityList,mHandler);
                    // Setting the adapter again makes the pager take in the rebuilt page list.
                    mViewPager.setAdapter(mAdapter);
                    // Selects the last page, which matches the entry the header was filled from.
                    mViewpagerIndicator.setViewPager(mViewPager, mAdapter.getCount()-1);
                    mLoadingView.hide();
                    // Clears the flag, so only the first load after it is set can show analysing
                    // pages.
                    SPUtils.put("KEY_DYNO_CAPTRUE",false);
                }
            });
        }
    }

    /**
     * Takes the highest status over all data types of this device type: 0 gives green, 1 orange, 2
     * red, and any other value green. For example, statuses 0, 2, 1 give 2, so red.
     */
    private int getIndicatorColor(HealthDataEntity healthDataEntity) {
        int status = 0;

        List<HealthResultUtils.HEALTH_DATA_TYPE> mScale = HealthResultDataStructure.getHealthDataList(mDeviceType);
        for (int i = 0; i < mScale.size(); i++) {
            if (status < HealthResultItemsUtils.getHealthDataStatus(mScale.get(i), healthDataEntity)) {
                status = HealthResultItemsUtils.getHealthDataStatus(mScale.get(i), healthDataEntity);
            }
        }
        return status == 0 ? R.drawable.circle_green_background :
                status == 1 ? R.drawable.circle_orange_background :
                        status == 2 ? R.drawable.circle_red_background : R.drawable.circle_green_background;
    }
    /**
     * Slides the main header up by its own height over 500 ms. At the same time, the score header
     * is made visible and slides down from above into place.
     */
    private void hideHeader() {
        LogUtils.LOGD(TAG,  "hideHeader");
        ObjectAnimator animator = ObjectAnimator.ofFloat(mHeaderLayout, View.TRANSLATION_Y, new float[] { 0.0F, -mHeaderLayout.getHeight()});
        animator.setDuration(500);
        animator.start();

        scoreHeaderLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animatorScore = ObjectAnimator.ofFloat(scoreHeaderLayout, View.TRANSLATION_Y, new float[] { -scoreHeaderLayout.getHeight(), 0.0F});
        animatorScore.setDuration(500);
        animatorScore.start();

    }

    /**
     * Reverses hideHeader. The score header is moved back above its position but stays VISIBLE.
     */
    private void showHeader() {
        LogUtils.LOGD(TAG,  "showHeader");
        ObjectAnimator animator = ObjectAnimator.ofFloat(mHeaderLayout, View.TRANSLATION_Y, new float[] { -mHeaderLayout.getHeight(), 0.0F});
        animator.setDuration(500);
        animator.start();

        ObjectAnimator animatorScore = ObjectAnimator.ofFloat(scoreHeaderLayout, View.TRANSLATION_Y, new float[] { 0.0F, -scoreHeaderLayout.getHeight()});
        animatorScore.setDuration(500);
        animatorScore.start();
    }


    /**
     * Builds one page whose arguments hold the device type, the entry (null for placeholders) and
     * the analysing flag.
     */
    private Fragment addOneHealthResultPage(HealthDataEntity healthDataEntity,boolean isAnalysing) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMETERS_DEVICE_TYPE, mDeviceType);
        bundle.putParcelable("PARAMS_HEALTH_RESULT", healthDataEntity);
        bundle.putBoolean("analysing",isAnalysing);
        Fragment fragment = new HealthOnePageFragment();
        fragment.setArguments(bundle);
        // Hands this fragment to FavouriteOperationHandler for each page built, so
        // onFavouriteSuccess and onFavouriteFailed can reach it.
        FavouriteOperationHandler.getInstance(HealthResultFragment.class, this);
        return fragment;
    }

    /**
     * Any error code is handled like an empty result, so the placeholder path runs and the loading
     * view is hidden.
     */
    @Override
    public void onGetHealthDataByDayException(int mErrorCode) {
        onGetHealthDataByDayFinished(null);
    }

    @Override
    public void onHeaderShow() {
        showHeader();
    }

    @Override
    public void onHeaderHide() {
        hideHeader();
    }

    /**
     * Reloads the same day without calling mLoadingView.show().
     */
    @Override
    public void onFavouriteSuccess() {
        mHealthResultPresenter.getHealthDataByDay(mData, mDeviceType);
    }

    @Override
    public void onFavouriteFailed() {

    }

    /**
     * The latest non-empty result list; handler message 0 reads its entries by index.
     */
    private List<HealthDataEntity> data = new ArrayList<HealthDataEntity>();

    /**
     * Runs on the thread that created the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Ignores an index outside the latest list. That can happen when the list has
                    // changed since the message was sent.
                    int num = (int) msg.obj;
                    if (data == null || num < 0 || num >= data.size())
                        return;
                    HealthDataEntity tempHealthDataEntity = data.get(num);

                    if (data == null || tempHealthDataEntity == null)
                        return;
                    int score = tempHealthDataEntity.getHealthScore();
                    scoreTv.setText(String.valueOf(score));
                    // Score colours: 85 and above is green, 65 to 84 orange, below 65 red. For
                    // example, 70 gives orange.
                    if(score>=85)
                        scoreTv.setTextColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
                    else if(score>=65)
                        scoreTv.setTextColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
                    else
                        scoreTv.setTextColor(getActivity().getResources().getColor(R.color.colorRedCaution));

                    pointsTv.setText(String.valueOf(tempHealthDataEntity.getHealthReward()));
                    // Grades A and B are green, C and D orange, E red. Any other grade keeps the
                    // colour set before.
                    gradeTv.setText(tempHealthDataEntity.getHealthGrade());
                    //设置grade颜色
                    if(tempHealthDataEntity.getHealthGrade().equals("A"))
                        gradeTv.setTextColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
                    else if(tempHealthDataEntity.getHealthGrade().equals("B"))
                        gradeTv.setTextColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
                    else if(tempHealthDataEntity.getHealthGrade().equals("C"))
                        gradeTv.setTextColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
                    else if(tempHealthDataEntity.getHealthGrade().equals("D"))
                        gradeTv.setTextColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
                    else if(tempHealthDataEntity.getHealthGrade().equals("E"))
                        gradeTv.setTextColor(getActivity().getResources().getColor(R.color.colorRedCaution));
                }
                break;

                // Sent by the one-second delay threads to reload the current day.
                case 1: {
                    refreshData();
                }
                break;
            }
        }
    };
}

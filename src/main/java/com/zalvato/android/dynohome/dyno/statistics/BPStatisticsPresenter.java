/*
 * Drives the health result screen. On construction it starts a worker HandlerThread, maps
 * data/page-type keys to page group definitions, shows the loading view and posts a request that
 * loads the last 30 days of health data through BPResultModelImpl. The model reports back through
 * onHealthDataListGet and onHealthDataGet, which store the data and post MSG_SHOW_FIRST_PAGE. The
 * handler then reads the preferred data type from preferences and asks the view for that type's
 * overview list. Fragment switches replace the child fragment in R.id.health_data, and each new
 * fragment gets wrapper entities built from the cached list and the page map.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.statistics.fragments.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.statistics.fragments.HealthResultFragmentFactory;
import com.zalvato.android.dynohome.dyno.statistics.fragments.HealthResultOverViewFragment;
import com.zalvato.android.dynohome.dyno.statistics.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.model.healthresult.model.BPResultModel;
import com.zalvato.android.dynohome.model.healthresult.model.BPResultModelImpl;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultWaveFormByIdOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateSensorLastUsedTimeOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateSensorUsedTimeParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultWaveFromParamsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * presenter for health result page
 */

public class BPStatisticsPresenter implements BPStatisticsContract.HealthResultPresenter,
        BPResultModel.Callback{
    /**
     * TAG also names the HandlerThread, so log lines and the worker thread both carry the runtime
     * class name.
     */
    private final String TAG = this.getClass().getSimpleName();

    private BPStatisticsContract.HealthResultView mHealthResultView;
    private List<HealthResultFragment> mFragments;
    private FragmentManager mFragmentManager;
    private Context mContext;
    private BPResultModelImpl mBPResultModelImpl;
    /**
     * Keyed by HealthResultUtils.getStringByDataPageType(dataType, pageType); each value is the
     * ordered list of page groups handed to a fragment for that key, filled once by
     * initAllPageList.
     */
    private HashMap<String, ArrayList<HealthResultUtils.HealthGroupEntity>> mHealthResultUIStructure;
    /**
     * Every message goes through mHandlerThread's looper, so handleMessage, and whatever it calls
     * on the view, runs on that worker thread rather than the main thread.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Message codes for mHandler: MSG_SHOW_FIRST_PAGE asks the view for the overview page, and
     * MSG_GET_HEALTH_DATA starts the 30-day load.
     */
    private final int MSG_SHOW_FIRST_PAGE    = 0;
    private final int MSG_GET_HEALTH_DATA   = 1;

    /**
     * Null means not loaded: getHealthData(String) only queries the model while this is null, and
     * doRefresh nulls it to force a new query.
     */
    private List<HealthDataEntity> mHealthDataEntities;
    /**
     * Last single entity delivered by onHealthDataGet; getWaveformData caches the downloaded
     * waveform list on it.
     */
    private HealthDataEntity mHealthDataEntity;

    /**
     * Set by showFirstPageOperation and never cleared afterwards, so the gated first-page request
     * passes at most once per presenter.
     */
    private boolean mFirstPageShowed = false;
    /**
     * Set by showFirstPage; until then showFirstPageOperation refuses every request.
     */
    private boolean mIfNeedShowFirstPage = false;

    private final int PAGE_LIST_NUMBERS = 2;

    /**
     * Order matters: mContext must be set before initAllPageList resolves string resources through
     * it, and mHandler must exist before the load message is sent at the end.
     */
    public BPStatisticsPresenter(BPStatisticsContract.HealthResultView healthResultView) {
        mHealthResultView = healthResultView;
        mContext = mHealthResultView.getContext();
        mFragmentManager = healthResultView.getFM();

        mBPResultModelImpl = new BPResultModelImpl(this);
        mHealthResultUIStructure = new HashMap<>();

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "handle message " + msg.what);
                switch (msg.what) {
                    case MSG_SHOW_FIRST_PAGE:
                        // The preferred first page is stored as a HEALTH_DATA_TYPE constant name;
                        // SCALE_ADORE is used when the key is absent.
                        String showPage = (String)SPUtils.get("KEY_SHOW_SCALE_STATISTICS",
                                "SCALE_ADORE");
                        HealthResultUtils.HEALTH_DATA_TYPE type = HealthResultUtils.HEALTH_DATA_TYPE.SCALE_ADORE;

                        // valueOf throws IllegalArgumentException for a name that is not an enum
                        // constant; type then stays SCALE_ADORE and only an error is logged.
                        try {
                            type = HealthResultUtils.HEALTH_DATA_TYPE.valueOf(showPage);
                        } catch (IllegalArgumentException e) {
                            LogUtils.LOGE(TAG, "No support data type " + showPage);
                        }

                        LogUtils.LOGD(TAG, "Show First page: " + type);
                        mHealthResultView.requestShowHealthFragment(type, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
                        mHealthResultView.showRefreshView(false);
                        break;

                    case MSG_GET_HEALTH_DATA:
                        // The end time is today's midnight in milliseconds;
                        // generateHealthResultListByDay widens it to the following midnight.
                        Calendar todayCalendar = DateFormatUtils.getTodayZeroClockCalendar();
                        getHealthData(String.valueOf(todayCalendar.getTimeInMillis()));
                        break;

                    default:
                        break;
                }
            }
        };

        mFirstPageShowed = false;
        mHealthResultView.showRefreshView(true);

        initAllPageList();

        mHandler.sendEmptyMessage(MSG_GET_HEALTH_DATA);
    }

    /**
     * Each put uses a key built from the list's own data type with MOBILE_OVERVIEW_LIST, the same
     * key showHealthFragment looks up when the first page is requested. The groups themselves are
     * detail pages with page number 0 and mark time 0.
     */
    private void initAllPageList() {
        // initialize Scale page list
        ArrayList<HealthResultUtils.HealthGroupEntity> pageList = new ArrayList<>();

        HealthResultUtils.HEALTH_DATA_TYPE   listDataType = HealthResultUtils.HEALTH_DATA_TYPE.SCALE_INDEX;
        HealthResultUtils.PAGE_TYPE         listPageType = HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST;
        HealthResultUtils.HealthGroupEntity groupEntity;

        ArrayList<HealthResultUtils.HEALTH_DATA_TYPE> scaleDataTypeList = new ArrayList<>();
        scaleDataTypeList.add(HealthResultUtils.HEALTH_DATA_TYPE.SCALE_SCORE);
        scaleDataTypeList.add(HealthResultUtils.HEALTH_DATA_TYPE.SCALE_GRADE);
        groupEntity = initPageElement(HealthResultUtils.PAGE_TYPE.MOBILE_DETAILS_LIST, 0, 0,
                "health_result_scale_index", scaleDataTypeList);
        pageList.add(groupEntity);

        String key = HealthResultUtils.getStringByDataPageType(listDataType, listPageType);
        mHealthResultUIStructure.put(key, pageList);

        listDataType = HealthResultUtils.HEALTH_DATA_TYPE.SCALE_ADORE;
        listPageType = HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST;
        ArrayList<HealthResultUtils.HEALTH_DATA_TYPE> adoreDataTypeList = new ArrayList<>();
        adoreDataTypeList.add(HealthResultUtils.HEALTH_DATA_TYPE.SYSTOLIC);
        adoreDataTypeList.add(HealthResultUtils.HEALTH_DATA_TYPE.DIASTOLIC);
        adoreDataTypeList.add(HealthResultUtils.HEALTH_DATA_TYPE.HR);

        groupEntity = initPageElement(HealthResultUtils.PAGE_TYPE.MOBILE_DETAILS_LIST, 0, 0,
                "scale_adore", adoreDataTypeList);
        pageList.add(groupEntity);
        key = HealthResultUtils.getStringByDataPageType(listDataType, listPageType);

        mHealthResultUIStructure.put(key, pageList);
    }

    /**
     * pageName must name a string resource in the app package, because getIdentifier returns 0 for
     * an unknown name and getString(0) then throws Resources.NotFoundException. The raw name is
     * also kept through setPageNameRes.
     */
    private HealthResultUtils.HealthGroupEntity initPageElement(HealthResultUtils.PAGE_TYPE pageType, int pageNum, long markTime,
                                                                String pageName, ArrayList<HealthResultUtils.HEALTH_DATA_TYPE> dateTypeList) {
        HealthResultUtils.HealthGroupEntity groupEntity = new HealthResultUtils.HealthGroupEntity();
        groupEntity.setPageType(pageType);
        groupEntity.setPageNum(pageNum);
        groupEntity.setMarkTime(markTime);
        int id = mContext.getResources().getIdentifier(pageName, "string", mContext.getPackageName());
        groupEntity.setGroupName(mContext.getResources().getString(id));
        groupEntity.setPageNameRes(pageName);

        // One closed mark flag per data type, so the mark-open list lines up index by index with
        // dateTypeList; the three adore types give [false, false, false].
        ArrayList<Boolean> dataMarkOpen = new ArrayList<>();
        for(int i = 0; i < dateTypeList.size(); i++) {
            dataMarkOpen.add(false);
        }

        groupEntity.setDataTypeList(dateTypeList);
        groupEntity.setMarkOpenList(dataMarkOpen);

        return groupEntity;
    }

    /**
     * Returns one wrapper per page group stored under the key, each pairing the same entity list
     * with that group; an unknown key yields an empty list, not null. entities is passed on as is
     * and is null if called after doRefresh but before the reload finishes.
     */
    private ArrayList<HealthWrapperEntity> generateHealthWrapperEntityList(List<HealthDataEntity> entities,
                                                                           HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        String key = HealthResultUtils.getStringByDataPageType(dataType, pageType);
        ArrayList<HealthResultUtils.HealthGroupEntity> pages = mHealthResultUIStructure.get(key);
        ArrayList<HealthWrapperEntity> wrapperEntityArrayList = new ArrayList<>();

        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                HealthWrapperEntity wrapperEntity = new HealthWrapperEntity(entities, pages.get(i));
                wrapperEntityArrayList.add(wrapperEntity);
            }
        }
        return wrapperEntityArrayList;
    }

    @Override
    public void start() {

    }

    @Override
    public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE dataType,
                                 HealthResultUtils.PAGE_TYPE pageType) {
        showHealthFragment(dataType, pageType);
    }

    /**
     * Waveforms are cached on mHealthDataEntity. The first call downloads them for sessionId and
     * key and stores them, and later calls answer from the cache without a network request. This
     * needs onHealthDataGet to have set mHealthDataEntity first.
     */
    @Override
    public void getWaveformData(String key, String sessionId, final ViewHolderCallback.OnWaveformDataReceived callback) {
        if (mHealthDataEntity.getWaveformDetailList() == null) {
            GetHealthResultWaveFromParamsEntity getHealthResultWaveFromEntity =
                    new GetHealthResultWaveFromParamsEntity(sessionId, "pb", key);

            GetHealthResultWaveFormByIdOperation operation = new GetHealthResultWaveFormByIdOperation();
            OperationCallBack<MeasurementDataWaveForm.Waveform, DynoCloudUtils.ErrorEvent> listener = new OperationCallBack<MeasurementDataWaveForm.Waveform, DynoCloudUtils.ErrorEvent>() {
                @Override
                public void onSuccess(MeasurementDataWaveForm.Waveform waveform) {
                    if (waveform != null) {
                        List<MeasurementDataWaveForm.WaveformInfo> waveformInfoList =
                                waveform.getFieldMemberList();

                        // The list is stored before the callback runs, so a request made from
                        // inside the callback is already served from the cache.
                        mHealthDataEntity.setWaveformDetailList(waveformInfoList);
                        callback.onSuccess(waveformInfoList);
                    }
                }

                @Override
                public void onFail(DynoCloudUtils.ErrorEvent event) {
                    LogUtils.LOGE(TAG, "Failed to get health waveform with error code " + event.getErrMsg());
                    callback.onFail();
                }
            };
            operation.run(getHealthResultWaveFromEntity, listener, true);
        } else {
            callback.onSuccess(mHealthDataEntity.getWaveformDetailList());
        }
    }

    @Override
    public void onHealthDataGet(String sessionId, HealthDataEntity data) {
        // Hides the loading view and keeps the entity for getWaveformData, then shows the first
        // page only when the showFirstPageOperation gate allows it.
        mHealthResultView.showRefreshView(false);
        mHealthDataEntity = data;
        if (showFirstPageOperation()) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        }
    }

    /**
     * Builds a fresh fragment from HealthResultFragmentFactory on every call and passes it the
     * wrapper list for the key as arguments. replace tags the fragment with the same key, and the
     * transaction is not added to the back stack.
     */
    private void showHealthFragment(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        String key = HealthResultUtils.getStringByDataPageType(dataType, pageType);
        HealthResultFragment fragment = (HealthResultFragment)mFragmentManager.findFragmentByTag(key);

        HealthResultFragment newFragment = HealthResultFragmentFactory.getFragment(dataType, pageType);
        LogUtils.LOGD(TAG, "new fragment for " + key + ", fragment is " + newFragment);
        HealthResultFragment.putArgument(generateHealthWrapperEntityList(mHealthDataEntities, dataType, pageType),
                newFragment, null);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.health_data, newFragment, key);

        // commit throws IllegalStateException once the host has saved its state; the exception is
        // only printed, so that switch is dropped.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the cache makes the queued MSG_GET_HEALTH_DATA query the model again instead of
     * just hiding the loading view. The first-page gate is not reset, so the reloaded list reaches
     * the view through onHealthDataListGet's own post.
     */
    @Override
    public void doRefresh() {
        mHealthDataEntities = null;
        mHealthResultView.showRefreshView(true);
        mHandler.sendEmptyMessage(MSG_GET_HEALTH_DATA);
    }

    @Override
    public void updateSensorLastUsedTime() {
        // A request is sent only when a non-empty default sensor name is stored, and both outcomes
        // are only logged.
        final String defaultName = ((String)SPUtils.get("KEY_DEFAULT_SENSOR_NAME",
                ""));
        if (defaultName.length() != 0) {
            UpdateSensorLastUsedTimeOperation operation = new UpdateSensorLastUsedTimeOperation();
            DynoCloudUpdateSensorUsedTimeParamsEntity paramsEntity =
                    new DynoCloudUpdateSensorUsedTimeParamsEntity(defaultName, "0");

            OperationCallBack callBack = new OperationCallBack() {
                @Override
                public void onSuccess(Object result) {
                    LogUtils.LOGD(TAG, "successfully to update sensor " + defaultName + " last used time");
                }

                @Override
                public void onFail(Object result) {
                    LogUtils.LOGE(TAG, "Failed to update sensor " + defaultName + " last used time");
                }
            };

            operation.run(paramsEntity, callBack);
        }
    }

    @Override
    public void back() {
        // if current fragment is Overview page, click back will finish the view
        int index = mFragmentManager.getBackStackEntryCount() - 1;
        // With an empty back stack, index is -1, and leaving the screen is the only option.
        if (index < 0) {
            mHealthResultView.finishView();
        } else {
            // The entry name is used as a fragment tag. If no fragment matches, fragment is null,
            // fails the instanceof test and the entry is popped synchronously.
            FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(index);
            HealthResultFragment fragment = (HealthResultFragment) mFragmentManager.findFragmentByTag(entry.getName());
            LogUtils.LOGD(TAG, "getCurrentFragment key is " + fragment);
            if (fragment instanceof HealthResultOverViewFragment) {
                mHealthResultView.finishView();
            } else {
                mFragmentManager.popBackStackImmediate();
            }
        }
    }

    /**
     * Posts the first page only when data is already cached and it has not been shown yet. This
     * path does not go through showFirstPageOperation, so it leaves mFirstPageShowed unchanged.
     */
    @Override
    public void getHealthData() {
        if (mHealthDataEntities != null && !mFirstPageShowed) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        }
    }

    /**
     * Stops the model, drops pending messages, then quits the worker looper, after which messages
     * sent to mHandler are no longer handled.
     */
    @Override
    public void onDestroy() {
        mBPResultModelImpl.clear();
        mHandler.removeCallbacksAndMessages(null);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * show the index page when page is resumed
     */
    @Override
    public void showFirstPage() {
        // The flag is set even while nothing is loaded, so a later onHealthDataGet can still show
        // the page. If data is already cached, the page is requested now through the same gate.
        mIfNeedShowFirstPage = true;
        if (mHealthDataEntities != null) {
            if (showFirstPageOperation()) {
                Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
            }
        }
    }

    /**
     * synchronized so that the check and the set of mFirstPageShowed happen together, and
     * concurrent callers cannot both get true. It returns true at most once per presenter, and
     * only after mIfNeedShowFirstPage is set.
     */
    private synchronized boolean showFirstPageOperation() {
        boolean result = true;
        if (mFirstPageShowed || !mIfNeedShowFirstPage) {
            result = false;
        } else {
            mFirstPageShowed = true;
        }
        return result;
    }

    /**
     * Loads 30 days when nothing is cached. When data is cached it keeps the cached list and
     * hides the refresh view.
     */
    private void getHealthData(String endTime) {
        // only load the data when it hasn't been loaded yet
        if (mHealthDataEntities == null) {
            generateHealthResultListByDay(endTime, 30);
        } else {
            mHealthResultView.showRefreshView(false);
        }
    }

    /**
     * endTime is a millisecond string. The window ends at the midnight after endTime's day and
     * starts dayCount days before that, so today's midnight with 30 covers today and the 29 days
     * before. The default lenient Calendar rolls DAY_OF_MONTH across months: from Jan 31 00:00,
     * day 32 gives Feb 1 00:00 as the end, and day 1 - 30 = -29 gives Jan 2 00:00 as the start.
     */
    private void generateHealthResultListByDay(String endTime, int dayCount) {
        long finalEndTime = Long.parseLong(endTime);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(finalEndTime);

        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        finalEndTime = calendar.getTime().getTime();

        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - dayCount);
        long finalStartTime = calendar.getTime().getTime();

        LogUtils.LOGD(TAG, "startTime = " + finalStartTime + ", endTime = " + finalEndTime);
        mBPResultModelImpl.getHealthDataListByTime(finalStartTime, finalEndTime);
    }

    /**
     * data must be non-null, since its size is logged. The cached list is replaced, and the
     * first-page message is posted on every load, bypassing showFirstPageOperation.
     */
    @Override
    public void onHealthDataListGet(long markTime, ArrayList<HealthDataEntity> data) {
        LogUtils.LOGD(TAG, "onHealthDataListGet " + markTime + " num " + data.size());
        mHealthDataEntities = new ArrayList<>();

        mHealthDataEntities = data;
        Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
    }
}

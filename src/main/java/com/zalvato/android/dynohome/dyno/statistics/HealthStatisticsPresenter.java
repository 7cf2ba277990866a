/*
 * Loads the last 30 days of health records and shows them as grouped detail pages inside the
 * view's fragment container. Construction starts a private HandlerThread and a
 * HealthDataPresenter. Once that presenter reports a successful init, a MSG_GET_HEALTH_DATA
 * message asks the model for the date range. The model's onHealthDataListGet callback stores the
 * list and posts MSG_SHOW_FIRST_PAGE, which picks the page type saved in preferences and asks the
 * view to show it. switchHealthView then builds each page fragment from the stored list.
 * mFirstPageShowed and mIfNeedShowFirstPage are shared between the view's calls and the model
 * callbacks, and onDestroy must be called to stop the thread.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.app.FragmentManager;
import android.app.FragmentManager.BackStackEntry;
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
import com.zalvato.android.dynohome.dyno.timeline.home.HealthDataPresenter;
import com.zalvato.android.dynohome.model.healthresult.model.HealthResultModel;
import com.zalvato.android.dynohome.model.healthresult.model.HealthResultModelImpl;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HealthGroupEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultWaveFormByIdOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateSensorLastUsedTimeOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateSensorUsedTimeParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultWaveFromParamsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.DIASTOLIC;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.HR;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.MAP;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.ORAL_TEMPERATURE;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.PI;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.PTT;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.RESP_RATE;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.RMSSD;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.SCALE_GRADE;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.SCALE_SCORE;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.SDSD;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.SPO2;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.SYSTOLIC;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

public class HealthStatisticsPresenter implements
        HealthStatisticsContract.HealthResultPresenter,  HealthResultModel.Callback{
    private final String TAG = getClass().getSimpleName();

    /**
     * Message codes handled by mHandler on the background thread: MSG_SHOW_FIRST_PAGE opens the
     * saved page and MSG_GET_HEALTH_DATA starts the load.
     */
    private final int MSG_SHOW_FIRST_PAGE = 0;
    private final int MSG_GET_HEALTH_DATA = 1;
    private HealthStatisticsContract.HealthResultView mHealthResultView;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private List<HealthResultFragment> mFragments;
    private HealthDataPresenter mHealthDataPresenter;
    private HealthResultModel mHealthResultModel;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Null until onHealthDataListGet stores the model's result, and set back to null by doRefresh.
     * A non-null value makes getHealthData(String) skip the model query.
     */
    private List<HealthDataEntity>mHealthDataEntities;
    /**
     * Together with mIfNeedShowFirstPage this forms a one-shot latch read by
     * showFirstPageOperation. The first page is posted through it once, and only after
     * showFirstPage has asked for it.
     */
    private boolean mFirstPageShowed = false;
    private boolean mIfNeedShowFirstPage = false;
    /**
     * Latest single record passed to onHealthDataGet; getWaveformData reads and caches its
     * waveform list here.
     */
    private HealthDataEntity mHealthDataEntity;
    public HealthStatisticsPresenter(HealthStatisticsContract.HealthResultView healthResultView) {
        mHealthResultView = healthResultView;
        mContext = healthResultView.getContext();
        mFragmentManager = healthResultView.getFM();
        mHealthResultModel = new HealthResultModelImpl(this);

        // Every message runs in handleMessage on this thread, so the preference read and the model
        // query start off the caller's thread.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LOGD(TAG, "handle message " + msg.what);
                switch (msg.what) {
                    case MSG_SHOW_FIRST_PAGE:
                        // The stored string must match a HEALTH_DATA_TYPE constant name. For
                        // example, "SPO2" maps to SPO2, while an unmatched string throws
                        // IllegalArgumentException and falls back to BLOOD_PRESSURE.
                        String pageDataType = (String)SPUtils.get("KEY_SHOW_STATISTICS", "BLOOD_PRESSURE");
                        HEALTH_DATA_TYPE dataType;
                        try {
                            dataType = HEALTH_DATA_TYPE.valueOf(pageDataType);
                        } catch (IllegalArgumentException e) {
                            LOGE(TAG, "No support data type " + pageDataType);
                            dataType = HEALTH_DATA_TYPE.BLOOD_PRESSURE;
                        }
                        LOGD(TAG, "Show First page: " + dataType);
                        // The first page is always the overview list of the chosen type, and the
                        // loading view is hidden once the request is made.
                        mHealthResultView.requestShowHealthFragment(dataType,PAGE_TYPE.MOBILE_OVERVIEW_LIST);
                        mHealthResultView.showRefreshView(false);
                        break;
                    case MSG_GET_HEALTH_DATA:
                        // Passes midnight of today as milliseconds in a string, which
                        // generateHealthResultListByDay parses back with Long.parseLong.
                        getHealthData(String.valueOf(DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis()));
                        break;
                    default:
                        break;
                }
            }
        };

        mFirstPageShowed = false;
        // The loading indicator stays up until onHealthDataGet or the first-page message hides it.
        mHealthResultView.showRefreshView(true);

        mHealthDataPresenter = new HealthDataPresenter(mContext, true, new HealthDataPresenter.Callback() {
            @Override
            public void onDataInitFinished(boolean result) {
                // A failed init sends nothing, so no load starts and mHealthDataEntities stays
                // null.
                if (result) {
                    mHandler.sendEmptyMessage(MSG_GET_HEALTH_DATA);
                }
            }
        });
    }

    @Override
    public void start() {
    }


    @Override
    public void switchHealthView(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
        showHealthFragment(dataType, pageType);
    }
    @Override
    public STATUS getHealthDataStatus(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType, HealthDataEntity healthDataEntity) {
        return mHealthDataPresenter.getHealthDataStatus(dataType, pageType, healthDataEntity);
    }

    @Override
    public void getWaveformData(String filedMask, String sessionId,
                                final ViewHolderCallback.OnWaveformDataReceived receivedCallback) {
        // The waveform is fetched at most once per stored record. A null list triggers the
        // request, while a stored list is returned to the callback at once on the calling thread.
        // mHealthDataEntity must already be set by onHealthDataGet, because it is dereferenced
        // here.
        if (mHealthDataEntity.getWaveformDetailList() == null) {
            GetHealthResultWaveFromParamsEntity getHealthResultWaveFromEntity =
                    new GetHealthResultWaveFromParamsEntity(sessionId, "pb", filedMask);
            GetHealthResultWaveFormByIdOperation operation = new GetHealthResultWaveFormByIdOperation();
            OperationCallBack<MeasurementDataWaveForm.Waveform, DynoCloudUtils.ErrorEvent> listener =
                    new OperationCallBack<MeasurementDataWaveForm.Waveform, DynoCloudUtils.ErrorEvent>(){
                        @Override
                        public void onSuccess(MeasurementDataWaveForm.Waveform response) {
                            // With a null response, neither receivedCallback method is called and
                            // nothing is cached.
                            if (response != null) {
                                List<MeasurementDataWaveForm.WaveformInfo> waveformInfoList =
                                        response.getFieldMemberList();
                                // Storing the list on the entity makes the next call for the same
                                // record take the cached branch.
                                mHealthDataEntity.setWaveformDetailList(waveformInfoList);
                                receivedCallback.onSuccess(waveformInfoList);
                            }
                        }

                        @Override
                        public void onFail(DynoCloudUtils.ErrorEvent error) {
                            LOGE(TAG, "Failed to get health waveform with error code " + error.getErrMsg());
                            receivedCallback.onFail();
                        }
                    };

            operation.run(getHealthResultWaveFromEntity, listener, true);
        } else {
            receivedCallback.onSuccess(mHealthDataEntity.getWaveformDetailList());
        }
    }

    @Override
    public void saveHealthDataProperties() {
        mHealthDataPresenter.saveStatisticsDataToXml();
    }

    @Override
    public void onHealthDataGet(String sessionId, HealthDataEntity data) {
        // Hides the loading view. If showFirstPage has asked for the first page and it is not yet
        // shown, this also posts it.
        mHealthResultView.showRefreshView(false);
        mHealthDataEntity = data;
        if (showFirstPageOperation()) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        }
    }

    private void showHealthFragment(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
        // The same key is the tag the new fragment is added under.
        String key = HealthResultUtils.getStringByDataPageType(dataType, pageType);
        HealthResultFragment targetFragment = (HealthResultFragment)mFragmentManager.findFragmentByTag(key);

        HealthResultFragment newFragment = HealthResultFragmentFactory.getFragment(dataType, pageType);
        LOGD(TAG, "new fragment for " + key + ", fragment is " + newFragment);
        // The fragment gets the grouped wrappers built from the current mHealthDataEntities, which
        // is still null if no list has arrived yet.
        HealthResultFragment.putArgument(generateHealthWrapperEntityList(mHealthDataEntities, dataType, pageType), newFragment, null);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // replace is not followed by addToBackStack, so these swaps add no back-stack entries.
        transaction.replace(R.id.health_data, newFragment, key);
        // commit throws IllegalStateException once the host's state has been saved; the exception
        // is printed and the page is not switched.
        try {
            transaction.commit();
        } catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one HealthWrapperEntity per fixed group, in order scale index then vital signs. Each
     * wrapper is handed the same healthDataEntities list.
     */
    private ArrayList<HealthWrapperEntity> generateHealthWrapperEntityList(List<HealthDataEntity> healthDataEntities, HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType){
        List<HealthGroupEntity> healthGroupEntityList = null;
        ArrayList<HealthWrapperEntity> healthWrapperEntityArrayList = null;
        healthGroupEntityList = new ArrayList<>();
        HealthGroupEntity healthGroupEntity;
        ArrayList<HEALTH_DATA_TYPE> healthDataTypeList ;
        // scale index group
        healthDataTypeList = new ArrayList<>();
        healthDataTypeList.add(SCALE_SCORE);
        healthDataTypeList.add(SCALE_GRADE);
        // Both groups use MOBILE_DETAILS_LIST with page number 0 and mark time 0, so they differ
        // only in name and data types.
        healthGroupEntity = initPageElement(PAGE_TYPE.MOBILE_DETAILS_LIST, 
                                            0, 
                                            0, 
                                            "health_result_scale_index", 
                                            healthDataTypeList);
        healthGroupEntityList.add(healthGroupEntity);
        // vital sign group
        healthDataTypeList = new ArrayList<>();
        // The order added here is the order kept in the group's data type list, and
        // initPageElement builds a matching list of 11 closed marks.
        healthDataTypeList.add(HR);
        healthDataTypeList.add(RMSSD);
        healthDataTypeList.add(SDSD);
        healthDataTypeList.add(SPO2);
        healthDataTypeList.add(PI);
        healthDataTypeList.add(SYSTOLIC);
        healthDataTypeList.add(DIASTOLIC);
        healthDataTypeList.add(MAP);
        healthDataTypeList.add(PTT);
        healthDataTypeList.add(RESP_RATE);
        healthDataTypeList.add(ORAL_TEMPERATURE);
        healthGroupEntity = initPageElement(PAGE_TYPE.MOBILE_DETAILS_LIST, 
                                            0, 
                                            0, 
                                            "scale_adore", 
                                            healthDataTypeList);
        healthGroupEntityList.add(healthGroupEntity);

        healthWrapperEntityArrayList = new ArrayList<>();
        if (healthGroupEntityList != null) {
            for (int i = 0; i < healthGroupEntityList.size(); i++) {
                HealthWrapperEntity healthWrapperEntity = new HealthWrapperEntity(healthDataEntities, healthGroupEntityList.get(i));
                healthWrapperEntityArrayList.add(healthWrapperEntity);
            }
        }
        return healthWrapperEntityArrayList;
    }

    /**
     * pageName is a string resource name, not an id, and is resolved at runtime with
     * getIdentifier. A name with no matching string gives id 0, and getString then throws
     * Resources.NotFoundException. The raw name is also stored through setPageNameRes.
     */
    private HealthGroupEntity initPageElement(PAGE_TYPE pageType, int pageNum, long markTime, String pageName, ArrayList<HEALTH_DATA_TYPE> dateTypeList){
        HealthGroupEntity healthGroupEntity = new HealthGroupEntity();
        int pageNameResId;
        healthGroupEntity.setPageType(pageType);
        healthGroupEntity.setPageNum(pageNum);
        healthGroupEntity.setMarkTime(markTime);
        pageNameResId = mContext.getResources().getIdentifier(pageName, "string", mContext.getPackageName());
        healthGroupEntity.setGroupName(mContext.getResources().getString(pageNameResId));
        healthGroupEntity.setPageNameRes(pageName);
        // Holds one false per data type, so index i of the mark list refers to index i of
        // dateTypeList; for the vital sign group that is 11 entries.
        ArrayList<Boolean> dataMarkOpen = new ArrayList<>(); 
        for (int i = 0; i < dateTypeList.size(); i++){
            dataMarkOpen.add(false);
        }
        healthGroupEntity.setDataTypeList(dateTypeList);
        healthGroupEntity.setMarkOpenList(dataMarkOpen);
        return healthGroupEntity;
    }


    @Override
    public void doRefresh() {
        // Clearing the list makes getHealthData(String) reload from the model instead of
        // skipping the load.
        mHealthDataEntities = null;
        // The loading view shown here is hidden again when the reloaded list's MSG_SHOW_FIRST_PAGE
        // runs.
        mHealthResultView.showRefreshView(true);

        // Reload the health data list on the handler thread.
        mHandler.sendEmptyMessage(MSG_GET_HEALTH_DATA);
    }

    @Override
    public void updateSensorLastUsedTime() {
        final String defaultName = (String) SPUtils.get("KEY_DEFAULT_SENSOR_NAME", "");
        // An empty name, which is also the default when no sensor is saved, skips the request
        // entirely.
        if (defaultName.length() != 0) {
            UpdateSensorLastUsedTimeOperation operation = new UpdateSensorLastUsedTimeOperation();

            DynoCloudUpdateSensorUsedTimeParamsEntity paramsEntity =
                    new DynoCloudUpdateSensorUsedTimeParamsEntity(defaultName, "0");
            operation.run(paramsEntity, new OperationCallBack() {
                @Override
                public void onSuccess(Object response) {
                    LOGD(TAG, "successfully to update sensor " + defaultName + " last used time");
                }

                @Override
                public void onFail(Object error) {
                    LOGE(TAG, "Failed to update sensor " + defaultName + " last used time");
                }
            });
        }
    }

    @Override
    public void back() {
        // Index of the top back-stack entry. It is -1 when the stack is empty, which closes the
        // view.
        int entity = mFragmentManager.getBackStackEntryCount() - 1;
        if (entity < 0) {
            mHealthResultView.finishView();
        } else {
            BackStackEntry backStackEntry = mFragmentManager.getBackStackEntryAt(entity);
            // The top entry's name is used as a fragment tag. When no fragment has that tag, the
            // lookup gives null, the instanceof check fails and the stack is popped.
            HealthResultFragment currentFragment = (HealthResultFragment)mFragmentManager.findFragmentByTag(backStackEntry.getName());
            LOGD(TAG, "getCurrentFragment key is " + currentFragment);
            // From an overview page, back leaves the screen instead of popping.
            if (currentFragment instanceof HealthResultOverViewFragment) {
                mHealthResultView.finishView();
            } else {
                // popBackStackImmediate runs the pop now rather than scheduling it.
                mFragmentManager.popBackStackImmediate();
            }
        }
    }

    @Override
    public void getHealthData() {
        // Unlike showFirstPage, this path does not go through showFirstPageOperation and never
        // sets mFirstPageShowed itself. It therefore reposts the first page on each call until
        // that flag is set elsewhere.
        if (mHealthDataEntities != null && !mFirstPageShowed) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped before the thread quits; passing null to
        // removeCallbacksAndMessages removes every queued message and runnable.
        mHealthResultModel.clear();
        mHandler.removeCallbacksAndMessages(null);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            // Nulling the thread makes a repeated onDestroy skip the quit.
            mHandlerThread = null;
        }
    }

    @Override
    public void showFirstPage() {
        // Records the request even when the list is not loaded yet, so a later onHealthDataGet can
        // post the page if the latch allows.
        mIfNeedShowFirstPage = true;
        if (mHealthDataEntities != null) {
            if (showFirstPageOperation()) {
                Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
            }
        }
    }

    /**
     * Test-and-set under the presenter's lock, so if the view and a model callback call it
     * concurrently, at most one gets true. It returns true only when the page was requested and
     * not yet shown. Nothing here clears mFirstPageShowed afterwards, so it returns true at most
     * once per presenter.
     */
    private synchronized boolean showFirstPageOperation() {
        boolean result = true;
        if (!mFirstPageShowed && mIfNeedShowFirstPage) {
            mFirstPageShowed = true;
        } else {
            result = false;
        }

        return  result;
    }

    private void getHealthData(String dayTime) {
        if (mHealthDataEntities == null) {
            // A null list triggers a load. Otherwise the list is already loaded and nothing is done.
            generateHealthResultListByDay(dayTime, 30);
        } else {
            LOGD(TAG, "Health data list already loaded");
        }
    }

    private void generateHealthResultListByDay(String day, int duration) {
        // Example: with day at midnight on the 20th, endTime becomes midnight on the 21st.
        // Subtracting 30 gives DATE -9, which the lenient default Calendar rolls back into the
        // previous month, exactly 30 days before endTime. The range therefore covers today and the
        // 29 days before it.
        long endTime = Long.parseLong(day);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        endTime = calendar.getTime().getTime();
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - duration);
        long startTime = calendar.getTime().getTime();
        LOGD(TAG, "startTime = " + startTime + ", endTime = " + endTime);
        // Results come back through onHealthDataListGet.
        mHealthResultModel.getHealthDataListByTime(startTime, endTime);
    }

    @Override
    public void onHealthDataListGet(long dayTime, ArrayList<HealthDataEntity> healthDataEntities) {
        // healthDataEntities must not be null, since size() is called on it before it is stored.
        LOGD(TAG, "onHealthDataListGet " + dayTime + " num " + healthDataEntities.size());
        mHealthDataEntities = new ArrayList<>();
        mHealthDataEntities = healthDataEntities;
        // Posts the first page without checking showFirstPageOperation, so every completed load,
        // including one started by doRefresh, reopens the saved page.
        Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
    }
}

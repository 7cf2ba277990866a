/*
 * Runs the scale statistics screen. It loads the last 30 days of scale health records through the
 * model, caches them, and places result fragments in the view's container. The constructor starts
 * a background HandlerThread and posts a fetch. The model answers through the Callback methods,
 * which store the data and post a show-first-page message back to that thread. A map from
 * data/page key to page groups decides which groups each fragment gets, and two flags decide when
 * the first page may be requested.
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
import com.zalvato.android.dynohome.model.healthresult.model.ScaleResultModel;
import com.zalvato.android.dynohome.model.healthresult.model.ScaleResultModelImpl;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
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
import java.util.HashMap;
import java.util.List;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

public class ScaleStatisticsPresenter implements ScaleStatisticsContract.HealthResultPresenter,
        ScaleResultModel.Callback{
    private final String TAG = this.getClass().getSimpleName();

    private ScaleStatisticsContract.HealthResultView mHealthResultView;
    private ScaleResultModel mScaleResultModel;
    private HealthDataEntity mHealthDataEntity;
    /**
     * Filled once by initAllPageList before any fetch is posted. It is keyed by
     * getStringByDataPageType(dataType, pageType), and generateHealthWrapperEntityList reads it
     * with the same key.
     */
    private HashMap<String, ArrayList<HealthResultUtils.HealthGroupEntity>> mHealthResultUIStructure;
    /**
     * A null value means nothing is cached: getHealthData(String) then fetches, and showFirstPage
     * and getHealthData() do nothing. doRefresh sets it back to null so that the next fetch really
     * runs.
     */
    private List<HealthDataEntity> mHealthDataEntities;
    private HandlerThread mHandlerThread;
    /**
     * Bound to mHandlerThread's looper, so handleMessage runs on that background thread, not the
     * main thread, and so do the view calls it makes.
     */
    private Handler mHandler;
    private final int MSG_SHOW_FIRST_PAGE = 0;
    private final int MSG_GET_HEALTH_DATA = 1;
    /**
     * Set to true only inside showFirstPageOperation, and only after mIfNeedShowFirstPage has been
     * set. This lets onHealthDataGet and showFirstPage each request the first page one time
     * between them.
     */
    private boolean mFirstPageShowed = false;
    /**
     * Set by showFirstPage. Until it is set, showFirstPageOperation always returns false.
     */
    private boolean mIfNeedShowFirstPage = false;
    private Context mContext;
    private List<HealthResultFragment> mFragments;
    private FragmentManager mFragmentManager;
    private final int PAGE_LIST_NUMBERS = 2;

    public ScaleStatisticsPresenter (ScaleStatisticsContract.HealthResultView healthResultView) {
        mHealthResultView = healthResultView;
        mContext = healthResultView.getContext();
        mFragmentManager = mHealthResultView.getFM();
        mScaleResultModel = new ScaleResultModelImpl(this);
        mHealthResultUIStructure = new HashMap<String, ArrayList<HealthResultUtils.HealthGroupEntity>>();
        // The thread must be started before getLooper, because getLooper blocks until the thread
        // has prepared its looper.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                LOGD(TAG, "handle message " + msg.what);
                switch (msg.what) {
                    case MSG_SHOW_FIRST_PAGE:
                        // The stored type name falls back to SCALE_ADORE when the preference is
                        // absent.
                        String key = (String)SPUtils.get("KEY_SHOW_SCALE_STATISTICS",
                                HealthResultUtils.HEALTH_DATA_TYPE.SCALE_ADORE.name());
                        HealthResultUtils.HEALTH_DATA_TYPE type = HEALTH_DATA_TYPE.SCALE_ADORE;
                        try {
                            // valueOf throws IllegalArgumentException for a name that is not an
                            // enum constant. In that case type keeps its SCALE_ADORE default and
                            // the first page still opens.
                            type = HealthResultUtils.HEALTH_DATA_TYPE.valueOf(key);
                        } catch (IllegalArgumentException e) {
                            LOGE(TAG, "No support data type " + key);
                        }
                        LOGD(TAG, "Show First page: " + type);
                        mHealthResultView.requestShowHealthFragment(type, PAGE_TYPE.MOBILE_OVERVIEW_LIST);
                        mHealthResultView.showRefreshView(false);
                        break;

                    case MSG_GET_HEALTH_DATA:
                        // The key is today's midnight in milliseconds, written as a decimal
                        // string. generateHealthResultListByDay parses it back with
                        // Long.parseLong.
                        getHealthData(String.valueOf(DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis()));
                        break;

                    default:
                        break;
                }
            }
        };

        mFirstPageShowed = false;

        // Shows the refresh indicator until onHealthDataGet or the first-page message hides it.
        mHealthResultView.showRefreshView(true);

        // Must run before the fetch message is posted, so that the page groups exist when a
        // fragment is built from the results.
        initAllPageList();

        mHandler.sendEmptyMessage(MSG_GET_HEALTH_DATA);
    }

    private void initAllPageList () {
        HealthResultUtils.HealthGroupEntity groupEntity;
        /********************************************* scale index page ******************************************/
        ArrayList<HealthResultUtils.HealthGroupEntity> pageList = new ArrayList<HealthResultUtils.HealthGroupEntity>();
        // Data and page type only form the map key. Each group built below uses
        // MOBILE_DETAILS_LIST as its own page type.
        HealthResultUtils.HEALTH_DATA_TYPE listDataType = HealthResultUtils.HEALTH_DATA_TYPE.SCALE_INDEX;
        HealthResultUtils.PAGE_TYPE listPageType = PAGE_TYPE.MOBILE_OVERVIEW_LIST;
        ArrayList<HealthResultUtils.HEALTH_DATA_TYPE> scaleDataTypeList = new ArrayList<HealthResultUtils.HEALTH_DATA_TYPE>();
        scaleDataTypeList.add(HealthResultUtils.HEALTH_DATA_TYPE.SCALE_SCORE);
        scaleDataTypeList.add(HealthResultUtils.HEALTH_DATA_TYPE.SCALE_GRADE);

        // The string is a resource name, and initPageElement resolves it to the group's display
        // name.
        groupEntity = initPageElement(HealthResultUtils.PAGE_TYPE.MOBILE_DETAILS_LIST, 0, 0,
                "health_result_scale_index", scaleDataTypeList);
        pageList.add(groupEntity);
        String key = HealthResultUtils.getStringByDataPageType(listDataType, listPageType);
        mHealthResultUIStructure.put(key, pageList);

        /********************************************* scale adore page ******************************************/
        // data and page type for adore page
        listDataType = HealthResultUtils.HEALTH_DATA_TYPE.SCALE_ADORE;
        listPageType = PAGE_TYPE.MOBILE_OVERVIEW_LIST;
        ArrayList<HealthResultUtils.HEALTH_DATA_TYPE> adoreDataTypeList = new ArrayList<HealthResultUtils.HEALTH_DATA_TYPE>();
        adoreDataTypeList.add(HEALTH_DATA_TYPE.BMI);
        adoreDataTypeList.add(HEALTH_DATA_TYPE.BMR);
        adoreDataTypeList.add(HEALTH_DATA_TYPE.BODY_FAT);
        adoreDataTypeList.add(HEALTH_DATA_TYPE.BODY_WATER);
        adoreDataTypeList.add(HEALTH_DATA_TYPE.BONE);
        adoreDataTypeList.add(HEALTH_DATA_TYPE.MUSCLE_MASS);
        adoreDataTypeList.add(HEALTH_DATA_TYPE.VISCERAL_FAT);
        adoreDataTypeList.add(HEALTH_DATA_TYPE.WEIGHT);

        groupEntity = initPageElement(PAGE_TYPE.MOBILE_DETAILS_LIST, 0, 0, "scale_adore", adoreDataTypeList);
        pageList.add(groupEntity);
        key = HealthResultUtils.getStringByDataPageType(listDataType, listPageType);
        mHealthResultUIStructure.put(key, pageList);
    }

    /**
     * Page number and mark time are stored as given (both 0 for every caller here). The mark-open
     * list gets one false entry for each data type, so both lists have the same length.
     */
    private HealthResultUtils.HealthGroupEntity initPageElement (HealthResultUtils.PAGE_TYPE pageType, int pageNum,
                                                                 long markTime, String pageName, ArrayList<HealthResultUtils.HEALTH_DATA_TYPE> dateTypeList) {
        HealthResultUtils.HealthGroupEntity groupEntity = new HealthResultUtils.HealthGroupEntity();
        groupEntity.setPageType(pageType);
        groupEntity.setPageNum(pageNum);
        groupEntity.setMarkTime(markTime);
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws Resources.NotFoundException. So each page name must match a string resource.
        int id = mContext.getResources().getIdentifier(pageName, "string", mContext.getPackageName());
        groupEntity.setGroupName(mContext.getResources().getString(id));
        groupEntity.setPageNameRes(pageName);
        ArrayList<Boolean> dataMarkOpen = new ArrayList<Boolean>();
        for (int i = 0; i < dateTypeList.size(); i++) {
            dataMarkOpen.add(false);
        }
        groupEntity.setDataTypeList(dateTypeList);
        groupEntity.setMarkOpenList(dataMarkOpen);
        return groupEntity;
    }

    @Override
    public void start() {

    }

    @Override
    public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        showHealthFragment(dataType, pageType);
    }

    @Override
    public void getWaveformData(String key, String sessionId, ViewHolderCallback.OnWaveformDataReceived callback) {
        // The waveform list is cached on the single record from onHealthDataGet. After the first
        // successful download, later calls are answered from that cache without a network call.
        if (mHealthDataEntity.getWaveformDetailList() == null) {
            // sessionId and key are passed to the server through the params entity. The "pb"
            // argument is passed through as it stands.
            GetHealthResultWaveFromParamsEntity getHealthResultWaveFromEntity = new GetHealthResultWaveFromParamsEntity(sessionId, "pb", key);
            GetHealthResultWaveFormByIdOperation operation = new GetHealthResultWaveFormByIdOperation();
            OperationCallBack<MeasurementDataWaveForm.Waveform, DynoCloudUtils.ErrorEvent> listener = new OperationCallBack<MeasurementDataWaveForm
                    .Waveform, DynoCloudUtils.ErrorEvent>() {
                @Override
                public void onSuccess(MeasurementDataWaveForm.Waveform waveform) {
                    // When the waveform is null, neither callback method is called and nothing is
                    // cached.
                    if (waveform != null) {
                        List<MeasurementDataWaveForm.WaveformInfo> waveformInfoList = waveform.getFieldMemberList();
                        mHealthDataEntity.setWaveformDetailList(waveformInfoList);
                        callback.onSuccess(waveformInfoList);
                    }
                }

                @Override
                public void onFail(DynoCloudUtils.ErrorEvent event) {
                    LOGE(TAG, "Failed to get health waveform with error code " + event.getErrMsg());
                    callback.onFail();
                }
            };
            // The third argument is passed to the operation unchanged.
            operation.run(getHealthResultWaveFromEntity, listener, true);
        } else {
            callback.onSuccess(mHealthDataEntity.getWaveformDetailList());
        }
    }

    @Override
    public void onHealthDataGet(String sessionId, HealthDataEntity data) {
        // Stores the single record used for waveform lookups, then requests the first page only if
        // showFirstPageOperation grants it.
        mHealthResultView.showRefreshView(false);
        mHealthDataEntity = data;
        if (showFirstPageOperation()) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        }
    }

    /**
     * Builds the fragment for this data/page pair, gives it one wrapper per page group, and puts
     * it in the health_data container under the same key as its tag.
     */
    private void showHealthFragment (HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        String key = HealthResultUtils.getStringByDataPageType(dataType, pageType);
        HealthResultFragment fragment = (HealthResultFragment) mFragmentManager.findFragmentByTag(key);
        fragment = HealthResultFragmentFactory.getFragment(dataType, pageType);
        LOGD(TAG, "new fragment for " + key + ", fragment is " + fragment);
        HealthResultFragment.putArgument(generateHealthWrapperEntityList(mHealthDataEntities, dataType, pageType), fragment, null);
        final FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.health_data, fragment, key);
        try {
            // commit throws IllegalStateException after the host has saved its state. The
            // exception is caught and printed, so the swap is dropped and no crash follows.
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doRefresh() {
        // Clearing the list makes the next MSG_GET_HEALTH_DATA fetch again instead of using the cache.
        mHealthDataEntities = null;
        mHealthResultView.showRefreshView(true);
        mHandler.sendEmptyMessage(MSG_GET_HEALTH_DATA);
    }

    @Override
    public void updateSensorLastUsedTime () {
        // Does nothing when no default sensor name is stored (empty string).
        String defaultName = ((String) SPUtils.get("KEY_DEFAULT_SENSOR_NAME", ""));
        if (defaultName.length() != 0) {
            UpdateSensorLastUsedTimeOperation operation = new UpdateSensorLastUsedTimeOperation();
            DynoCloudUpdateSensorUsedTimeParamsEntity paramsEntity =
                    new DynoCloudUpdateSensorUsedTimeParamsEntity(defaultName, "0");
            operation.run(paramsEntity, new OperationCallBack() {
                @Override
                public void onSuccess(Object o) {
                    LOGD(TAG, "successfully to update sensor " + defaultName + " last used time");
                }

                @Override
                public void onFail(Object o) {
                    LOGE(TAG, "Failed to update sensor " + defaultName + " last used time");
                }
            });
        }
    }

    @Override
    public void back () {
        // The back stack entry's name is used as a fragment tag, so this relies on entries being
        // named after the tags of the fragments they hold.
        int entryCount = mFragmentManager.getBackStackEntryCount();
        boolean ifNeedFinish = false;
        int topStackIndex = entryCount - 1;
        // With an empty back stack the screen itself closes.
        if (topStackIndex < 0) {
            ifNeedFinish = true;
        } else {
            FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(topStackIndex);
            HealthResultFragment fragment = (HealthResultFragment)mFragmentManager.findFragmentByTag(entry.getName());
            LOGD(TAG, "getCurrentFragment key is " + fragment);
            // Back on an overview fragment closes the screen. Back on any other fragment pops one
            // level instead.
            if (fragment instanceof HealthResultOverViewFragment) {
                ifNeedFinish = true;
            }
        }
        if (ifNeedFinish) {
            mHealthResultView.finishView();
        } else {
            mFragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Makes one wrapper for each page group under the key, and every wrapper shares the same
     * entity list. A key with no groups gives an empty list rather than null.
     */
    private ArrayList<HealthWrapperEntity> generateHealthWrapperEntityList (List<HealthDataEntity> entities, HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
        String key = HealthResultUtils.getStringByDataPageType(dataType, pageType);
        ArrayList<HealthResultUtils.HealthGroupEntity> pages = mHealthResultUIStructure.get(key);
        ArrayList<HealthWrapperEntity> wrapperEntityArrayList = new ArrayList<HealthWrapperEntity>();
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                HealthWrapperEntity wrapperEntity = new HealthWrapperEntity(entities, pages.get(i));
                wrapperEntityArrayList.add(wrapperEntity);
            }
        }
        return wrapperEntityArrayList;
    }

    @Override
    public void getHealthData () {
        // Only posts the first page when data is already cached and the page has not yet been
        // shown. It does not check or change the flags itself.
        if (mHealthDataEntities != null && !mFirstPageShowed) {
            Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
        }
    }

    @Override
    public void onDestroy () {
        mScaleResultModel.clear();
        // A null token removes every pending message and callback, so no message runs after the
        // model is cleared.
        mHandler.removeCallbacksAndMessages(null);
        // The null check lets onDestroy run twice without quitting a thread that is already gone.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    @Override
    public void showFirstPage() {
        // Records the request even when data has not arrived yet, so that a later onHealthDataGet
        // can grant it.
        mIfNeedShowFirstPage = true;
        if (mHealthDataEntities != null) {
            if (showFirstPageOperation()) {
                Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
            }
        }
    }

    /**
     * Synchronized so that two callers cannot both see the flag unset and both post the first
     * page. It returns true at most once: on the first call made after showFirstPage and before
     * mFirstPageShowed is set.
     */
    private synchronized boolean showFirstPageOperation () {
        boolean shouldShow = true;
        if (!mFirstPageShowed && mIfNeedShowFirstPage) {
            mFirstPageShowed = true;
        } else {
            shouldShow = false;
        }
        return shouldShow;
    }

    /**
     * Fetches only while no list is cached. Otherwise it keeps the cached list and hides the
     * refresh view.
     */
    private void getHealthData(final String key) {
        if (mHealthDataEntities == null) {
            generateHealthResultListByDay(key, 30);
        } else {
            mHealthResultView.showRefreshView(false);
        }
    }

    /**
     * Builds a window of days calendar days that ends at the end of the key's day. For example,
     * with key = today 00:00 and days = 30, endTime is tomorrow 00:00 and startTime is 29 days
     * before today 00:00.
     */
    private void generateHealthResultListByDay (String key, int days) {
        long endTime = Long.parseLong(key);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        // Calendar is lenient by default, so a day past the month's end rolls over. For example,
        // the 31st + 1 becomes the 1st of the next month, and subtracting 30 days also crosses
        // months correctly.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        endTime = calendar.getTime().getTime();
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - days);
        long startTime = calendar.getTime().getTime();
        LOGD(TAG, "startTime = " + startTime + ", endTime = " + endTime);
        mScaleResultModel.getHealthDataListByTime(startTime, endTime);
    }

    @Override
    public void onHealthDataListGet(long startTime, ArrayList<HealthDataEntity> data) {
        // data must not be null here, because data.size() is called on it.
        LOGD(TAG, "onHealthDataListGet " + startTime + " num " + data.size());
        mHealthDataEntities = new ArrayList<HealthDataEntity>();
        mHealthDataEntities = data;
        // Posts the first page on every list result, without checking mFirstPageShowed or
        // mIfNeedShowFirstPage, so the page opens again after each refresh.
        Message.obtain(mHandler, MSG_SHOW_FIRST_PAGE).sendToTarget();
    }
}

/*
 * Downloads health measurement results from the cloud and keeps a local database in step, tracking
 * a per-day download status alongside the records. downloadHealthData fetches one day. Its
 * callbacks either mark the day as having no data or pass the records to
 * processMeasurementDayData. That method marks the day as downloading, stores each completed
 * record whose session id is not yet saved, and finally marks the day downloaded, or needing
 * refresh when the day is today. Further methods fetch calendar month data and waveform data by
 * session id, and every network operation here is given one OperationManager so clearOperations
 * can clear them together.
 */
package com.zalvato.android.dynohome.model.healthresult.model;

import android.content.Context;

import com.zalvato.android.dynohome.model.database.healthdata.DataStatusDBOperation;
import com.zalvato.android.dynohome.model.database.healthdata.HealthDataDBOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultByDayOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultMonthDataOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultWaveFormByIdOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultWaveFormWithoutBasicInfoByIdOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.Operation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultByDayParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultMonthEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultWaveFromParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HealthResultEcgWithoutBasicInfoEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthDataDownloader {

    private final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());
    /**
     * Stage value a record must carry to be stored; records with no stage or with another value
     * are skipped.
     */
    private final int COMPLETED = 1;

    /**
     * Last ECG result fetched by getHealthWaveformWithoutBasicInfo; a failure sets it back to
     * null, while a null success leaves the previous value in place.
     */
    HealthResultEcgWithoutBasicInfoEntity mEcgResult = null;

    private OperationManager mOperationManager;

    private Context mContext;
    private HealthDataDBOperation mHealthDataDBOperation;
    private DataStatusDBOperation mDataStatusDBOperation;

    public HealthDataDownloader(Context context) {
        mContext = context;
        mOperationManager = new OperationManager();
        mHealthDataDBOperation = HealthDataDBOperation.getInstance(mContext);
        mDataStatusDBOperation = DataStatusDBOperation.getInstance(mContext);
    }

    public void clearOperations() {
        mOperationManager.clear();
    }

    /*
     * Method to download the health data of the specific being day.
     */
    public void downloadHealthData(final long day, final boolean isNeedCheck, final boolean isToday) {
        // The day timestamp is formatted into the string the request takes, while the raw long is
        // what the status table is keyed by for this day.
        String dayString = DateFormatUtils.getYearMonthDayHourMinZone(new Date(day));
        GetHealthResultByDayParamsEntity paramsEntity = new GetHealthResultByDayParamsEntity(
                "pb", dayString, 200);
        GetHealthResultByDayOperation operation = new GetHealthResultByDayOperation();
        operation.run(paramsEntity, new OperationCallBack<MeasurementDataQueryByDay.MeasurementDay, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(MeasurementDataQueryByDay.MeasurementDay entity) {
                processMeasurementDayData(entity, day, isNeedCheck, isToday);
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {
                if (event.getEvent() == DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION.getEvent()) {
                    LogUtils.LOGE(TAG, "No data found for " + day);
                    // record the day as having no data
                    storeHealthDataStatus(DataStatusDBOperation.STATUS_NO_DATA, day);
                } else {
                    // Errors other than no-data leave the day's status untouched, so the day is
                    // not recorded as empty.
                    LogUtils.LOGE(TAG, "Meeting error " + event.getEvent() + " when download data of " + day);
                }
            }
        }, false, mOperationManager);
    }

    private void processMeasurementDayData(MeasurementDataQueryByDay.MeasurementDay data, long day,
                                           boolean isNeedCheck, boolean isToday) {
        List<MeasurementDataQueryByDay.MeasurementSingleRecord> list = data.getArrRecList();
        // A null or empty record list changes no status and stores nothing.
        if (list != null
                && list.size() != 0) {
            // Both branches end in the same updateStatus call, because storeHealthDataStatus and
            // updateHealthDataStatus have identical bodies; isNeedCheck only picks which wrapper
            // is used.
            if (!isNeedCheck) {
                storeHealthDataStatus(DataStatusDBOperation.STATUS_DOWNLOADING, day);
            } else {
                updateHealthDataStatus(DataStatusDBOperation.STATUS_DOWNLOADING, day);
            }
            for (int i = 0; i < list.size(); i ++) {
                HealthDataEntity healthDataEntity = new HealthDataEntity(list.get(i));
                healthDataEntity.build();
                if (!list.get(i).hasStage()) {
                    LogUtils.LOGE(TAG, "the health data has no stage, ignore it.");
                } else {
                    if(list.get(i).getStage() != COMPLETED) {
                        LogUtils.LOGE(TAG, "the health data status is " + list.get(i).getStage() + ", ignore it.");
                    } else if (isHealthDataStored(healthDataEntity.getSessionId())) {
                        LogUtils.LOGD(TAG, "Already store health data " + healthDataEntity.getSessionId() + " before, ignore store request.");
                    } else {
                        storeHealthData(healthDataEntity);
                    }
                }
            }
            // Written after every record has been handled; a day flagged as today gets
            // STATUS_NEED_REFRESH rather than STATUS_DOWNLOADED, so it is not recorded as
            // finished.
            updateHealthDataStatus(isToday ? DataStatusDBOperation.STATUS_NEED_REFRESH : DataStatusDBOperation.STATUS_DOWNLOADED, day);
        }
    }

    /**
     * Arguments arrive as status then time, but updateStatus takes time first;
     * updateHealthDataStatus swaps them the same way.
     */
    public void storeHealthDataStatus(int status, long time) {
        mDataStatusDBOperation.updateStatus(time, status);
    }

    public void updateHealthDataStatus(int status, long time) {
        mDataStatusDBOperation.updateStatus(time, status);
    }

    private boolean isHealthDataStored(String sessionId) {
        return mHealthDataDBOperation.ifHasHealthData(sessionId);
    }

    public void storeHealthData(HealthDataEntity healthDataEntity) {
        // Inserts through the helper's check-and-sync insert; processMeasurementDayData has
        // already skipped session ids that are stored.
        mHealthDataDBOperation.insertHealthDataWithCheckSync(healthDataEntity);
    }

    /**
     * Returns the started operation so the caller can keep a handle on it; results go straight to
     * the caller's listener, not through this class.
     */
    public Operation downloadCalendarMonthData(String month, int deviceType, OperationCallBack listener) {
        GetHealthResultMonthDataOperation operation = new GetHealthResultMonthDataOperation();
        GetHealthResultMonthEntity entity = new GetHealthResultMonthEntity(month, deviceType);
        operation.run(entity, listener, mOperationManager);
        return operation;
    }

    public List<MeasurementDataWaveForm.WaveformInfo> getHealthWaveFormData(String sessionId,
                                                                            String key) {
        LogUtils.LOGD(TAG, "get wave form with session id " + sessionId + ", key " + key);
        // Final so the anonymous listener can add to it; the method returns this same list.
        final List<MeasurementDataWaveForm.WaveformInfo> list = new ArrayList<MeasurementDataWaveForm.WaveformInfo>();
        GetHealthResultWaveFromParamsEntity getHealthResultWaveFromEntity = new GetHealthResultWaveFromParamsEntity(
                sessionId, "pb", key);
        GetHealthResultWaveFormByIdOperation operation = new GetHealthResultWaveFormByIdOperation();
        OperationCallBack<MeasurementDataWaveForm.Waveform, DynoCloudUtils.ErrorEvent> listener =
                new OperationCallBack<MeasurementDataWaveForm.Waveform, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(MeasurementDataWaveForm.Waveform waveform) {
                // A null waveform, a null or empty member list, or a failure all leave the
                // returned list empty.
                if (waveform != null) {
                    LogUtils.LOGD(TAG, "waveform start_time = " + waveform.getStartTime());
                    LogUtils.LOGD(TAG, "waveform end_time = " + waveform.getEndTime());
                    LogUtils.LOGD(TAG, "waveform session_id = " + waveform.getSessionId());
                    List<MeasurementDataWaveForm.WaveformInfo> waveformInfoList =
                            waveform.getFieldMemberList();
                    if (waveformInfoList != null
                            && waveformInfoList.size() != 0) {
                        list.addAll(waveformInfoList);
                    }
                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {
                LogUtils.LOGE(TAG, "Failed to get health waveform with error code " +
                        event.getErrMsg());
            }
        };
        // run synchronously so the result is available on return
        operation.run(getHealthResultWaveFromEntity, listener, false, mOperationManager);
        LogUtils.LOGD(TAG, "get waveform list size " + list.size());
        return list;
    }

    /**
     * Also records the result in the mEcgResult field. If the callback succeeds with a null
     * waveform, null is returned.
     */
    public HealthResultEcgWithoutBasicInfoEntity getHealthWaveformWithoutBasicInfo(String sessionId) {
        LogUtils.LOGD(TAG, "get wave form without basic info by session id " + sessionId);
        GetHealthResultWaveFromParamsEntity getHealthResultWaveFromEntity = new GetHealthResultWaveFromParamsEntity(
                sessionId, null, null);
        GetHealthResultWaveFormWithoutBasicInfoByIdOperation operation =
                new GetHealthResultWaveFormWithoutBasicInfoByIdOperation();
        // A one-element array lets the anonymous listener hand a value back, since a captured
        // local cannot be reassigned.
        final HealthResultEcgWithoutBasicInfoEntity[] result = new HealthResultEcgWithoutBasicInfoEntity[1];
        OperationCallBack<HealthResultEcgWithoutBasicInfoEntity, DynoCloudUtils.ErrorEvent> listener =
                new OperationCallBack<HealthResultEcgWithoutBasicInfoEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(HealthResultEcgWithoutBasicInfoEntity waveform) {
                result[0] = waveform;
                if (waveform != null) {
                    mEcgResult = waveform;
                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {
                LogUtils.LOGE(TAG, "Failed to get health waveform with error code " +
                        event.getErrMsg());
                // A failure clears the cached result, so after a failed fetch mEcgResult holds
                // nothing from an earlier session, and result[0] stays null.
                mEcgResult = null;
            }
        };
        // run synchronously so the result is available on return
        operation.run(getHealthResultWaveFromEntity, listener, false, mOperationManager);
        return result[0];
    }
}

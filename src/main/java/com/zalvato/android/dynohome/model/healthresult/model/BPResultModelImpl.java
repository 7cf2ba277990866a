/*
 * Fetches blood-pressure cuff history for a time range on a private HandlerThread and hands the
 * resulting HealthDataEntity list to a Callback. getHealthDataListByTime packs the range into a
 * ContentValues message. The handler thread unpacks it and calls getHealthDataListByTimeInternal,
 * which builds a history request and turns each returned record into a measurement with systolic,
 * diastolic and heart-rate members before reporting the list field. clear stops reporting, clears
 * operations, drops queued messages and quits the thread. mStop and mCallback are volatile so that
 * a clear on the caller's thread is seen by the handler thread.
 */
package com.zalvato.android.dynohome.model.healthresult.model;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateUtils;

import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthHistoryResultOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultByDayOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultByDayParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHistoryParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HistoryEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Model layer for health
 */
public class BPResultModelImpl implements BPResultModel{

    private final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    /**
     * Message what codes; the handler acts only on MSG_GET_HEALTH_DATA_LIST_BY_TIME and ignores
     * any other code.
     */
    private final int MSG_GET_HEALTH_DATA = 0;
    private final int MSG_GET_HEALTH_DATA_LIST = 1;
    private final int MSG_GET_HEALTH_DATA_LIST_BY_TIME = 2;
    private final int MSG_GET_WAVE_FORM = 3;
    /**
     * Stage value a downloaded record must have for downloadHealthData to keep it; records without
     * a stage or with any other value are skipped.
     */
    private final int COMPLETED = 1;
    /**
     * Keys of the ContentValues that carry a time range from getHealthDataListByTime to the
     * handler thread.
     */
    private final String START_TIME = "start_time";
    private final String END_TIME = "end_time";
    private final String WAVEFORM_INCLUDED = "waveform_included";
    private final String SESSION_ID = "session_id";
    private final String KEY = "key";

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Result list shared by both fetch paths: each by-time request replaces it with a new list and
     * hands that list to the callback, while downloadHealthData appends to whatever list it
     * currently holds.
     */
    ArrayList<HealthDataEntity> healthDataEntityArrayList;

    private volatile BPResultModel.Callback mCallback;
    private volatile boolean mStop = false;
    private OperationManager mOperationManager = new OperationManager();

    public BPResultModelImpl(BPResultModel.Callback callback) {
        mCallback = callback;
        healthDataEntityArrayList = new ArrayList<HealthDataEntity>();
        // Started before getLooper is read, since the Handler below binds to this thread's looper
        // and runs every message there.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case MSG_GET_HEALTH_DATA_LIST_BY_TIME: {
                        ContentValues val = (ContentValues) msg.obj;
                        // getAsLong returns a Long that is unboxed here; getHealthDataListByTime,
                        // the only sender shown, always puts both keys.
                        long start = val.getAsLong(START_TIME);
                        long end = val.getAsLong(END_TIME);
                        getHealthDataListByTimeInternal(start, end);
                    }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Returns at once; the query runs later on the handler thread, and requests are served one
     * after another in the order they were posted.
     */
    public void getHealthDataListByTime(long startTime, long endTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(START_TIME, startTime);
        contentValues.put(END_TIME, endTime);
        Message.obtain(mHandler, MSG_GET_HEALTH_DATA_LIST_BY_TIME, contentValues).sendToTarget();
    }

    public void clear() {
        // Set first, so a query still running on the handler thread skips its final callback once
        // it reaches the mStop check.
        mStop = true;
        mOperationManager.clear();
        // A null token removes every pending message and callback, so queued range requests are
        // dropped rather than run.
        mHandler.removeCallbacksAndMessages(null);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mCallback = null;
    }

    private void getHealthDataListByTimeInternal(long startTime, long endTime) {

        // Counts both ends of the range: equal start and end give 1, and an end 2.5 days after the
        // start gives 3 because the division truncates before the 1 is added.
        int days = (int) ((endTime - startTime) / DateUtils.DAY_IN_MILLIS) + 1;
        // Keeps the original start, because the loop below advances startTime by a day per pass
        // while the request and the callback need the unshifted value.
        long beginTime = startTime;
        long today = DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis();

        LogUtils.LOGD(TAG, "Today is " + today);

        for (int i = 0; i < days; i++) {
            LogUtils.LOGD(TAG, "The status of " + startTime);
            startTime += DateUtils.DAY_IN_MILLIS;
        }

        // A fresh list per request, so a list already handed to the callback by an earlier request
        // is not refilled by this one.
        healthDataEntityArrayList = new ArrayList<HealthDataEntity>();
        GetHistoryParamsEntity paramsEntity = new GetHistoryParamsEntity();
        Calendar calendar = Calendar.getInstance();
        // The request window runs from the requested start up to the day after the requested end.
        calendar.setTimeInMillis(endTime);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Each call makes a new SimpleDateFormat, which formats in the device's default time zone.
        paramsEntity.setEndData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
        calendar.setTimeInMillis(beginTime);
        paramsEntity.setStartData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
        paramsEntity.setType("cuff");

        GetHealthHistoryResultOperation operation = new GetHealthHistoryResultOperation();
        operation.run(paramsEntity, new OperationCallBack<List<HistoryEntity>, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(List<HistoryEntity> entity) {
                // A null or empty result adds nothing, leaving the list empty.
                if (entity != null
                        && entity.size() > 0){
                        for (HistoryEntity cuffEntity : entity) {
                            MeasurementDataQueryByDay.MeasurementSingleRecord.Builder recordBuilder = MeasurementDataQueryByDay.MeasurementSingleRecord.newBuilder();
                            recordBuilder.setHealthScore(cuffEntity.getHealth_score());
                            recordBuilder.setHealthGrade(cuffEntity.getHealth_grade());
                            SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            java.util.Date date = new java.util.Date();
                            try {
                                // Builds a parseable string from the first ten characters and
                                // characters 11 to 18 of the server date, dropping whatever sits
                                // at index 10; a string shorter than 19 characters or one that
                                // fails to parse is caught, and date keeps the current time from
                                // new Date().
                                String dateStr = cuffEntity.getDate().substring(0,10) + " " + cuffEntity.getDate().substring(11, 19);
                                date=sdf.parse(dateStr);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Start and end are both set to the single measurement time.
                            recordBuilder.setStartTime(date.getTime());
                            recordBuilder.setEndTime(date.getTime());

                            MeasurementDataQueryByDay.FieldDetail.Builder fieldDetailBuilder = MeasurementDataQueryByDay.FieldDetail.newBuilder();
                            // One Detail builder is reused: it gets a new name and value before
                            // each addFieldMember call, giving three members in the order
                            // systolic, diastolic, heart_rate.
                            MeasurementDataQueryByDay.Detail.Builder detailBuilder = MeasurementDataQueryByDay.Detail.newBuilder();
                            detailBuilder.setName("systolic");
                            detailBuilder.setValue(cuffEntity.getSystolic());
                            fieldDetailBuilder.setStatus(2);
                            fieldDetailBuilder.addFieldMember(detailBuilder);
                            detailBuilder.setName("diastolic");
                            detailBuilder.setValue(cuffEntity.getDiastolic());
                            fieldDetailBuilder.addFieldMember(detailBuilder);
                            detailBuilder.setName("heart_rate");
                            detailBuilder.setValue(cuffEntity.getHeart_rate());
                            fieldDetailBuilder.addFieldMember(detailBuilder);

                            recordBuilder.setVitalSign(fieldDetailBuilder);
                            recordBuilder.build();
                            HealthDataEntity healthDataEntity = new HealthDataEntity(recordBuilder.build());
                            healthDataEntity.build();
                            healthDataEntityArrayList.add(healthDataEntity);
                        }
                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {

            }
        });
        // Reads the volatile field once into a local, so a clear between the check and the call
        // cannot leave a null callback being invoked.
        BPResultModel.Callback callback = mCallback;
        if (!mStop && callback != null) {
            // Reports beginTime, the unshifted start, together with whatever the list holds when
            // this line runs.
            callback.onHealthDataListGet(beginTime, healthDataEntityArrayList);
        }
    }

    /**
     * Requests one day's records and appends the completed ones to the shared list; it reports
     * nothing to the callback and only logs failures, telling a no-data error apart from the rest.
     * The operation is given mOperationManager, the same manager clear() clears.
     */
    public void downloadHealthData(final long day) {
        String dayString = DateFormatUtils.getYearMonthDayHourMinZone(new Date(day));
        GetHealthResultByDayParamsEntity paramsEntity = new GetHealthResultByDayParamsEntity(
                "pb", dayString, 200, 2);
        GetHealthResultByDayOperation operation = new GetHealthResultByDayOperation();
        operation.run(paramsEntity, new OperationCallBack<MeasurementDataQueryByDay.MeasurementDay, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(MeasurementDataQueryByDay.MeasurementDay entity) {
                List<MeasurementDataQueryByDay.MeasurementSingleRecord> list = entity.getArrRecList();
                if (list != null
                        && list.size() != 0) {
                    for (int i = 0; i < list.size(); i ++) {
                        HealthDataEntity healthDataEntity = new HealthDataEntity(list.get(i));
                        healthDataEntity.build();
                        // Each record is built into an entity before its stage is checked, so
                        // skipped records are built too.
                        if (!list.get(i).hasStage()) {
                            LogUtils.LOGE(TAG, "the health data has no stage, ignore it.");
                        } else {
                            if(list.get(i).getStage() != COMPLETED) {
                                LogUtils.LOGE(TAG, "the health data status is " + list.get(i).getStage() + ", ignore it.");
                            } else {
                                healthDataEntityArrayList.add(healthDataEntity);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {
                if (event.getEvent() == DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION.getEvent()) {
                    LogUtils.LOGE(TAG, "No data found for " + day);
                } else {
                    LogUtils.LOGE(TAG, "Meeting error " + event.getEvent() + " when download data of " + day);
                }
            }
        }, false, mOperationManager);
    }
}

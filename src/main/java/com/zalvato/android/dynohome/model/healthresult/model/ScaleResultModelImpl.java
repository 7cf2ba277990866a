/*
 * Loads scale measurement history for a time range on a private background thread and hands the
 * result to a callback. A range request is queued as a message on a HandlerThread's Handler, so
 * loads run one after another off the caller's thread. The handler unpacks the range and runs the
 * internal loader, which queries the cloud history operation, turns each returned entry into a
 * measurement record wrapped in a HealthDataEntity, and reports the list along with the first day
 * of the range. The entity list field is shared between that loader and the per-day download
 * method. clear() stops delivery, drops queued messages, ends the thread and releases the
 * callback.
 */
package com.zalvato.android.dynohome.model.healthresult.model;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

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

public class ScaleResultModelImpl implements ScaleResultModel {
    /**
     * The tag comes from the runtime class's simple name and also names the background thread.
     */
    private final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    private final int MSG_GET_HEALTH_DATA = 0;
    private final int MSG_GET_HEALTH_DATA_LIST = 1;
    private final int MSG_GET_HEALTH_DATA_LIST_BY_TIME = 2;
    private final int MSG_GET_WAVE_FORM = 3;

    private final int COMPLETED = 1;
    private final String START_TIME = "start_time";
    private final String END_TIME = "end_time";
    private final String WAVEFORM_INCLUDED = "waveform_included";
    private final String SESSION_ID = "session_id";
    private final String KEY = "key";

    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Volatile because clear() may run on another thread than the loader that reads this field.
     */
    private volatile Callback mCallback;

    /**
     * Replaced at the start of each range load; downloadHealthData appends to whichever list is
     * current when its result arrives.
     */
    ArrayList<HealthDataEntity> healthDataEntityArrayList;

    // Set to true when clear() is called.
    private volatile boolean mStop = false;

    // Operation manager
    private OperationManager mOperationManager = new OperationManager();

    /**
     * The thread starts here, so each instance keeps a live thread until clear() is called.
     */
    public ScaleResultModelImpl(Callback callback) {
        mCallback = callback;

        healthDataEntityArrayList = new ArrayList<>();

        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // Bound to the thread's looper, so handleMessage runs on that thread, one message at a
        // time, in the order sent.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    // This is the only message kind handled; any other value falls to default and
                    // is ignored.
                    case MSG_GET_HEALTH_DATA_LIST_BY_TIME: {
                        ContentValues val = (ContentValues) msg.obj;
                        // getAsLong returns a Long that is unboxed here, which relies on
                        // getHealthDataListByTime having put both keys.
                        long start = val.getAsLong(START_TIME);
                        long end = val.getAsLong(END_TIME);
                        getHealthDataListByTimeInternal(start, end);
                        break;
                    }
                    default: break;
                }
            }
        };
    }

    @Override
    public void getHealthDataListByTime(long startTime, long endTime) {
        ContentValues values = new ContentValues();
        values.put(START_TIME, startTime);
        values.put(END_TIME, endTime);
        // sendToTarget enqueues the message on mHandler, so this call returns at once and the load
        // runs later on the background thread.
        Message.obtain(mHandler, MSG_GET_HEALTH_DATA_LIST_BY_TIME, values).sendToTarget();
    }

    @Override
    public void clear() {
        // Set first so a load already running on the background thread sees it at its delivery
        // check.
        mStop = true;
        mOperationManager.clear();
        // A null token removes every pending message and runnable, so queued range requests never
        // run.
        mHandler.removeCallbacksAndMessages(null);
        if (mHandlerThread != null) {
            // The field is nulled after quitting so a second clear() skips this block.
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mCallback = null;
    }


    /**
     * Runs on the handler thread: builds a history query for the range, converts each returned
     * entry into a record, then delivers the current list to the callback.
     */
    private void getHealthDataListByTimeInternal(long startTime, long endTime) {
        int Day_Millis = 24 * 60 * 60 * 1000;
        // The day count is inclusive: with startTime 0 and endTime 172,800,000 (two days), the
        // quotient is 2 and the count becomes 3. The divisor of 86,400,000 fits in an int, and the
        // division is done in long before the cast.
        int daysNumber = (int) ((endTime - startTime) / Day_Millis);
        daysNumber = daysNumber + 1;
        // The logging loop below advances startTime, so the original start is kept here for the
        // query and the callback.
        long firstDay = startTime;
        // Each load starts from a fresh list, so earlier results are not delivered again.
        healthDataEntityArrayList = new ArrayList<>();
        // This value is only logged.
        long todaytime = DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis();
        LogUtils.LOGD(TAG, "Today is " + todaytime);

        // log each day from startTime to endTime
        for (int i = 0; i < daysNumber; i++) {
            LogUtils.LOGD(TAG, "The status of " + startTime);
            startTime += Day_Millis;
        }

        GetHistoryParamsEntity getHistoryParamsEntity = new GetHistoryParamsEntity();
        Calendar calendar = Calendar.getInstance();
        // The query window runs from the requested first day to endTime.
        calendar.setTimeInMillis(endTime);
        // SimpleDateFormat uses the default time zone and locale, so both bounds are sent as local
        // wall-clock text.
        getHistoryParamsEntity.setEndData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));

        calendar.setTimeInMillis(firstDay);
        getHistoryParamsEntity.setStartData(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));

        // The history query always asks for this fixed record type.
        getHistoryParamsEntity.setType("adore");

        GetHealthHistoryResultOperation getHealthHistoryResultOperation = new GetHealthHistoryResultOperation();
        getHealthHistoryResultOperation.run(getHistoryParamsEntity, new OperationCallBack<List<HistoryEntity>, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(List<HistoryEntity> entity) {
                // A null or empty result adds nothing, so the list stays empty.
                if (entity != null && entity.size() > 0) {
                    for (HistoryEntity adoreEntity : entity) {

                        MeasurementDataQueryByDay.MeasurementSingleRecord.Builder recordBuilder
                                = MeasurementDataQueryByDay.MeasurementSingleRecord.newBuilder();
                        recordBuilder.setHealthScore(adoreEntity.getHealth_score());

                        // A missing grade becomes "-" so the builder's string setter never
                        // receives null.
                        if (adoreEntity.getHealth_grade() != null) {
                            recordBuilder.setHealthGrade(adoreEntity.getHealth_grade());
                        } else {
                            recordBuilder.setHealthGrade("-");
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        try {
                            // Characters 0 to 9 give the date and 11 to 18 the time, skipping the
                            // separator at index 10, so a value shaped like yyyy-MM-ddXHH:mm:ss...
                            // becomes yyyy-MM-dd HH:mm:ss. Any exception, including one from a
                            // string shorter than 19 characters, leaves date at the moment new
                            // Date() was created.
                            String dateStr = adoreEntity.getDate().substring(0, 10) + " " +
                                    adoreEntity.getDate().substring(11, 19);
                            date = sdf.parse(dateStr);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Start and end are set to the same instant because each entry is a single
                        // measurement.
                        recordBuilder.setStartTime(date.getTime());
                        recordBuilder.setEndTime(date.getTime());

                        MeasurementDataQueryByDay.FieldDetail.Builder fieldDetailBuilder = MeasurementDataQueryByDay.FieldDetail.newBuilder();

                        MeasurementDataQueryByDay.Detail.Builder detailBuilder = MeasurementDataQueryByDay.Detail.newBuilder();
                        // detailBuilder is reused for every field. Adding a protobuf builder stores a
                        // snapshot built at that moment, so each member keeps its own name and
                        // value.
                        detailBuilder.setName("weight");
                        detailBuilder.setValue(adoreEntity.getWeight());
                        // The status is set once for the whole group of scale fields.
                        fieldDetailBuilder.setStatus(2);
                        fieldDetailBuilder.addFieldMember(detailBuilder);

                        detailBuilder.setName("body_water");
                        detailBuilder.setValue(adoreEntity.getBody_water());
                        fieldDetailBuilder.addFieldMember(detailBuilder);

                        detailBuilder.setName("body_fat");
                        detailBuilder.setValue(adoreEntity.getBody_fat());
                        fieldDetailBuilder.addFieldMember(detailBuilder);

                        detailBuilder.setName("bone");
                        detailBuilder.setValue(adoreEntity.getBone());
                        fieldDetailBuilder.addFieldMember(detailBuilder);

                        detailBuilder.setName("bmi");
                        detailBuilder.setValue(adoreEntity.getBmi());
                        fieldDetailBuilder.addFieldMember(detailBuilder);

                        detailBuilder.setName("visceral_fat");
                        detailBuilder.setValue(adoreEntity.getVisceral_fat());
                        fieldDetailBuilder.addFieldMember(detailBuilder);

                        detailBuilder.setName("bmr");
                        detailBuilder.setValue(adoreEntity.getBmr());
                        fieldDetailBuilder.addFieldMember(detailBuilder);

                        detailBuilder.setName("muscle_mass");
                        detailBuilder.setValue(adoreEntity.getMuscle_mass());
                        fieldDetailBuilder.addFieldMember(detailBuilder);

                        recordBuilder.setScale(fieldDetailBuilder);
                        recordBuilder.build();

                        // The record is built from recordBuilder's current state, and build() is
                        // then called on the wrapper before it is stored.
                        HealthDataEntity healthDataEntity = new HealthDataEntity(recordBuilder.build());
                        healthDataEntity.build();
                        // Entries go into the list created at the start of this load.
                        healthDataEntityArrayList.add(healthDataEntity);
                    }
                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {

            }
        });


        // Each load passes its own list instance. The check skips delivery after clear() has
        // run or the callback was removed.
        Callback callback = mCallback;
        // The local copy is read once, so clear() nulling the field between the check and the call
        // cannot cause a NullPointerException.
        if (!mStop && callback != null) {
            // firstDay is passed, not the advanced startTime, so the callback receives the range's
            // first day.
            callback.onHealthDataListGet(firstDay, healthDataEntityArrayList);
        }
    }

    // Downloads the health data of the day starting at dayBegin
    public void downloadHealthData(long dayBegin) {
        // The day's start is formatted by a DateFormatUtils helper into the request's date string.
        String curDayBegin = DateFormatUtils.getYearMonthDayHourMinZone(new Date(dayBegin));

        GetHealthResultByDayParamsEntity getHealthResultByDayParamsEntity
                = new GetHealthResultByDayParamsEntity("pb", curDayBegin, 200, 1);
        GetHealthResultByDayOperation getHealthResultByDayOperation = new GetHealthResultByDayOperation();
        // Unlike the range query, this call passes false and the shared mOperationManager, the
        // same manager that clear() clears.
        getHealthResultByDayOperation.run(getHealthResultByDayParamsEntity
                , new OperationCallBack<MeasurementDataQueryByDay.MeasurementDay, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(MeasurementDataQueryByDay.MeasurementDay entity) {
                // entity is used without a null check.
                List<MeasurementDataQueryByDay.MeasurementSingleRecord> list = entity.getArrRecList();
                if (list == null || list.size() == 0) {
                    return;
                }

                for (int i = 0; i < list.size(); i++) {
                    HealthDataEntity healthDataEntity = new HealthDataEntity(list.get(i));
                    healthDataEntity.build();
                    // Records lacking a stage are logged and dropped, so only staged records reach
                    // the list.
                    if (!list.get(i).hasStage()) {
                        LogUtils.LOGE(TAG, "the health data has no stage, ignore it.");
                    } else {
                        // This appends to the shared field rather than to a list of its own, so
                        // these records join whatever list the latest range load created.
                        healthDataEntityArrayList.add(healthDataEntity);
                    }

                }
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent event) {
                // Event codes are compared, so the no-data case gets its own log message; neither
                // failure reaches the callback.
                if (event.getEvent() == DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION.getEvent())
                    LogUtils.LOGE(TAG, "No data found for " + dayBegin);
                else
                    LogUtils.LOGE(TAG, "Meeting error " + event.getEvent() + " when download data of " + dayBegin);
            }
        }, false, mOperationManager);
    }
}

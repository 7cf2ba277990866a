/*
 * Loads one day's health records for the results screen and reports them to the view through
 * HealthResultContract callbacks. getHealthDataByDay posts a message to a private HandlerThread,
 * and that thread's handler runs getHealthDataByDayInternal. getHealthDataByDayInternal either
 * answers from an in-memory per-day cache or runs a GetHealthResultByDayOperation. On success,
 * processMeasurementDayData filters and sorts the records into the cache before the view is told.
 * The cache, the operation manager and the thread live as long as the presenter; destroy clears
 * the manager, drops queued messages and stops the thread.
 */
package com.zalvato.android.dynohome.dyno.results;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetHealthResultByDayOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationManager;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultByDayParamsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for health result.
 */
public class HealthResultPresenter implements HealthResultContract.HealthResultPresenterInt {

    private final String TAG = getClass().getSimpleName();

    HealthResultContract.HealthResultViewInt mHealthResultView;
    private OperationManager mOperationManager;
    /**
     * Lookups match only the exact long passed in, so callers must pass the same start-of-day
     * instant each time to hit an entry.
     */
    private Map<Long, List<HealthDataEntity>> mHealthDataMap;//Map<date(each day),list of HealthDataEntity>
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private final int COMPLETED = 1;
    /**
     * Message code routed to getHealthDataByDayInternal; arg1 carries the device type and obj
     * carries the boxed date, as packed in getHealthDataByDay.
     */
    private final int MSG_GET_HEALTH_DATA = 1;

    public HealthResultPresenter(HealthResultContract.HealthResultViewInt view) {
        mHealthResultView = view;
        mHealthDataMap = new HashMap<>();
        mOperationManager = new OperationManager();
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // Messages are handled on the background looper, so the cache check and fetch run off the
        // calling thread, one request at a time, in posting order.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGD(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case MSG_GET_HEALTH_DATA:
                        long date = (Long) msg.obj;
                        int type = msg.arg1;
                        getHealthDataByDayInternal(date, type);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void start() {

    }

    @Override
    public void getHealthDataByDay(long date, int deviceType) {
        mHandler.sendMessage(Message.obtain(mHandler, MSG_GET_HEALTH_DATA, deviceType, 0, date));
    }

    public void getHealthDataByDayInternal(long date, final int deviceType) {
        LogUtils.LOGD(TAG, "getHealthDataByDayInternal: date = " + date + ", deviceType = " + deviceType);
        long today = DateFormatUtils.getTodayZeroClockCalendar().getTimeInMillis();
        // A cached list is reused only for past days, and a date equal to today's midnight always
        // goes to the server. A day whose earlier fetch stored an empty list still hits the cache,
        // because the empty list is non-null.
        if (mHealthDataMap.get(date) != null && date != today) {
            mHealthResultView.onGetHealthDataByDayFinished(mHealthDataMap.get(date));
        } else {
            GetHealthResultByDayOperation operation = new GetHealthResultByDayOperation();
            String dayString = DateFormatUtils.getYearMonthDayHourMinZone(new Date(date));
            // Client device types 1, 2 and 3 map to server types 0, 1 and 2; any other value stays
            // 0, the same as type 1.
            int serverDeviceType = 0;
            if (deviceType == 1) {
                serverDeviceType = 0;
            } else if (deviceType == 2) {
                serverDeviceType = 1;
            } else if (deviceType == 3) {
                serverDeviceType = 2;
            }
            GetHealthResultByDayParamsEntity paramsEntity = new GetHealthResultByDayParamsEntity("pb", dayString, 200, serverDeviceType);
            operation.run(paramsEntity, new OperationCallBack<MeasurementDataQueryByDay.MeasurementDay, DynoCloudUtils.ErrorEvent>() {
                @Override
                public void onSuccess(MeasurementDataQueryByDay.MeasurementDay measurementDay) {
                    //process measurement data
                    processMeasurementDayData(date, measurementDay, deviceType);
                    // Reads the list just stored under this date, so the view gets an empty list,
                    // not null, when the day had no usable records.
                    mHealthResultView.onGetHealthDataByDayFinished(mHealthDataMap.get(date));
                }

                @Override
                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                    // A no-data error is reported as a finished load with a null list; every other
                    // error passes its event code to the exception callback.
                    if (errorEvent.getEvent() == DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION.getEvent()) {
                        mHealthResultView.onGetHealthDataByDayFinished(null);
                    } else {
                        mHealthResultView.onGetHealthDataByDayException(errorEvent.getEvent());
                    }
                }

            }, mOperationManager);
        }
    }


    @Override
    public void destroy() {
        mOperationManager.clear();
        // Remove all Handler callbacks and messages
        mHandler.removeCallbacksAndMessages(null);
        // mHandlerThread is nulled so that a second destroy skips quit; mHandler itself is kept.
        if(mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    private void processMeasurementDayData(long day, MeasurementDataQueryByDay.MeasurementDay data, int deviceType) {
        List<MeasurementDataQueryByDay.MeasurementSingleRecord> list = data.getArrRecList();
        List<HealthDataEntity> healthDataEntityList = new ArrayList<>();
        // A null or empty record list skips filtering and still stores an empty list for the day,
        // replacing any earlier entry.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                HealthDataEntity healthDataEntity = new HealthDataEntity(list.get(i));
                healthDataEntity.build();
                // Records without a stage are dropped for every device type. For type 1, only
                // stage 1 is kept, so stages 1, 2, 1 leave two entries.
                if (!list.get(i).hasStage()) {
                    LogUtils.LOGE(TAG, "the health data has no stage, ignore it.");
                    continue;
                }
                if (deviceType == 1 && list.get(i).getStage() != 1) {
                    LogUtils.LOGE(TAG, "the health data status is " + list.get(i).getStage() + ", ignore it.");
                    continue;
                }
                healthDataEntity.print();
                healthDataEntityList.add(healthDataEntity);
            }
            Collections.sort(healthDataEntityList, new Comparator<HealthDataEntity>() {
                @Override
                public int compare(HealthDataEntity lhs, HealthDataEntity rhs) {
                    // Sorts ascending by end time; the long difference is reduced to -1, 0 or 1
                    // rather than cast to int, which keeps its sign when it exceeds int range.
                    long result =  lhs.getEndTime() - rhs.getEndTime();
                    return result > 0 ? 1 : (result == 0 ? 0 : -1);
                }
            });
        }
        mHealthDataMap.put(day, healthDataEntityList);
    }
}

/*
 * Fetches a month of health results away from the caller's thread and turns them into calendar
 * days, each with a grade-and-score list. A request is posted to a private HandlerThread, which
 * hands the date string and device type to HealthDataDownloader. Its success callback merges
 * entries for the same day and passes the results to Callback, while failure passes two nulls.
 * clear cancels downloads, drops queued requests, stops the thread and detaches the callback, so
 * it has to be the last call.
 */
package com.zalvato.android.dynohome.dyno.home.calendar;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.dyno.home.calendar.CalendarContract.HealthResultStatus;
import com.zalvato.android.dynohome.model.healthresult.model.HealthDataDownloader;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils.ErrorEvent;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.sensordata.CalendarMonthData;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;
import static com.zalvato.android.dynohome.utils.LogUtils.makeLogTag;

public class CalendarModelImpl implements CalendarModel {
    private final String TAG = makeLogTag(getClass().getSimpleName());

    /**
     * Receives the results; clear sets it to null, so a download result that arrives after clear
     * is not delivered.
     */
    private Callback mCallback;
    private HealthDataDownloader mHealthDataDownloader;

    /**
     * Background thread that runs getCalendarMonthDataInternal; it is started in the constructor,
     * quit in clear and then set to null.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Message code for a month request; arg1 carries the device type and obj carries the date
     * string.
     */
    private final int GENERATE_CALENDAR_MONTH_DATA = 1;

    private static final int NORMAL_HIGH = 85;
    private static final int WARNING_HIGH = 60;

    public CalendarModelImpl(Callback callback) {
        mCallback = callback;
        mHealthDataDownloader = new HealthDataDownloader(MainApplication.getInstance());
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        // Bound to the HandlerThread's looper, so handleMessage runs on that thread, not on the
        // thread that calls getCalendarMonthData.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LOGD(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case GENERATE_CALENDAR_MONTH_DATA:
                        String date = (String) msg.obj;
                        int deviceType = msg.arg1;
                        getCalendarMonthDataInternal(date,deviceType);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void getCalendarMonthData(String date,int deviceType) {
        // Only queues the request and returns at once; once clear has quit the looper, the message
        // is not delivered and nothing is fetched.
        Message.obtain(mHandler, GENERATE_CALENDAR_MONTH_DATA, deviceType, 0, date).sendToTarget();
    }

    /**
     * Runs on the HandlerThread and passes the date string to the downloader unchanged. The result
     * comes back through the callback built here, so this method returns before any day list
     * exists.
     */
    private void getCalendarMonthDataInternal(String date,int deviceType) {
        OperationCallBack<CalendarMonthData.CalendarMonth, ErrorEvent> calendarMonthData = new OperationCallBack<CalendarMonthData.CalendarMonth, ErrorEvent>() {
            @Override
            public void onSuccess(CalendarMonthData.CalendarMonth data) {
                LOGD(TAG, "############ successfully get calendar month data: " + data.toString());
                Collection<CalendarDay> dates = new ArrayList<>();
                Map<CalendarDay, List<Integer>> statusMaps = new HashMap<>();

                // y, m and d hold the previous entry's local date. Date.getDate() is 1 to 31, so
                // the zero start never matches and the first entry is always taken. Only adjacent
                // entries on the same day are merged, and the first of them supplies the status:
                // two entries at different times on one day plus one on the next day give two
                // CalendarDay values.
                int y = 0, m = 0, d = 0;
                for (int i = 0; i < data.getDayCount(); i++) {
                    Date date = new Date(data.getDay(i).getDate());
                    // Date counts the year from 1900 and the month from 0, in the default time
                    // zone; 1900 is added to the year, but the month is passed on still
                    // zero-based.
                    int year = date.getYear(), month = date.getMonth(), day = date.getDate();
                    if (year != y || month != m || day != d) {
                        CalendarDay calendarDay = CalendarDay.from(year + 1900, month, day);
                        dates.add(calendarDay);
                        HealthResultStatus status = HealthResultStatus.DEFAULT;
                        // The list is either empty or [grade code, score]; grades A to E map to 1
                        // to 5 and any other grade to 0. Readers that call get(1) need the
                        // two-element form.
                        List<Integer> dataStat = new ArrayList<Integer>();
                        if (data.getDay(i) != null && data.getDay(i).getHealthGrade() != null) {
                            if (data.getDay(i).getHealthGrade().equals("A")) {
                                dataStat.add(1);
                            }else if (data.getDay(i).getHealthGrade().equals("B")) {
                                dataStat.add(2);
                            }else if (data.getDay(i).getHealthGrade().equals("C")) {
                                dataStat.add(3);
                            }else if (data.getDay(i).getHealthGrade().equals("D")) {
                                dataStat.add(4);
                            }else if (data.getDay(i).getHealthGrade().equals("E")) {
                                dataStat.add(5);
                            }else {
                                dataStat.add(0);
                            }
                            int score = data.getDay(i).getHealthScore();
                            dataStat.add( score);
                        }
                        statusMaps.put(CalendarDay.from(year + 1900, month, day), dataStat);
                        y = year;
                        m = month;
                        d = day;
                        LOGD(TAG, "!!!!!!" + year + "/" + month + "/" + day);
                    }
                    LOGD(TAG, "##### number:" + i + " " + year + "-" + month + "-" + day);
                }

                LOGD(TAG, statusMaps.toString());
                // Checked because clear may have set the callback to null while the download was
                // running.
                if (mCallback != null) {
                    mCallback.onCalendarMonthDataGenerated(dates, statusMaps);
                }
            }

            @Override
            public void onFail(ErrorEvent error) {
                LOGE(TAG, "Failed to download health result month data with error code " + error.getErrMsg());
                if (mCallback != null) {
                    // Failure is signalled by two nulls, never by empty collections, so receivers
                    // can test for null.
                    mCallback.onCalendarMonthDataGenerated(null, null);
                }
            }
        };

        mHealthDataDownloader.downloadCalendarMonthData(date,deviceType, calendarMonthData);
    }

    public void clear() {
        LOGD(TAG, "clear");
        // Queued requests are removed before the looper quits, and the callback is detached last.
        mHealthDataDownloader.clearOperations();
        mHandler.removeCallbacksAndMessages(null);
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mCallback = null;
    }
}

/*
 * Publishes the current hour and minute to observers once a minute, driven by a repeating system
 * alarm whose broadcast this module receives itself. Each alarm, and each new registration, builds
 * a fresh DataResource from the "hour:min" string and runs TimeDataCategory on a background
 * thread. The category's callback stores its result in that resource before notifying. Alarm
 * updates go to every observer, while a registration update goes only to the new observer, so it
 * gets a value without waiting for the next minute. start must come before stop.
 */
package com.zalvato.android.dynohome.model.datamodule.time;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.ModuleInterface;
import com.zalvato.android.dynohome.model.datamodule.Observer;
import com.zalvato.android.dynohome.model.datamodule.datacategory.CategoryResultCallback;
import com.zalvato.android.dynohome.model.datamodule.datacategory.TimeDataCategory;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeModule extends ModuleInterface {
    private final String TAG = "TimeModule";
    /**
     * The PendingIntent in setAlarm and the receiver filter in registerReceiver both use this
     * action, so the alarm reaches only this receiver.
     */
    private final String INTENT_ACTION = "com.zalvato.android.dynohome.commonmodule.time.alarm";

    private AlarmManager alarmManager;

    private PendingIntent pendingIntent = null;

    private CopyOnWriteArrayList<Observer> observerList = new CopyOnWriteArrayList<Observer>();

    private BroadcastReceiver mReceiver = new AlarmReceiver();

    /**
     * Replaced on every alarm and every registration. Both notify methods skip it until a category
     * result has been attached.
     */
    private DataResource<String, Integer> data = null;

    @SuppressWarnings("deprecation")
    public TimeModule(Context context) {
        super(context);
    }

    @Override
    public boolean start() {
        LogUtils.LOGI(TAG, "try to start TimeModule...");
        registerReceiver();
        setAlarm();
        return true;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(INTENT_ACTION);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /*
     * Set a repeating alarm every minute, starting at the next full minute
     */
    private void setAlarm() {
        alarmManager = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(INTENT_ACTION);
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient, so adding one to minute 59 rolls into the next hour: 10:59:30 gives
        // 11:00:00. Milliseconds keep their current value.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
        calendar.set(Calendar.SECOND, 0);
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        LogUtils.LOGI(TAG, "the alarm is " + simple.format(calendar.getTime()));
        // RTC_WAKEUP fires on wall-clock time and wakes the device, and 60 * 1000L is the
        // one-minute repeat.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                60 * 1000L, pendingIntent);
    }

    @Override
    public boolean stop() {
        if (alarmManager != null) {
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent = null;
            }
            alarmManager = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so stop must follow start.
        mContext.unregisterReceiver(mReceiver);
        LogUtils.LOGD(TAG, "stop successfully.");
        return true;
    }

    @Override
    synchronized public void notifyObserver() {
        LogUtils.LOGD(TAG, "notifyObserver");
        if (data != null && data.getDataCategory() != null) {
            for (Observer observer : observerList) {
                observer.onNotified(data);
            }
        }
    }

    /*
     * Notify a single observer with the current data
     */
    synchronized private void notifyObserver(Observer observer) {
        LogUtils.LOGD(TAG, "notifyObserver");
        if (data != null && data.getDataCategory() != null) {
            observer.onNotified(data);
        }
    }

    @Override
    synchronized public void registerObserver(Observer observer) {
        LogUtils.LOGI(TAG, "one observer registered for TimeModule: " + observer);
        observerList.add(observer);
        // Gives the new observer an immediate value through its own thread chain instead of
        // leaving it waiting up to a minute for the alarm.
        notifyOneObserver(observer);
    }

    /*
     * Send a thread to update the data and notify the observer
     */
    private void notifyOneObserver(final Observer observer) {
        new Thread() {
            public void run() {
                synchronized (this) {
                    String time = DateFormatUtils.getHourMin();
                    data = new DataResource<String, Integer>(time);
                    analyseData(observer);
                }
            }
        }.start();
    }

    @Override
    synchronized public void unRegisterObserver(Observer observer) {
        LogUtils.LOGD(TAG, "unRegisterObserver: " + observer);
        observerList.remove(observer);
    }

    private void analyseData() {
        LogUtils.LOGD(TAG, "analyseData");
        new Thread() {
            public void run() {
                LogUtils.LOGD(TAG, "analyseData run");
                TimeDataCategory timeDataCategory = new TimeDataCategory(
                        new TimeDataCategoryCallback());
                timeDataCategory.analyseResourceData(data);
            }
        }.start();
    }
    
    /**
     * Passes the observer to TimeDataCategory so the result comes back through
     * onResultUpdate(Observer), which notifies only that observer.
     */
    private void analyseData(final Observer observer) {
        LogUtils.LOGD(TAG, "analyseData");
        new Thread() {
            public void run() {
                LogUtils.LOGD(TAG, "analyseData run");
                TimeDataCategory timeDataCategory = new TimeDataCategory(
                        new TimeDataCategoryCallback());
                timeDataCategory.analyseResourceData(observer, data);
            }
        }.start();
    }

    class TimeDataCategoryCallback extends CategoryResultCallback<Integer> {
        @Override
        public void onResultUpdate() {
            LogUtils.LOGD(TAG, "onResultUpdate");
            data.setDataCategory(this.getCategoryData());
            notifyObserver();
        }
        
        @Override
        public void onResultUpdate(Observer observer) {
            LogUtils.LOGD(TAG, "onResultUpdate for observer: " + observer);
            data.setDataCategory(this.getCategoryData());
            notifyObserver(observer);
        }
    }

    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGI(TAG, "TimeModule alarm is triggered.");
            // With no Handler argument, registerReceiver delivers broadcasts on the main thread;
            // the category analysis itself is moved to a background thread.
            String time = DateFormatUtils.getHourMin();
            LogUtils.LOGD(TAG, "time = " + time);
            data = new DataResource<String, Integer>(time);
            analyseData();
        }

    }

}

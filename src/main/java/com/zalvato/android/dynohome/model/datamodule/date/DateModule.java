/*
 * Keeps the current month, classified by DateDataCategory, and pushes it to registered observers,
 * refreshing it with a daily alarm near midnight. start registers the broadcast receiver and then
 * schedules the alarm; stop cancels the alarm, drops the observers and unregisters the receiver,
 * so it expects start to have run first. The data field is shared by the alarm receiver, the
 * per-registration thread and the analysis callback. Each new month value is first stored with no
 * category and analysed on a background thread, and only when the callback sets the category does
 * notifyObserver deliver it to every observer.
 */
package com.zalvato.android.dynohome.model.datamodule.date;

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
import com.zalvato.android.dynohome.model.datamodule.datacategory.DateDataCategory;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

public class DateModule extends ModuleInterface{
    private final String TAG = "DateModule";
    private final String INTENT_ACTION = "com.zalvato.android.dynohome.commonmodule.date.alarm";

    //observer list
    private CopyOnWriteArrayList<Observer> observerList;

    //use alarmManager to set alarm at each day
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    //alarm receiver
    private BroadcastReceiver mReceiver;

    //the main data the module hold...
    private DataResource<Integer, Integer> data;

    /**
     * Only builds state: no receiver or alarm is active until start, and data stays null until the
     * first observer registers or the alarm fires.
     */
    public DateModule(Context context){
        super(context);
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = null;
        observerList = new CopyOnWriteArrayList<>();
        mReceiver = new AlarmReceiver();

        data = null;
    }

    @Override
    public boolean start() {
        LogUtils.LOGI(TAG, "try to start DateModule...");

        //register the receiver
        registerReceiver();

        //set the alarm
        setAlarm();

        return true;
    }

    /**
     * register the alarm receiver
     */
    private void registerReceiver(){
        // The filter matches only the module's own action, which is the same one setAlarm puts in
        // the pending intent, so the receiver sees just this alarm.
        IntentFilter filter = new IntentFilter(INTENT_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * set the alarm at midnight everyday
     */
    private void setAlarm(){
        Intent intent = new Intent(INTENT_ACTION);
        // Uses request code 0 and no flags; the pending intent is kept in a field so stop can
        // cancel the same alarm.
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //set the calendar to next day 0:00
        calendar.set(Calendar.DATE, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The inexact repeating alarm below starts at that midnight and repeats every
        // INTERVAL_DAY, and RTC_WAKEUP wakes the device, so delivery may drift from exactly 0:00.
        LogUtils.LOGI(TAG, "the alarm for date is " + dateFormat.format(calendar.getTime()));

        //set repeative alarm to trigger at everyday 0:00 (repeat cycle time is 1 day)
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public boolean stop() {
        //cancel the alarm and release observer list
        if (alarmManager != null) {
            // Cancelling needs the same pending intent that setAlarm created; nulling it and the
            // alarm manager makes a second stop skip this block.
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent = null;
            }
            observerList.clear();
            observerList = null;
            alarmManager = null;
        }

        //unregister the alarm receiver
        mContext.unregisterReceiver(mReceiver);
        return true;
    }

    @Override
    public void notifyObserver(){
        // Reads the field once into a local, so a concurrent stop that nulls the field cannot
        // break the loop; iterating a copy-on-write list also tolerates observers being added or
        // removed meanwhile.
        CopyOnWriteArrayList<Observer> list = observerList;
        // Nothing is sent until data exists; the usual caller is the analysis callback, which runs
        // after the category is set.
        if (data == null || list == null)
            return;
        for (Observer o : list) {
            o.onNotified(data);
        }
    }

    @Override
    public synchronized void registerObserver(Observer observer){
        LogUtils.LOGI(TAG, "one observer registered.");
        // The observer is added before its first notification, so if the branch below starts a new
        // analysis, the callback's notifyObserver reaches this observer too.
        observerList.add(observer);
        notifyOneObserver(observer);
    }

    private void notifyOneObserver(final Observer observer){
        new Thread(){

            @Override
            public void run() {
                synchronized (this) {
                    //if some data is updated...
                    if (data != null && data.getDataCategory() != null) {
                        observer.onNotified(data);
                    } else {
                        //get the first data
                        int month = Calendar.getInstance().get(Calendar.MONTH);
                        data = new DataResource<>(month);
                        analyseData();
                    }
                }
            }
        }.start();
    }

    @Override
    public void unRegisterObserver(Observer observer){
        observerList.remove(observer);
    }


    /**
     * data analyse
     */
    private void analyseData(){
        new Thread(){
            @Override
            public void run(){
                // The category comes back through DateDataCategoryCallback rather than as a return
                // value.
                new DateDataCategory(new DateDataCategoryCallback()).analyseResourceData(data);
            }
        }.start();
    }

    /**
     * Callback for date module
     */
    class DateDataCategoryCallback extends CategoryResultCallback<Integer>{

        @Override
        public void onResultUpdate(){
            // Stores the analysed category in the current data and then pushes it to every
            // observer; the cast expects the category data to be an Integer.
            data.setDataCategory((Integer)getCategoryData());
            notifyObserver();
        }
    }



    /**
     * class for handling the alarm broadcast
     */
    class AlarmReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGI(TAG, "DateModule alarm is triggered.");
            int month = Calendar.getInstance().get(Calendar.MONTH);
            // Replaces the data with one that holds only the month; observers hear of it only
            // after the analysis callback fills in the category.
            data = new DataResource<>(month);
            analyseData();
        }
    }
}

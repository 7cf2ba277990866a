/*
 * Collects health readings delivered by an app-only broadcast, analyses each one on a background
 * thread and pushes the result to registered observers. start registers the receiver and stop
 * unregisters it, so stop must follow a start. Each received entity becomes the shared data field.
 * HealthDataCategory works on that field, and its callback attaches the category result before
 * notifying every observer. A newly registered observer gets the current data on its own thread,
 * but only once a category has been attached.
 */
package com.zalvato.android.dynohome.model.datamodule.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.ModuleInterface;
import com.zalvato.android.dynohome.model.datamodule.Observer;
import com.zalvato.android.dynohome.model.datamodule.datacategory.CategoryResultCallback;
import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.ReceiverUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class HealthModule extends ModuleInterface{
    private final String TAG = "HealthModule";

    //observer list
    private CopyOnWriteArrayList<Observer> observerList;

    //health data receiver
    private BroadcastReceiver mReceiver;

    //the main data the module hold...
    private DataResource<HealthDataEntity, HealthDataCategoryEntity> data;

    /**
     * constructor
     * @param context context for module
     */
    public HealthModule(Context context){
        super(context);
        observerList = new CopyOnWriteArrayList<>();
        mReceiver = new HealthReceiver();
        data = null;
    }

    @Override
    public boolean start() {
        LogUtils.LOGI(TAG, "try to start HealthModule...");

        //register the receiver
        registerReceiver();

        return true;
    }

    /**
     * register the health data receiver
     */
    private void registerReceiver(){
        // The action string must equal the action of the sending intent, otherwise onReceive never
        // fires.
        IntentFilter filter = new IntentFilter("com.zalvato.android.dynohome.capture.module.CaptureManager.HEALTH_DATA");
        ReceiverUtils.registerAppOnlyReceiver(mContext, mReceiver, filter);
    }

    @Override
    public boolean stop() {
        //clear observer list
        observerList.clear();

        //unregister health data receiver
        mContext.unregisterReceiver(mReceiver);
        return true;
    }

    @Override
    public void notifyObserver(){
        // Before the first reading arrives there is nothing to send, so observers stay silent.
        if (data == null)
            return;
        for (Observer o : observerList) {
            o.onNotified(data);
        }
    }

    @Override
    public synchronized void registerObserver(Observer observer){
        LogUtils.LOGI(TAG, "one observer registered for Health Module.");
        observerList.add(observer);
        notifyOneObserver(observer);
    }

    private void notifyOneObserver(final Observer observer){
        new Thread(){
            @Override
            public void run() {
                synchronized (this) {
                    //if data is saved
                    if (data != null && data.getDataCategory() != null) {
                        observer.onNotified(data);
                    } else {
                        //get the last stored health data
                        HealthDataEntity healthDataEntity = queryLastHealthData();
                        // A score of -1 is taken as no valid reading, so nothing is sent and data
                        // stays unset.
                        if (healthDataEntity != null && healthDataEntity.getHealthScore() != -1){
                            data = new DataResource<>(healthDataEntity);
                            observer.onNotified(data);
                        }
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
                // The analysis reports back through HealthDataCategoryCallback rather than a
                // return value, so observers are notified only when the result is ready.
                new HealthDataCategory(new HealthDataCategoryCallback()).analyseResourceData(data);
            }
        }.start();
    }

    private void storeHealthData(){

    }

    private HealthDataEntity queryLastHealthData() {
        return null;
    }

    class HealthDataCategoryCallback extends CategoryResultCallback<HealthDataCategoryEntity>{

        @Override
        public void onResultUpdate(){
            // The category is attached to the same DataResource the observers receive, so
            // notifyObserver sends the reading and its analysis together.
            data.setDataCategory((HealthDataCategoryEntity) getCategoryData());
            storeHealthData();
            notifyObserver();
        }
    }

    /**
     * health data receiver
     */
    class HealthReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGI(TAG, "HealthData Receiver is triggered.");

            // A broadcast without this extra is ignored, leaving the previous data in place.
            HealthDataEntity healthDataEntity = intent.getParcelableExtra("HEALTH_SCAN_DATA");
            if (healthDataEntity == null)
                return;
            // build runs before the entity is wrapped, so both the analysis and the observers see
            // the built entity.
            healthDataEntity.build();
            healthDataEntity.print();
            data = new DataResource<>(healthDataEntity);
            analyseData();
        }
    }

}

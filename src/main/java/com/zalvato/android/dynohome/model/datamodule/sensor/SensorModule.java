/*
 * Reads the device's ambient temperature and relative humidity sensors and keeps the latest
 * rounded values in one SensorEntity. Every ten seconds it publishes a snapshot of that entity to
 * registered observers. The sensor listener writes into mSensorEntity. A self-rescheduling Handler
 * message starts a worker thread, which wraps the entity in a new DataResource and runs
 * SensorDataCategory. That category's callback attaches the result and notifies every observer.
 * start must run before the other calls, and stop ends the polling loop and drops all observers.
 */
package com.zalvato.android.dynohome.model.datamodule.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.ModuleInterface;
import com.zalvato.android.dynohome.model.datamodule.Observer;
import com.zalvato.android.dynohome.model.datamodule.datacategory.CategoryResultCallback;
import com.zalvato.android.dynohome.model.datamodule.datacategory.SensorDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.SensorDataCategoryEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class SensorModule extends ModuleInterface{

    private static final String TAG = LogUtils.makeLogTag(SensorModule.class);

    private static final int INTERVAL_SECONDS = 1 * 1000;
    private static final int INTERVAL_TEN_SECONDS = 10 * 1000;
    private static final int UPDATE_REAL_TIME_WHAT = 1;
    private static final int MAX_DELAY = 1000*1000;
    
    private static final int TRIGER_SENSOR_DATA_UPDATE = 2;
    
    private Sensor mSensorTemp;
    private Sensor mSensorHum;

    private int mTempNew;
    private int mHumNew;

    Handler mHandler;

    /**
     * Created by whichever comes first, the first sensor event or a successful start; both sensors
     * write into this single instance.
     */
    private SensorEntity mSensorEntity;

    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (mSensorEntity == null) {
                mSensorEntity = new SensorEntity();
            }
            if (event.sensor.getType() == Sensor.TYPE_TEMPERATURE
                    || event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                // Adding 0.5 before the int cast rounds to the nearest whole value: 23.6 becomes
                // 24.1 and then 24, while 23.4 becomes 23.9 and then 23.
                mTempNew = (int)(event.values[0]+0.5);
                mSensorEntity.setTemperature(mTempNew);
                Message msg = new Message();
                msg.what = UPDATE_REAL_TIME_WHAT;
                msg.obj = mTempNew;
                mHandler.sendMessage(msg);
            } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
                mHumNew = (int)(event.values[0]+0.5);
                mSensorEntity.setHumidity(mHumNew);
                Message msg = new Message();
                msg.what = UPDATE_REAL_TIME_WHAT;
                msg.obj = mHumNew;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            LogUtils.LOGI(TAG, "onAccuracyChanged");
        }
    };

    private CopyOnWriteArrayList<Observer> mObserverList = new CopyOnWriteArrayList<Observer>();

    private SensorManager mSensorManager;

    private DataResource<SensorEntity, SensorDataCategoryEntity> data = null;
    
    public SensorModule(Context context) {
        super(context);
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public boolean start() {
        boolean ret = false;
        LogUtils.LOGI(TAG, "Try to start Sensor Module...");
        
        // The no-argument Handler binds to the Looper of the thread calling start, so start must
        // run on a Looper thread such as the main thread, and handleMessage runs on that thread
        // too.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case UPDATE_REAL_TIME_WHAT:
                    break;
                case TRIGER_SENSOR_DATA_UPDATE:
                    // Analysis runs on a fresh thread so the Looper thread is not blocked; if no
                    // entity exists yet, that tick publishes nothing.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (mSensorEntity != null) {
                                data = new DataResource<SensorEntity, SensorDataCategoryEntity>(mSensorEntity);
                                analyseData();
                            }
                        }
                        
                    }).start();
                    // Rescheduling from inside the handler repeats the update every ten seconds
                    // until stop removes the pending messages.
                    sendEmptyMessageDelayed(TRIGER_SENSOR_DATA_UPDATE, INTERVAL_TEN_SECONDS);
                    break;
                }
            }
        };
        
        if (mSensorManager != null) {
            // Get Temperature Sensor
            mSensorTemp = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            if (mSensorTemp == null) {
                mSensorTemp = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
            }
            if (mSensorTemp != null) {
                // registerListener takes microseconds, so INTERVAL_SECONDS*1000 is 1,000,000 µs, a
                // one-second sampling period. MAX_DELAY, also 1,000,000 µs, is the latency allowed
                // for batching events. The boolean result only chooses the log message and does
                // not affect ret.
                boolean temp_bm = mSensorManager.registerListener(mListener, mSensorTemp, INTERVAL_SECONDS*1000, MAX_DELAY);
                if (temp_bm) {
                    LogUtils.LOGI(TAG, "Temperature Sensor batch mode enable successfully.");
                } else {
                    LogUtils.LOGE(TAG, "Temperature Sensor batch mode enable failed.");
                }
                // Get Humidity Sensor
                mSensorHum = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
                if (mSensorHum != null) {
                    boolean hum_bm = mSensorManager.registerListener(mListener, mSensorHum, INTERVAL_SECONDS*1000, MAX_DELAY);
                    if (hum_bm) {
                        LogUtils.LOGI(TAG, "Humidity Sensor batch mode enable successfully.");
                    } else {
                        LogUtils.LOGE(TAG, "Humidity Sensor batch mode enable failed.");
                    }
                    if (mSensorEntity == null) {
                        mSensorEntity = new SensorEntity();
                    }
                    // Polling starts only once both sensors are found, and only this path makes
                    // start return true.
                    mHandler.sendEmptyMessage(TRIGER_SENSOR_DATA_UPDATE);
                    ret = true;
                } else {
                    LogUtils.LOGE(TAG, "Get Humidity Sensor failed!");
                }
                
            } else {
                LogUtils.LOGE(TAG, "Get Temperature Sensor failed!");
            }
        } else {
            LogUtils.LOGE(TAG, "Get Sensor Manager failed!");
        }
        return ret;
    }

    @Override
    public boolean stop() {
        // Assumes start has run, since mHandler is created there.
        mSensorManager.unregisterListener(mListener);
        mHandler.removeCallbacksAndMessages(null);
        // After stop the list is null, and notifyObserver's null check keeps a late category
        // callback from failing.
        mObserverList.clear();
        mObserverList = null;
        mHandler = null;
        return true;
    }

    @Override
    public void registerObserver(Observer observer) {
        LogUtils.LOGI(TAG, "One observer registered.");
        mObserverList.add(observer);
    }

    @Override
    public void notifyObserver() {
        // Reading the field once into a local means a concurrent stop cannot null it between the
        // check and the loop. CopyOnWriteArrayList iteration also tolerates observers being added
        // or removed during the loop.
        CopyOnWriteArrayList<Observer> list = mObserverList;
        if (data != null && list != null) {
            for (Observer observer : list) {
                observer.onNotified(data);
            }
        }       
    }
    
    private void notifyOneObserver(final Observer observer) {
        new Thread() {
            public void run() {
                observer.onNotified(data);
            }
        }.start();
    }
    
    @Override
    public void unRegisterObserver(Observer observer) {
        mObserverList.remove(observer);
    }

    @Override
    public DataResource getData() {
        return data;
    }

    /**
     * Reads the data field set by the worker thread. The callback's onResultUpdate then stores the
     * category result into that same field's resource and notifies all observers.
     */
    private void analyseData() {
        SensorDataCategory caegory = new SensorDataCategory(new SensorDataCategoryCallback());
        caegory.analyseResourceData(data);
    }
    
    class SensorDataCategoryCallback extends CategoryResultCallback<SensorDataCategoryEntity> {

        @Override
        public void onResultUpdate() {
            data.setDataCategory(this.getCategoryData());
            notifyObserver();
        }
    }
}

/*
 * Fills the view with a background image chosen from the current weather condition and whether it
 * is day or night. The constructor reads the current data from the "WeatherModule" and paints it
 * once. While attached, observers on the weather and time modules request repaints: weather data
 * replaces the stored condition, and a time value equal to TIME_DIVIDER triggers a repaint with
 * the stored condition. Both go through a handler on the main looper, so the image is changed on
 * the UI thread, and detaching removes both observers.
 */
package com.zalvato.android.dynohome.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.ModuleInterface;
import com.zalvato.android.dynohome.model.datamodule.ModuleManager;
import com.zalvato.android.dynohome.model.datamodule.Observer;
import com.zalvato.android.dynohome.model.datamodule.time.TimeUtils;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherEntity;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherUtils;
import com.zalvato.android.dynohome.model.healthtips.TipsMaterial;
import com.zalvato.android.dynohome.utils.LogUtils;

public class WeatherBackgroundView extends FrameLayout {
    
    private static final String TAG = "WeatherBackgroundView";
    
    /**
     * Compared to the time module's string value by exact equality, so only that one value
     * triggers a repaint.
     */
    private static final String TIME_DIVIDER = "18:00";
    
    private static final int MSG_UPDATE_WEATHER = 0;
    
    private ImageView backgroundImage;
    
    private View view;

    private ModuleManager moduleManager;
    
    private Observer weatherObserver;
    
    private ModuleInterface weatherModule;
    
    private Observer timeObserver;
    
    private ModuleInterface timeModule;
    
    /**
     * -1 means no known condition, which selects the default background.
     */
    private int iWeatherCondition = -1;
    
    private Handler mHandler;
    
    public WeatherBackgroundView(Context context) {
        super(context);
        init(context);
    }

    public WeatherBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.ui_weather_background_view, this);
        backgroundImage = (ImageView) view.findViewById(R.id.background_image);
        
        // Bound to the main looper, so updateBackgroundWeather runs on the UI thread whatever
        // thread posts the message.
        mHandler = new Handler(Looper.getMainLooper()){
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                case MSG_UPDATE_WEATHER:
                    updateBackgroundWeather();
                    break;
                }
            };
        };
        
        //get current weather conditon
        moduleManager = ModuleManager.getModuleManager();
        weatherModule = moduleManager.getModule("WeatherModule");
        DataResource dataResource = weatherModule.getData();
        // Paints from the data already held by the module, so the view shows a background before
        // any notification arrives.
        iWeatherCondition = getWeatherCondition(dataResource);
        updateBackgroundWeather();
        
    }
    
    private int getWeatherCondition(DataResource data){
        // Stays -1 when the resource or its entity is null. Otherwise the data must be a
        // WeatherEntity, whose condition WeatherUtils maps to an index.
        int iWeatherCondition = -1;
        if(data != null){
            WeatherEntity weatherEntity = (WeatherEntity) data.getData();
            if(weatherEntity != null){
                iWeatherCondition = WeatherUtils.getWeatherCondtion(weatherEntity.getCondition());
            }
        }
        
        return iWeatherCondition;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerWeatherModule();
        registerTimeModule();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes both observers before the view is detached, in the reverse order of
        // registration.
        unregisterTimeModule();
        unregisterWeatherModule();
        super.onDetachedFromWindow();
    }
    
    /**
     * Repaints from the stored condition without fetching new data.
     */
    public void update(){
        updateBackgroundWeather();
    }

    private void updateBackgroundWeather() {
        // The condition indexes the day or night background array. A negative value logs an error
        // and uses the default drawable in either case.
        if (TimeUtils.isDayTime()) {
            if (iWeatherCondition >= 0) {
                backgroundImage
                        .setImageResource(TipsMaterial.dayTimeWeatherHomeBackground[iWeatherCondition]);
            } else {
                backgroundImage.setImageResource(R.drawable.common_background_default_weather);
                LogUtils.LOGE(TAG, "Wrong weather condition.");
            }
        } else {
            if (iWeatherCondition >= 0) {
                backgroundImage
                        .setImageResource(TipsMaterial.nightWeatherHomeBackground[iWeatherCondition]);
            } else {
                backgroundImage.setImageResource(R.drawable.common_background_default_weather);
                LogUtils.LOGE(TAG, "Wrong weather condition.");
            }
        }
    }

    private void registerWeatherModule(){
        moduleManager = ModuleManager.getModuleManager();
        weatherModule = moduleManager.getModule("WeatherModule");
        // A new observer is made on each attach and kept in the field, so unregisterWeatherModule
        // removes the same instance that was registered.
        weatherObserver = new Observer() {
            
            @Override
            public void onNotified(DataResource data) {
                LogUtils.LOGD(TAG, "Weather data onNotified " + data);
                iWeatherCondition = getWeatherCondition(data);
                // The condition is updated here and then drawn through the main-thread handler.
                mHandler.sendEmptyMessage(MSG_UPDATE_WEATHER);
            }
        };
        
        weatherModule.registerObserver(weatherObserver);
    }
    
    private void unregisterWeatherModule(){
        weatherModule.unRegisterObserver(weatherObserver);
    }
    
    
    private void registerTimeModule(){
        LogUtils.LOGD(TAG, "registerTimeModule");
        moduleManager = ModuleManager.getModuleManager();
        timeModule = moduleManager.getModule("TimeModule");
        // Other time values are only logged; the repaint reuses the stored weather condition.
        timeObserver = new Observer(){

            @Override
            public void onNotified(DataResource data) {
                String mTime = (String) data.getData();
                LogUtils.LOGD(TAG, "mTime = " + mTime);
                if (mTime != null && mTime.equals(TIME_DIVIDER)) {
                    LogUtils.LOGD(TAG, "Time changed between day and night, update weather background");
                    mHandler.sendEmptyMessage(MSG_UPDATE_WEATHER);
                }
            }
            
        };
        
        timeModule.registerObserver(timeObserver);
    }
    
    private void unregisterTimeModule(){
        LogUtils.LOGD(TAG, "unregisterTimeModule");
        timeModule.unRegisterObserver(timeObserver);
    }
    
    
}

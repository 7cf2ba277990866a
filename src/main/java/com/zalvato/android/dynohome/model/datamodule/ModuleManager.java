/*
 * Owns one map from module name to ModuleInterface and runs the lifecycle of every data module.
 * start reads the application mode to pick a set (real modules, all mock modules, or mock time
 * with real others), then starts each entry; stop stops each entry and empties the map. Callers
 * look modules up by the name constants. The map's contents are the only record of whether the set
 * is running, which DataModule reads through hasModule. restartOneModule and restartTimeModule
 * cycle or replace single entries in place.
 */
package com.zalvato.android.dynohome.model.datamodule;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.model.datamodule.date.DateModule;
import com.zalvato.android.dynohome.model.datamodule.date.MockDateModule;
import com.zalvato.android.dynohome.model.datamodule.health.HealthModule;
import com.zalvato.android.dynohome.model.datamodule.health.MockHealthModule;
import com.zalvato.android.dynohome.model.datamodule.sensor.SensorModule;
import com.zalvato.android.dynohome.model.datamodule.time.MockTimeModule;
import com.zalvato.android.dynohome.model.datamodule.time.TimeModule;
import com.zalvato.android.dynohome.model.datamodule.weather.MockWeatherModule;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherModule;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
    
    private final String TAG = "ModuleManager";
    
    /**
     * Map keys; every builder also sets them as module names, so lookups and log lines use the
     * same text.
     */
    public static final String TIME_MODULE = "TimeModule";
    public static final String DATE_MODULE = "DateModule";
    public static final String WEATHER_MODULE = "WeatherModule";
    public static final String SENSOR_MODULE = "SensorModule";
    public static final String HEALTH_MODULE = "HealthModule";

    private static ModuleManager mModuleManager = null;
    private HashMap<String, ModuleInterface> mModuleList = new HashMap<String, ModuleInterface>();

    private ModuleManager() {
        
    }
    
    /**
     * Created on the first call and the same instance returned on every later call.
     */
    public static ModuleManager getModuleManager() {
        if (null == mModuleManager) {
            mModuleManager = new ModuleManager();
        }
        return mModuleManager;
    }
    
    // mode 0: normal, 2: quick, 1: mock
    private void startModules() {
        // Any mode other than 0, 1 or 2 builds no modules, leaving start with an empty map.
        if (MainApplication.getInstance().getMode() == 0) {
            startNormalModules();
        }else if (MainApplication.getInstance().getMode() == 2) {
            startQuickModules();
        }else if (MainApplication.getInstance().getMode() == 1) {
            startMockModules();
        }
    }

    private void startNormalModules() {
        TimeModule timeModule = new TimeModule(MainApplication.getInstance()
                .getApplicationContext());
        timeModule.setModuleName(TIME_MODULE);
        mModuleList.put(TIME_MODULE, timeModule);

        DateModule dateModule = new DateModule(MainApplication.getInstance()
                .getApplicationContext());
        dateModule.setModuleName(DATE_MODULE);
        mModuleList.put(DATE_MODULE, dateModule);

        WeatherModule weatherModule = new WeatherModule(
                MainApplication.getInstance().getApplicationContext());
        weatherModule.setModuleName(WEATHER_MODULE);
        mModuleList.put(WEATHER_MODULE, weatherModule);
        
        SensorModule sensorModule = new SensorModule(
                MainApplication.getInstance().getApplicationContext());
        sensorModule.setModuleName(SENSOR_MODULE);
        mModuleList.put(SENSOR_MODULE, sensorModule);
        
        HealthModule healthModule = new HealthModule(
                MainApplication.getInstance().getApplicationContext());
        healthModule.setModuleName(HEALTH_MODULE);
        mModuleList.put(HEALTH_MODULE, healthModule);
    }

    /**
     * Mock mode registers four modules and puts nothing under SENSOR_MODULE, so getModule returns
     * null for that name.
     */
    private void startMockModules() {
        MockTimeModule mockmocktimemodule = new MockTimeModule(MainApplication
                .getInstance().getApplicationContext(), "mocktimemodule.xml");
        mockmocktimemodule.setModuleName(TIME_MODULE);
        mModuleList.put(TIME_MODULE, mockmocktimemodule);

        MockDateModule mockdatemodule = new MockDateModule(MainApplication
                .getInstance().getApplicationContext(),
                "mockdatemodule.xml");
        mockdatemodule.setModuleName(DATE_MODULE);
        mModuleList.put(DATE_MODULE, mockdatemodule);

        MockWeatherModule mW = new MockWeatherModule(MainApplication
                .getInstance().getApplicationContext(), "mockweathermodule.xml");
        mW.setModuleName(WEATHER_MODULE);
        mModuleList.put(WEATHER_MODULE, mW);

        MockHealthModule mockhealthmodule = new MockHealthModule(MainApplication
                .getInstance().getApplicationContext(), "mockhealthmodule.xml");
        mockhealthmodule.setModuleName(HEALTH_MODULE);
        mModuleList.put(HEALTH_MODULE, mockhealthmodule);

    }
    
    /**
     * Only time is replayed from XML here; date, weather, sensor and health use the real modules.
     */
    private void startQuickModules() {

        MockTimeModule mockmocktimemodule = new MockTimeModule(MainApplication
                .getInstance().getApplicationContext(), "mocktimemodule.xml");
        mockmocktimemodule.setModuleName(TIME_MODULE);
        mModuleList.put(TIME_MODULE, mockmocktimemodule);

        DateModule dateModule = new DateModule(MainApplication.getInstance()
                .getApplicationContext());
        dateModule.setModuleName(DATE_MODULE);
        mModuleList.put(DATE_MODULE, dateModule);

        WeatherModule weatherModule = new WeatherModule(
                MainApplication.getInstance().getApplicationContext());
        weatherModule.setModuleName(WEATHER_MODULE);
        mModuleList.put(WEATHER_MODULE, weatherModule);

        SensorModule sensorModule = new SensorModule(MainApplication
                .getInstance().getApplicationContext());
        sensorModule.setModuleName(SENSOR_MODULE);
        mModuleList.put(SENSOR_MODULE, sensorModule);

        HealthModule healthModule = new HealthModule(MainApplication
                .getInstance().getApplicationContext());
        healthModule.setModuleName(HEALTH_MODULE);
        mModuleList.put(HEALTH_MODULE, healthModule);
    }
    
    /**
     * Stops and restarts the same instance; for MockModuleBase subclasses stop removes every
     * observer, so observers must register again afterwards.
     */
    public void restartOneModule(String moduleName){
        if (hasModule(moduleName)) {
            mModuleList.get(moduleName).stop();
            mModuleList.get(moduleName).start();
        }
    }
    
    /**
     * Mode 0 installs a TimeModule and mode 2 a MockTimeModule, matching the normal and quick
     * sets; any other value leaves no time module. Observers of the old instance are not moved to
     * the new one.
     */
    public void restartTimeModule(int mode){
        if (hasModule(ModuleManager.TIME_MODULE)) {
            mModuleList.get(TIME_MODULE).stop();
            removeModule(TIME_MODULE);
        }
        if (mode == 0) {
            TimeModule module = new TimeModule(MainApplication.getInstance()
                    .getApplicationContext());
            module.setModuleName(TIME_MODULE);
            mModuleList.put(TIME_MODULE, module);
            module.start();
        }else if (mode == 2) {
            MockTimeModule mockmocktimemodule = new MockTimeModule(MainApplication
                    .getInstance().getApplicationContext(), "mocktimemodule.xml");
            mockmocktimemodule.setModuleName(TIME_MODULE);
            mModuleList.put(TIME_MODULE, mockmocktimemodule);
            mockmocktimemodule.start();
        }
        
    }

    /**
     * startModules puts fresh instances into the map and replaces any with the same key, which is
     * why DataModule calls this only while TIME_MODULE is absent.
     */
    public void start() {
        if (null == mModuleList) 
            return;
        startModules();
        // HashMap order is unspecified, so modules start in no fixed order; a failed start is only
        // logged and the loop goes on.
        for (Map.Entry<String, ModuleInterface> entry : mModuleList
                .entrySet()) {
            if (!entry.getValue().start()) {
                LogUtils.LOGE(TAG, "Failed to start " + entry.getValue().getModuleName());
                continue;
            }else {
                LogUtils.LOGI(TAG, "Successfully to start " + entry.getValue().getModuleName());
            }
        }
    }

    public void stop() {
        if (null == mModuleList) 
            return;
        for (Map.Entry<String, ModuleInterface> entry : mModuleList
                .entrySet()) {
            if (!entry.getValue().stop()) {
                LogUtils.LOGE(TAG, "Failed to stop " + entry.getValue().getModuleName());
                continue;
            }else {
                LogUtils.LOGI(TAG, "Successfully to stop " + entry.getValue().getModuleName());
            }
        }
        // Emptied after stopping, so hasModule returns false for every name and a later start
        // builds new instances.
        mModuleList.clear();
    }
    
    public ModuleInterface getModule(String moduleName){
        return mModuleList.get(moduleName);
    }
    
    public boolean hasModule(String moduleName){
        return mModuleList.containsKey(moduleName); 
    }
    
    public void addModule(ModuleInterface module){
        // Keyed by the module's own name, so setModuleName must be called first; an existing entry
        // under that name is replaced.
        mModuleList.put(module.getModuleName(), module);
    }
    
    /**
     * The argument is a map key such as TIME_MODULE.
     */
    public void removeModule(String className){
        mModuleList.remove(className);
    }
}

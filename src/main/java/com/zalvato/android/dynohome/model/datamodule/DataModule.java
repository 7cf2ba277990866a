/*
 * Holds one process-wide facade that starts the module manager, attaches an observer to each of
 * the five data modules (time, date, weather, sensor, health) and caches the latest DataResource
 * each one reports. Modules push values through Observer.onNotified into the per-type fields, and
 * callers pull them by DataType with getData or registerNotify. init must run before any read, and
 * a field stays null until its module has notified. destroy detaches the observers in reverse
 * order and then stops the manager.
 */
package com.zalvato.android.dynohome.model.datamodule;

public class DataModule {

    /**
     * Keys for getData and registerNotify; each constant selects one cached field below.
     */
    public enum DataType {
        TIME, 
        DATE, 
        WEATHER, 
        SENSOR, 
        HEALTH
    }

    /**
     * Receives the cached DataResource from registerNotify, which is null if the module has not
     * notified yet.
     */
    public interface Callback {
        void onNotify(DataResource data); 
    }
    
    /**
     * Holder idiom: the JVM creates sInstance when this nested class is first loaded on the first
     * getInstance call, and class initialisation runs only once.
     */
    private static class DataModuleHolder {
        private static final DataModule sInstance = new DataModule();
    }

    private DataModule() {

    }

    public static DataModule getInstance() {
        return DataModuleHolder.sInstance;
    }

    private ModuleManager moduleManager;
    private ModuleInterface timeModule;
    private ModuleInterface dateModule;
    private ModuleInterface weatherModule;
    private ModuleInterface sensorModule;
    private ModuleInterface healthModule;

    /**
     * Kept so destroy can unregister the exact instances that init registered.
     */
    private Observer timeObserver;
    private Observer dateObserver;
    private Observer weatherObserver;
    private Observer sensorObserver;
    private Observer healthObserver;
    
    /**
     * Written from whichever thread the module notifies on.
     */
    private DataResource timeData;
    private DataResource dateData;
    private DataResource weatherData;
    private DataResource sensorData;
    private DataResource healthData;

    /**
     * The manager is fetched and started first because each following step looks its module up in
     * it.
     */
    public void init() {
        initModuleManager();

        initTimeModule();

        initDateModule();

        initWeatherModule();

        initSensorModule();

        initHealthModule();
    }

    /**
     * Observers are removed while their modules are still in the manager; stopping the manager
     * afterwards empties its module map.
     */
    public void destroy() {
        destroyHealthModule();

        destroySensorModule();

        destroyWeatherModule();

        destroyDateModule();

        destroyTimeModule();

        destroyModuleManager();
    }

    /**
     * @return DataResource, contains data and category 
     */
    public DataResource getData(DataType event){
        DataResource data = null;
        switch (event) {
        case TIME:
            data = timeData;
            break;
        case DATE:
            data = dateData;
            break;
        case WEATHER:
            data = weatherData;
            break;
        case SENSOR:
            data = sensorData;
            break;
        case HEALTH:
            data = healthData;
            break;
        default:
            break;
        }
        return data;
    }
    
    /**
     * register a Callback and it should call notify once callback be registeded.
     * eg:
     *      DataModule.getInstance().registerNotify(DataModule.DataType.WEATHER, new DataModule.Callback() {
     *          @Override
     *          public void onNotify(DataResource data) {
     *
     *          }
     *      });
     */
    public void registerNotify(DataType event, Callback callback){
        // The callback runs once, synchronously on the caller's thread, with the value cached
        // right now; it is not stored, so later updates do not reach it.
        switch (event) {
        case TIME:
            callback.onNotify(timeData);
            break;
        case DATE:
            callback.onNotify(dateData);
            break;
        case WEATHER:
            callback.onNotify(weatherData);
            break;
        case SENSOR:
            callback.onNotify(sensorData);
            break;
        case HEALTH:
            callback.onNotify(healthData);
            break;
        default:
            break;
        }
    }
    
    private void initModuleManager(){
        moduleManager = ModuleManager.getModuleManager();
        // TIME_MODULE presence marks a running manager; ModuleManager.stop clears the map, so
        // after a stop this check starts it again.
        if (!moduleManager.hasModule(ModuleManager.TIME_MODULE)) {
            moduleManager.start();
        }
    }
    
    private void initTimeModule(){
        timeModule = moduleManager.getModule(ModuleManager.TIME_MODULE);
        // MockModuleBase notifies inside registerObserver when it already holds data, so timeData
        // can be set during registration itself.
        timeObserver = new Observer() {
            @Override
            public void onNotified(DataResource data) {
                timeData = data;
            }
        };
        timeModule.registerObserver(timeObserver);
    }
    
    private void initDateModule(){
        dateModule = moduleManager.getModule(ModuleManager.DATE_MODULE);
        dateObserver = new Observer() {
            @Override
            public void onNotified(DataResource data) {
                dateData = data;
            }
        };
        dateModule.registerObserver(dateObserver);
    }
    
    private void initWeatherModule(){
        weatherModule = moduleManager.getModule(ModuleManager.WEATHER_MODULE);
        weatherObserver = new Observer() {
            @Override
            public void onNotified(DataResource data) {
                weatherData = data;
            }
        };
        weatherModule.registerObserver(weatherObserver);
    }
    
    private void initSensorModule(){
        sensorModule = moduleManager.getModule(ModuleManager.SENSOR_MODULE);
        sensorObserver = new Observer() {
            @Override
            public void onNotified(DataResource data) {
                sensorData = data;
            }
        };
        sensorModule.registerObserver(sensorObserver);
    }
    
    private void initHealthModule(){
        healthModule = moduleManager.getModule(ModuleManager.HEALTH_MODULE);
        healthObserver = new Observer() {
            @Override
            public void onNotified(DataResource data) {
                healthData = data;
            }
        };
        healthModule.registerObserver(healthObserver);
    }
    
    private void destroyModuleManager(){
        // The null check covers destroy without init; the TIME_MODULE test skips stop when an
        // earlier stop already emptied the map.
        if (null != moduleManager && moduleManager.hasModule(ModuleManager.TIME_MODULE)) {
            moduleManager.stop();
        }
    }
    
    private void destroyTimeModule(){
        timeModule.unRegisterObserver(timeObserver);
    }
    
    private void destroyDateModule(){
        dateModule.unRegisterObserver(dateObserver);
    }
    
    private void destroyWeatherModule(){
        weatherModule.unRegisterObserver(weatherObserver);
    }
    
    private void destroySensorModule(){
        sensorModule.unRegisterObserver(sensorObserver);
    }
    
    private void destroyHealthModule(){
        healthModule.unRegisterObserver(healthObserver);
    }
}

/*
 * Fetches current weather from the Yahoo weather client, converts it into a WeatherEntity, and
 * pushes the result to registered observers. Fetching and category analysis run as messages on a
 * private HandlerThread. A successful fetch queues the next one an hour later. A null result or a
 * no-network error queues a retry ten seconds later. gotWeatherInfo wraps the entity in a new
 * DataResource and posts ANALYSE_DATA. The category callback then attaches the category result and
 * notifies every observer. A broadcast of ACTION_UPDATE_WEATHER clears the data and refetches at
 * once. stop removes pending messages, ends the thread and unregisters the receiver.
 */
package com.zalvato.android.dynohome.model.datamodule.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.ModuleInterface;
import com.zalvato.android.dynohome.model.datamodule.Observer;
import com.zalvato.android.dynohome.model.datamodule.datacategory.CategoryResultCallback;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategoryEntity;
import com.zalvato.android.dynohome.model.network.weather.WeatherInfo;
import com.zalvato.android.dynohome.model.network.weather.YahooWeather;
import com.zalvato.android.dynohome.model.network.weather.YahooWeatherConsts;
import com.zalvato.android.dynohome.model.network.weather.YahooWeatherExceptionListener;
import com.zalvato.android.dynohome.model.network.weather.YahooWeatherInfoListener;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherModule extends ModuleInterface implements YahooWeatherInfoListener {

    private final String TAG = "WeatherModule";

    /**
     * Message codes handled by mHandler. Each value must stay distinct, or the switch sends one
     * kind of work down the other's path.
     */
    private final int UPDATE_WEATHER_DATA = 0;
    private final int ANALYSE_DATA = 1;


    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour between successful refreshes.
     */
    private final int UPDATE_WEATHER_INTERVAL = 60 * 60 * 1000;
    //If failed, retry download data in 10 seconds
    private final int DELAY_RETRY_WEATHER = 10 * 1000;

    Context mContext;

    /**
     * CopyOnWriteArrayList lets observers register or unregister while notifyObserver iterates.
     * Iteration walks a snapshot, so no ConcurrentModificationException is thrown.
     */
    private CopyOnWriteArrayList<Observer> observerList;

    private YahooWeather mYahooWeather;
    private YahooWeatherExceptionListener exceptionListener;

    private WeatherEntity mWeatherEntity;
    DataResource<WeatherEntity, WeatherDataCategoryEntity> data;

    private HandlerThread mThread = null;
    private Handler mHandler = null;

    public WeatherModule(Context context) {
        super(context);

        mContext = context;
        observerList =  new CopyOnWriteArrayList<Observer>();

        mYahooWeather = YahooWeather.getInstance(5000, 5000, true);
        // Only the no-network case schedules a retry. The other three failures just log, so after
        // them this class queues no further fetch until a broadcast arrives or start is called
        // again.
        exceptionListener = new YahooWeatherExceptionListener() {

            @Override
            public void onNoNetwork(Exception e) {
                LogUtils.LOGE(TAG, "onNoNetwork, please check network connection");
                retryUpdateWeather();
            }

            @Override
            public void onFailConnection(Exception e) {
                LogUtils.LOGE(TAG, "onFailConnection, please check network connection");
            }

            @Override
            public void onFailParsing(Exception e) {
                LogUtils.LOGE(TAG, "onFailParsing, please check Yahoo Weather Service");
            }

            @Override
            public void onFailFindLocation(Exception e) {
                LogUtils.LOGE(TAG, "onFailFindLocation, please check location setting");
            }
        };

        mYahooWeather.setExceptionListener(exceptionListener);
        mWeatherEntity = null;
        data = null;

        // Every UPDATE_WEATHER_DATA and ANALYSE_DATA message runs in order on this single
        // background thread, off the caller's thread.
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                LogUtils.LOGI(TAG, "handleMessage " + msg.what);
                switch (msg.what) {
                    case UPDATE_WEATHER_DATA:
                        updateWeather();
                        break;
                    case ANALYSE_DATA:
                        // data is read once into a local variable, because the broadcast receiver
                        // can set the field to null from another thread between the check and the
                        // use.
                        DataResource<WeatherEntity, WeatherDataCategoryEntity> current = data;
                        if (current != null) {
                            WeatherDataCategory dataCategory = new WeatherDataCategory(new WeatherDataCategoryCallback());
                            dataCategory.analyseResourceData(current);
                        }
                        break;
                    default:
                        LogUtils.LOGE(TAG, "unknown message " + msg.what);
                        break;
                }
            }
        };

        // The receiver is registered here and unregistered in stop. Android rejects unregistering
        // a receiver that is not registered, so stop should run only once per instance.
        IntentFilter filter = new IntentFilter(WeatherUtils.ACTION_UPDATE_WEATHER);
        context.registerReceiver(mReceiver, filter);
    }

    @Override
    public boolean start() {

        LogUtils.LOGI(TAG, "try to start WeatherModule...");
        // The first fetch runs right away on the handler thread. Later fetches are scheduled from
        // gotWeatherInfo or retryUpdateWeather.
        mHandler.sendEmptyMessage(UPDATE_WEATHER_DATA);

        return true;
    }

    private void updateWeather() {
        LogUtils.LOGD(TAG, "#########updateWeather request!");

        // Only enable query by city name mode
        mYahooWeather.setNeedDownloadIcons(false);
        // Temperatures are requested in Fahrenheit and converted to Celsius in gotWeatherInfo with
        // WeatherUtils.turnFtoC.
        mYahooWeather.setUnit(YahooWeather.UNIT.FAHRENHEIT);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);

        // City and country come from saved preferences. The second argument is the value used when
        // nothing is stored.
        String cityName = (String)SPUtils.get("KEY_LOCATION_CITY_NAME", "San Jose");
        String countryStr = (String)SPUtils.get("KEY_LOCATION_COUNTRY_NAME", "USA");

        // Taipei is queried with the localized country name
        try {
            // The resource lookup sits inside try/catch, so a failure there keeps the preference
            // country and the query still runs.
            if (cityName.equals(mContext.getResources().getString(R.string.city_taipei))) {
                countryStr = mContext.getResources().getString(R.string.country_taiwan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing this makes gotWeatherInfo the receiver of the result, whether it is a
        // WeatherInfo or null.
        mYahooWeather.queryYahooWeatherByPlaceName(mContext, cityName, countryStr, this);
    }


    @Override
    public boolean stop() {
        if (mThread != null) {
            // Pending fetches and analyses are removed before the looper quits, so none of them
            // runs after stop. Setting mHandler to null turns the later retryUpdateWeather and
            // analyseData calls into no-ops through their null checks.
            mHandler.removeCallbacksAndMessages(null);
            mThread.quit();
            mThread = null;
            mHandler = null;
        }

        mContext.unregisterReceiver(mReceiver);

        return true;
    }

    @Override
    public void notifyObserver() {

        // Runs on the caller's thread and does nothing while data is null, which is the case
        // before the first result and after a location broadcast.
        if (data != null) {
            for (Observer o : observerList) {
                o.onNotified(data);
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void registerObserver(Observer observer) {
        LogUtils.LOGI(TAG, "one observer registered for weather module.");
        observerList.add(observer);
        // The check is on mWeatherEntity, but notifyOneObserver also needs data. After a location
        // broadcast data is null while the entity remains, so a new observer then waits for the
        // next analysis.
        if (mWeatherEntity != null) {
            //this registered observer will aware new coming data For weather
            notifyOneObserver(observer);
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void notifyOneObserver(final Observer observer) {
        // A new thread is started for each such registration. The observer may therefore be called
        // at the same time as a notifyObserver pass on another thread.
        if (data != null) {
            //notify on a separate thread so the caller is not blocked
            new Thread() {
                public void run() {
                    observer.onNotified(data);
                };
            }.start();
        }
    }

    @Override
    public void unRegisterObserver(Observer observer) {
        observerList.remove(observer);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public DataResource getData() {
        return data;
    }

    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo) {

        // A null weatherInfo counts as a failed fetch and leads to a retry ten seconds later.
        if (weatherInfo != null) {
            LogUtils.LOGI(TAG, "Got weather details from Yahoo Weather");
            LogUtils.LOGI(TAG, "weatherInfo: " + weatherInfo);

            //After got data from yahoo, sent a message 1 hour later to update data
            synchronized(this) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(UPDATE_WEATHER_DATA, UPDATE_WEATHER_INTERVAL);
                }
            }

            if (mWeatherEntity ==null) {
                // One entity instance is created lazily and then overwritten in place on every
                // later result.
                mWeatherEntity = new WeatherEntity();
            }
            mWeatherEntity.setCity(weatherInfo.getLocationCity());
            mWeatherEntity.setReceivedDate(weatherInfo.getLastBuildDate());
            mWeatherEntity.setCondition(YahooWeatherConsts.getConditionByCode(weatherInfo.getCurrentCode()));
            // Example: 68 °F gives (68 - 32) * 5 / 9 = 20 °C. Fractions are truncated, so 70 °F
            // gives 21 rather than 21.1.
            mWeatherEntity.setTemperature(WeatherUtils.turnFtoC(weatherInfo.getCurrentTemp()));

            String humidity = weatherInfo.getAtmosphereHumidity();
            // Integer.parseInt throws on a non-integer string such as "55.5".
            mWeatherEntity.setAtomsphereHumidity(Integer.parseInt(humidity));

            String pressure = weatherInfo.getAtmospherePressure();
            // Example: "14.7" gives (int)(14.7 * 51.7149) = 760.
            int int_pressure = WeatherUtils.turnPSItoMMHG(Float.parseFloat(pressure));

            mWeatherEntity.setAtmospherePressure(int_pressure);

            // Forecast dates, conditions and temperatures are copied as returned. Unlike the
            // current temperature, the highs and lows are not run through turnFtoC.
            mWeatherEntity.setForecastDate1(weatherInfo.getForecastInfo1().getForecastDate());
            mWeatherEntity.setForecastCondition1(YahooWeatherConsts.getConditionByCode(weatherInfo.getForecastInfo1().getForecastCode()));
            mWeatherEntity.setForecastTemperatureHigh1(weatherInfo.getForecastInfo1().getForecastTempHigh());
            mWeatherEntity.setForecastTemperatureLow1(weatherInfo.getForecastInfo1().getForecastTempLow());

            mWeatherEntity.setForecastDate2(weatherInfo.getForecastInfo2().getForecastDate());
            mWeatherEntity.setForecastCondition2(YahooWeatherConsts.getConditionByCode(weatherInfo.getForecastInfo2().getForecastCode()));
            mWeatherEntity.setForecastTemperatureHigh2(weatherInfo.getForecastInfo2().getForecastTempHigh());
            mWeatherEntity.setForecastTemperatureLow2(weatherInfo.getForecastInfo2().getForecastTempLow());

            mWeatherEntity.setForecastDate3(weatherInfo.getForecastInfo3().getForecastDate());
            mWeatherEntity.setForecastCondition3(YahooWeatherConsts.getConditionByCode(weatherInfo.getForecastInfo3().getForecastCode()));
            mWeatherEntity.setForecastTemperatureHigh3(weatherInfo.getForecastInfo3().getForecastTempHigh());
            mWeatherEntity.setForecastTemperatureLow3(weatherInfo.getForecastInfo3().getForecastTempLow());

            mWeatherEntity.setForecastDate3(weatherInfo.getForecastInfo3().getForecastDate());
            mWeatherEntity.setForecastCondition3(YahooWeatherConsts.getConditionByCode(weatherInfo.getForecastInfo3().getForecastCode()));
            mWeatherEntity.setForecastTemperatureHigh3(weatherInfo.getForecastInfo3().getForecastTempHigh());
            mWeatherEntity.setForecastTemperatureLow3(weatherInfo.getForecastInfo3().getForecastTempLow());

            mWeatherEntity.setForecastDate1(weatherInfo.getForecastInfo1().getForecastDate());
            mWeatherEntity.setForecastCondition1(YahooWeatherConsts.getConditionByCode(weatherInfo.getForecastInfo1().getForecastCode()));
            mWeatherEntity.setForecastTemperatureHigh1(weatherInfo.getForecastInfo1().getForecastTempHigh());
            mWeatherEntity.setForecastTemperatureLow1(weatherInfo.getForecastInfo1().getForecastTempLow());

            // A new DataResource is created for each result. The analysis then runs on the handler
            // thread, and observers hear of it only through WeatherDataCategoryCallback.
            data = new DataResource<WeatherEntity, WeatherDataCategoryEntity>(mWeatherEntity);
            analyseData();
        } else {
            LogUtils.LOGI(TAG, "Failed to get weather details from Yahoo Weather.");
            retryUpdateWeather();
        }
    }

    private void retryUpdateWeather() {

        LogUtils.LOGI(TAG, "try to get weather again.");
        synchronized(this) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(UPDATE_WEATHER_DATA, DELAY_RETRY_WEATHER);
            }
        }
    }

    private void analyseData() {
        // Synchronizing on this pairs with the other null checks on mHandler, so no message is
        // posted to a handler that stop has already cleared.
        synchronized(this) {
            //If WeatherModule is stopped, do not analyse data
            if (mHandler != null) {
                mHandler.sendEmptyMessage(ANALYSE_DATA);
            }
        }
    }

    /**
     * When the city setting changes, drop the cached data and start to get weather data again
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (WeatherUtils.ACTION_UPDATE_WEATHER.equals(action)) {
                LogUtils.LOGI(TAG, "Receive broadcast in weather");
                // Clearing data stops newly registered observers from receiving data for the old
                // city until the new fetch completes.
                data = null;
                mHandler.sendEmptyMessageDelayed(UPDATE_WEATHER_DATA, 0);//if user change location, update data without delay
            }
        }
    };

    /**
     * Called when WeatherDataCategory finishes. It attaches the category result to the current
     * DataResource and notifies all observers. If data was cleared in the meantime, nothing is
     * sent.
     */
    class WeatherDataCategoryCallback extends CategoryResultCallback<WeatherDataCategoryEntity> {

        @Override
        public void onResultUpdate() {
            DataResource<WeatherEntity, WeatherDataCategoryEntity> current = data;
            if (current != null) {
                current.setDataCategory(getCategoryData());
                notifyObserver();
            }
        }
    };
}

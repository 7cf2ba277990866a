package com.zalvato.android.dynohome.model.network.weather;

/**
 * Receives the result of a YahooWeather query: the parsed weather, or null when the query failed
 * (the YahooWeatherExceptionListener, if set, has been told why just before).
 */
public interface YahooWeatherInfoListener {

    /**
     * Runs on the query's own thread, and is not called at all when there was no network.
     */
    void gotWeatherInfo(WeatherInfo weatherInfo);
}

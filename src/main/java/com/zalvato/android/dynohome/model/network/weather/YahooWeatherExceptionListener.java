package com.zalvato.android.dynohome.model.network.weather;

/**
 * Tells why a YahooWeather query failed.
 */
public interface YahooWeatherExceptionListener {

    /**
     * No active network; the query was not sent and the info listener is not called.
     */
    void onNoNetwork(Exception e);

    /**
     * The weather server could not be reached or did not answer 200.
     */
    void onFailConnection(Exception e);

    /**
     * The answer was not the expected JSON.
     */
    void onFailParsing(Exception e);

    /**
     * The server found no place for the given name.
     */
    void onFailFindLocation(Exception e);
}

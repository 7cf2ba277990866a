package com.zalvato.android.dynohome.model.network.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvato.android.dynohome.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the Yahoo weather query service. A query by place name is sent on its own thread as
 *   GET {base}?q={select * from weather.forecast where woeid in (select woeid from
 *       geo.places(1) where text="{city}, {country}") and u='f'}&format=json
 * and the JSON answer {"query":{"count":n,"results":{"channel":{...}}}} is read into a
 * WeatherInfo (see its constructor for the fields). The base address is the system property
 * dynohome.weather.url, or DEFAULT_BASE_URL when it is not set. The result goes to the
 * YahooWeatherInfoListener on that thread (null on failure) after the exception listener has
 * been told the reason.
 */
public class YahooWeather {

    private static final String TAG = "YahooWeather";

    public static final String WEATHER_URL_PROPERTY = "dynohome.weather.url";
    public static final String DEFAULT_BASE_URL = "https://query.yahooapis.com/v1/public/yql";

    public enum UNIT {
        FAHRENHEIT
    }

    public enum SEARCH_MODE {
        PLACE_NAME
    }

    /**
     * One shared instance. Each getInstance call overwrites its timeouts and debug flag for every
     * user.
     */
    private static YahooWeather sInstance;

    private int mConnectTimeout;
    private int mReadTimeout;
    private boolean mDebug;
    /**
     * Shared by all queries and read by the query thread only when it fails, so set it before
     * querying.
     */
    private YahooWeatherExceptionListener mExceptionListener;

    private YahooWeather() {
    }

    /**
     * Timeouts in ms apply to later queries; debug logs each request and answer.
     */
    public static synchronized YahooWeather getInstance(int connectTimeout, int readTimeout, boolean debug) {
        if (sInstance == null) {
            sInstance = new YahooWeather();
        }
        sInstance.mConnectTimeout = connectTimeout;
        sInstance.mReadTimeout = readTimeout;
        sInstance.mDebug = debug;
        return sInstance;
    }

    public void setExceptionListener(YahooWeatherExceptionListener listener) {
        mExceptionListener = listener;
    }

    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        // No icon is part of WeatherInfo, so nothing is downloaded either way.
    }

    public void setUnit(UNIT unit) {
        // Fahrenheit is the only unit.
    }

    public void setSearchMode(SEARCH_MODE searchMode) {
        // Searching by place name is the only mode.
    }

    public void queryYahooWeatherByPlaceName(final Context context, final String cityName,
                                             final String countryName,
                                             final YahooWeatherInfoListener listener) {
        // Each query runs on its own thread, so both listeners are called off the main thread and
        // must switch threads before touching views.
        new Thread(TAG) {
            @Override
            public void run() {
                // With no network only the exception listener hears of it. Unlike every other
                // failure, the info listener is not called.
                if (!isNetworkAvailable(context)) {
                    if (mExceptionListener != null) {
                        mExceptionListener.onNoNetwork(new IOException("no active network"));
                    }
                    return;
                }
                // The place text is "city, country"; a null part is sent as the text "null".
                listener.gotWeatherInfo(query(cityName + ", " + countryName));
            }
        }.start();
    }

    private boolean isNetworkAvailable(Context context) {
        // Reading the active network needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Returns null after telling the exception listener what went wrong.
     */
    private WeatherInfo query(String place) {
        String body;
        try {
            // Double quotes would end the place text inside the query.
            String yql = "select * from weather.forecast where woeid in (select woeid from geo.places(1)"
                    + " where text=\"" + place.replace("\"", "") + "\") and u='f'";
            // Read on every query, so setting the property redirects later queries without a new
            // instance.
            String base = System.getProperty(WEATHER_URL_PROPERTY, DEFAULT_BASE_URL);
            // The whole query is URL-encoded as UTF-8, so spaces become + and quotes become %22.
            URL url = new URL(base + "?q=" + URLEncoder.encode(yql, "UTF-8") + "&format=json");
            if (mDebug) {
                LogUtils.LOGD(TAG, "query " + url);
            }
            // The IOException covers a bad address, timeouts and any answer other than 200; all of
            // these reach onFailConnection.
            body = get(url);
            if (mDebug) {
                LogUtils.LOGD(TAG, "answer " + body);
            }
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "connection failed: " + e);
            if (mExceptionListener != null) {
                mExceptionListener.onFailConnection(e);
            }
            return null;
        }

        JSONObject queryObject;
        try {
            // Only the top-level "query" object is checked here. A body that is not JSON, or that
            // lacks this object, counts as a parsing failure.
            queryObject = new JSONObject(body).getJSONObject("query");
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "parsing failed: " + e);
            if (mExceptionListener != null) {
                mExceptionListener.onFailParsing(e);
            }
            return null;
        }
        // A count of 0 or a null results means the name matched no place. This is reported apart
        // from parsing errors.
        if (queryObject.optInt("count", 0) == 0 || queryObject.isNull("results")) {
            LogUtils.LOGE(TAG, "no place found for " + place);
            if (mExceptionListener != null) {
                mExceptionListener.onFailFindLocation(new Exception("no place found for " + place));
            }
            return null;
        }
        try {
            return new WeatherInfo(queryObject.getJSONObject("results").getJSONObject("channel"));
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "parsing failed: " + e);
            if (mExceptionListener != null) {
                mExceptionListener.onFailParsing(e);
            }
            return null;
        }
    }

    private String get(URL url) throws IOException {
        // Timeouts are in ms; 0 means HttpURLConnection waits without limit.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(mConnectTimeout);
        connection.setReadTimeout(mReadTimeout);
        try {
            // Any status other than 200, such as 204 or 404, fails before the body is read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8, whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading fails or the status is not 200.
            connection.disconnect();
        }
    }
}

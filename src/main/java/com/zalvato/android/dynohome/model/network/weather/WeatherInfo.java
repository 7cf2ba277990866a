package com.zalvato.android.dynohome.model.network.weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather for one place as read from the weather server's "channel" object: city, report date,
 * current condition code and temperature, atmosphere humidity and pressure (kept as the server's
 * text), and the forecasts for today and the next two days. Temperatures are in the unit the
 * query asked for.
 */
public class WeatherInfo {

    private final String mLocationCity;
    private final String mLastBuildDate;
    private final int mCurrentCode;
    private final int mCurrentTemp;
    private final String mAtmosphereHumidity;
    private final String mAtmospherePressure;
    private final ForecastInfo mForecastInfo1;
    private final ForecastInfo mForecastInfo2;
    private final ForecastInfo mForecastInfo3;

    /**
     * Reads channel.location.city, channel.lastBuildDate, channel.atmosphere.{humidity,pressure},
     * channel.item.condition.{code,temp} and the first three of channel.item.forecast. Numbers
     * may come as JSON numbers or numeric strings.
     */
    WeatherInfo(JSONObject channel) throws JSONException {
        // Every get* throws JSONException on a missing key, so any absent field fails the whole
        // object. YahooWeather reports that through onFailParsing.
        mLocationCity = channel.getJSONObject("location").getString("city");
        mLastBuildDate = channel.getString("lastBuildDate");
        JSONObject atmosphere = channel.getJSONObject("atmosphere");
        // Humidity and pressure stay as text, so no unit or number format is assumed.
        mAtmosphereHumidity = atmosphere.getString("humidity");
        mAtmospherePressure = atmosphere.getString("pressure");
        JSONObject item = channel.getJSONObject("item");
        JSONObject condition = item.getJSONObject("condition");
        // getInt also accepts numeric strings such as "32"; a decimal such as "71.6" is truncated
        // to 71.
        mCurrentCode = condition.getInt("code");
        mCurrentTemp = condition.getInt("temp");
        JSONArray forecast = item.getJSONArray("forecast");
        // Without this check, a short list would still fail at getJSONObject, but with a less
        // clear message. Days past the third are ignored.
        if (forecast.length() < 3) {
            throw new JSONException("expected 3 forecasts, got " + forecast.length());
        }
        // Index 0 is today; 1 and 2 are the next two days.
        mForecastInfo1 = new ForecastInfo(forecast.getJSONObject(0));
        mForecastInfo2 = new ForecastInfo(forecast.getJSONObject(1));
        mForecastInfo3 = new ForecastInfo(forecast.getJSONObject(2));
    }

    public String getLocationCity() {
        return mLocationCity;
    }

    public String getLastBuildDate() {
        return mLastBuildDate;
    }

    public int getCurrentCode() {
        return mCurrentCode;
    }

    public int getCurrentTemp() {
        return mCurrentTemp;
    }

    public String getAtmosphereHumidity() {
        return mAtmosphereHumidity;
    }

    public String getAtmospherePressure() {
        return mAtmospherePressure;
    }

    public ForecastInfo getForecastInfo1() {
        return mForecastInfo1;
    }

    public ForecastInfo getForecastInfo2() {
        return mForecastInfo2;
    }

    public ForecastInfo getForecastInfo3() {
        return mForecastInfo3;
    }

    @Override
    public String toString() {
        return "WeatherInfo{city=" + mLocationCity + ", date=" + mLastBuildDate
                + ", code=" + mCurrentCode + ", temp=" + mCurrentTemp
                + ", humidity=" + mAtmosphereHumidity + ", pressure=" + mAtmospherePressure + "}";
    }

    /**
     * One day of forecast: date text, condition code, high and low temperature.
     */
    public static class ForecastInfo {

        private final String mForecastDate;
        private final int mForecastCode;
        private final int mForecastTempHigh;
        private final int mForecastTempLow;

        /**
         * Same rules as the channel fields: any missing key throws, and numbers may arrive as
         * strings.
         */
        ForecastInfo(JSONObject forecast) throws JSONException {
            mForecastDate = forecast.getString("date");
            mForecastCode = forecast.getInt("code");
            mForecastTempHigh = forecast.getInt("high");
            mForecastTempLow = forecast.getInt("low");
        }

        public String getForecastDate() {
            return mForecastDate;
        }

        public int getForecastCode() {
            return mForecastCode;
        }

        public int getForecastTempHigh() {
            return mForecastTempHigh;
        }

        public int getForecastTempLow() {
            return mForecastTempLow;
        }
    }
}

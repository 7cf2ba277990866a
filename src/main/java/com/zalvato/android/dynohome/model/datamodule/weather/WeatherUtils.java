/*
 * Holds the shared weather constants and the unit conversions. It defines condition codes with
 * their matching condition words, the refresh broadcast action, error sentinels and defaults,
 * conversions between Fahrenheit and Celsius and from psi to mmHg, and a lookup from a condition
 * word to its code.
 */
package com.zalvato.android.dynohome.model.datamodule.weather;

public class WeatherUtils {

    public static final int SUNNY = 0;
    public static final int CLOUDY = 1;
    public static final int RAINY = 2;
    public static final int SNOWY = 3;
    public static final int STORM = 4;
    public static final int ERROR = -1;

    public static final String SUNNY_VALUE = "Sunny";
    public static final String CLOUDY_VALUE = "Cloudy";
    public static final String RAIN_VALUE = "Rain";
    public static final String SNOW_VALUE = "Snow";
    public static final String STORM_VALUE = "Storm";

    public static final String ACTION_UPDATE_WEATHER = "com.zalvato.android.dynohome.commonmodule.weather.ACTION_UPDATE_WEATHER";

    /**
     * These sentinels are the same values WeatherEntity starts its temperature and humidity fields
     * with.
     */
    public static final int ERROR_HUMIDITY = -1;
    public static final int ERROR_TEMP = -100;

    public static final int DEFAULT_TEMP = 10;
    public static final String DEFAULT_CITY = "San Jose";
    public static final int DEFAULT_HUMIDITY = 23;
    public static final String DEFAULT_CONDITION = SUNNY_VALUE;


    public static int turnPSItoMMHG(float Psi) {
        float mmhg;
        // Example: 14.7 psi gives 14.7 * 51.7149 = 760.2, returned as 760 because the cast
        // truncates.
        mmhg = 51.7149F * Psi;
        return (int)mmhg;
    }

    public static int turnFtoC(int tempF) {
        // The cast truncates toward zero. For example, 31 °F gives -0.56, which becomes 0, and 68
        // °F gives 20.
        float retTempC = (tempF - 32) * 5.0F / 9.0F;
        return (int) retTempC;
    }

    public static int turnCtoF(int tempC) {
        //(0°C × 9/5) + 32
        double fTmp = tempC * 1.8 + 32.0;
        return (int) fTmp;
    }

    public static int getWeatherCondtion(String currentCon) {

        int cond = ERROR;

        if (currentCon == null || currentCon.length() == 0) {
            return cond;
        }

        // Only a whole-word match, ignoring case, is recognised. A string such as "Partly Cloudy",
        // like null or an empty string, returns ERROR.
        if (currentCon.equalsIgnoreCase(STORM_VALUE)) {
            cond = STORM;
        } else if (currentCon.equalsIgnoreCase(SNOW_VALUE)) {
            cond = SNOWY;
        } else if (currentCon.equalsIgnoreCase(RAIN_VALUE)) {
            cond = RAINY;
        } else if (currentCon.equalsIgnoreCase(CLOUDY_VALUE)) {
            cond = CLOUDY;
        } else if (currentCon.equalsIgnoreCase(SUNNY_VALUE)) {
            cond = SUNNY;
        }

        return cond;
    }
}

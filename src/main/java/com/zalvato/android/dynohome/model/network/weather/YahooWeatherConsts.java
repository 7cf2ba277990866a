package com.zalvato.android.dynohome.model.network.weather;

/**
 * Yahoo weather condition codes (0-47, 3200 = not available) folded into the five conditions the
 * tips and backgrounds know (WeatherUtils: Storm, Snow, Rain, Cloudy, Sunny).
 */
public class YahooWeatherConsts {

    private static final String STORM = "Storm";
    private static final String SNOW = "Snow";
    private static final String RAIN = "Rain";
    private static final String CLOUDY = "Cloudy";
    private static final String SUNNY = "Sunny";

    /**
     * Returns null for 3200 and any unknown code.
     */
    public static String getConditionByCode(int code) {
        // Each code from 0 to 47 falls in exactly one of the five groups. 3200 and anything else
        // give null, so callers must handle a missing condition.
        switch (code) {
            // Thunder in any form counts as Storm, ahead of rain.
            case 0:  // tornado
            case 1:  // tropical storm
            case 2:  // hurricane
            case 3:  // severe thunderstorms
            case 4:  // thunderstorms
            case 37: // isolated thunderstorms
            case 38: // scattered thunderstorms
            case 39: // scattered thunderstorms
            case 45: // thundershowers
            case 47: // isolated thundershowers
                return STORM;
            // A mix counts as Snow only if it contains snow, so 5 and 7 are here but 6 is Rain.
            case 5:  // mixed rain and snow
            case 7:  // mixed snow and sleet
            case 13: // snow flurries
            case 14: // light snow showers
            case 15: // blowing snow
            case 16: // snow
            case 41: // heavy snow
            case 42: // scattered snow showers
            case 43: // heavy snow
            case 46: // snow showers
                return SNOW;
            case 6:  // mixed rain and sleet
            case 8:  // freezing drizzle
            case 9:  // drizzle
            case 10: // freezing rain
            case 11: // showers
            case 12: // showers
            // Hail and sleet count as Rain, not Snow.
            case 17: // hail
            case 18: // sleet
            case 35: // mixed rain and hail
            case 40: // scattered showers
                return RAIN;
            // Dust, fog, haze and smoke all count as Cloudy.
            case 19: // dust
            case 20: // foggy
            case 21: // haze
            case 22: // smoky
            case 26: // cloudy
            case 27: // mostly cloudy (night)
            case 28: // mostly cloudy (day)
            case 29: // partly cloudy (night)
            case 30: // partly cloudy (day)
            case 44: // partly cloudy
                return CLOUDY;
            // Wind, cold and heat say nothing about sky cover, so they count as Sunny, as do the
            // night codes 31 and 33.
            case 23: // blustery
            case 24: // windy
            case 25: // cold
            case 31: // clear (night)
            case 32: // sunny
            case 33: // fair (night)
            case 34: // fair (day)
            case 36: // hot
                return SUNNY;
            default:
                return null;
        }
    }
}

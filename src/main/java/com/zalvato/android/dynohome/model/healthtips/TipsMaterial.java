/*
 * Groups drawable resource ids for weather backgrounds and icons into day and night arrays of five
 * entries each, all in the same order: sunny, cloudy, rain, snow, storm. One index picks the same
 * weather in every array.
 */
package com.zalvato.android.dynohome.model.healthtips;

import com.zalvato.android.dynohome.R;

public interface TipsMaterial {

    /**
     * Index 0 through 4 follows the weather order shared by all six arrays. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] dayTimeWeatherBackground = new int[] {
        R.drawable.health_tips_background_left_sunny_daytime,
        R.drawable.health_tips_background_left_cloudy_daytime,
        R.drawable.health_tips_background_left_rain_daytime,
        R.drawable.health_tips_background_left_snow_daytime,
        R.drawable.health_tips_background_left_storm_daytime,
    };

    /**
     * Paired with dayTimeWeatherBackground, so the same index gives the night image for that
     * weather.
     */
    public static final int[] nightWeatherBackground = new int[] {
        R.drawable.health_tips_background_left_sunny_night,
        R.drawable.health_tips_background_left_cloudy_night,
        R.drawable.health_tips_background_left_rain_night,
        R.drawable.health_tips_background_left_snow_night,
        R.drawable.health_tips_background_left_storm_night,
    };

    /**
     * Icon arrays use the same index as the background arrays. For example, index 2 gives the
     * rainy icon and the rain background.
     */
    public static final int[] dayTimeWeatherIcon = new int[] {
        R.drawable.health_tips_icon_sunny_daytime,
        R.drawable.health_tips_icon_cloudy_daytime,
        R.drawable.health_tips_icon_rainy_daytime,
        R.drawable.health_tips_icon_snowy_daytime,
        R.drawable.health_tips_icon_storm_daytime,
    };

    public static final int[] nightWeatherIcon = new int[] {
        R.drawable.health_tips_icon_sunny_night,
        R.drawable.health_tips_icon_cloudy_night,
        R.drawable.health_tips_icon_rainy_night,
        R.drawable.health_tips_icon_snowy_night,
        R.drawable.health_tips_icon_storm_night,
    };

    /**
     * Interface fields are implicitly public, static and final, so these two arrays are just as
     * public as the ones above.
     */
    static final int[] dayTimeWeatherHomeBackground = new int[] {
        R.drawable.health_tips_background_sunny_daytime,
        R.drawable.health_tips_background_cloudy_daytime,
        R.drawable.health_tips_background_rainy_daytime,
        R.drawable.health_tips_background_snowy_daytime,
        R.drawable.health_tips_background_storm_daytime,
    };

    static final int[] nightWeatherHomeBackground = new int[] {
        R.drawable.health_tips_background_sunny_night,
        R.drawable.health_tips_background_cloudy_night,
        R.drawable.health_tips_background_rainy_night,
        R.drawable.health_tips_background_snowy_night,
        R.drawable.health_tips_background_storm_night,
    };
}

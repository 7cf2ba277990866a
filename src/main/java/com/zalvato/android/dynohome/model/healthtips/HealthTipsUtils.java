/*
 * Defines the tip-type and tip-layout enumerations along with the string keys shared by the code
 * that sends and receives tip details.
 */
package com.zalvato.android.dynohome.model.healthtips;

public class HealthTipsUtils {

    // Health tips type
    public enum TIPS_TYPE {
        GREETING,
        DRINK_WATER,
        SPORT,
        MAP_SHOW,
        MAP_WARNING,
        FOOD,
        SCAN_REMINDER,
        SCAN_RESULT,
        HEALTH_TIPS,
        DRINK_MILK,
        EVENING_GREETING,
        NIGHT,
        BRUSHING,
        TOILET,
        CHILDREN_CARE,
        NOON_REST,
        SLEEP,
        WEATHER
    };

    // Health tips display layout
    public enum TIPS_LAYOUT {
        CONDITION_TELL,
        PICTURE,
        ARTICLE,
        VIDEO,
        VIDEO_SWITCH,
        SCAN_RESULT,
        AUDIO,
        NIGHT,
        SPORT,
        MAP_SHOW,
        MAP_WARNING
    };

    /**
     * Senders and receivers must use these same constants as keys, since a different string finds
     * no value.
     */
    public static final String EXTRA_TIPS_TYPE  = "health_tips_type";
    public static final String EXTRA_TIPS_LAYOUT  = "health_tips_layout";
    public static final String INTENT_NAME_URL = "com.zalvato.android.dynohome.url";

}

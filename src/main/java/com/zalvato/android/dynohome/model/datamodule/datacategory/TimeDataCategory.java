/*
 * Turns a time string into one of seven day-part codes by its hour, stores the code as the Integer
 * result, then calls onResultUpdated, with or without an Observer. Each hour band includes its
 * begin and excludes its end, and NIGHT wraps past midnight from 22 to 6. The static lookups
 * return a code's begin and end hour from the same constants analyseData tests against.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.Observer;
import com.zalvato.android.dynohome.utils.LogUtils;

public class TimeDataCategory extends HealthTipsResourceCategory<Integer> {

    private final String TAG = TimeDataCategory.class.getSimpleName();

    /**
     * Day-part codes in day order, 0 to 6: the values passed to setResult and accepted by both
     * static lookups.
     */
    public static final int EARLY_MORNING = 0;
    public static final int MORNING = 1;
    public static final int NOON = 2;
    public static final int AFTERNOON = 3;
    public static final int LATE_AFTERNOON = 4;
    public static final int EVENING = 5;
    public static final int NIGHT = 6;

    /**
     * Hours on a 24-hour clock; every END equals the next BEGIN, so the bands meet without gaps.
     */
    public static final int EARLY_MORNING_TIME_BEGIN = 6;//6am
    public static final int EARLY_MORNING_TIME_END = 8;//8am
    public static final int MORNING_TIME_BEGIN = 8;
    public static final int MORNING_TIME_END = 12;
    public static final int NOON_TIME_BEGIN = 12;
    public static final int NOON_TIME_END = 14;
    public static final int AFTERNOON_TIME_BEGIN = 14;
    public static final int AFTERNOON_TIME_END = 16;
    public static final int LATE_AFTERNOON_TIME_BEGIN = 16;
    public static final int LATE_AFTERNOON_TIME_END = 19;
    public static final int EVENING_TIME_BEGIN = 19;
    public static final int EVENING_TIME_END = 22;
    public static final int NIGHT_TIME_BEGIN = 22;
    public static final int NIGHT_TIME_END = 6;


    public TimeDataCategory(CategoryResultCallback callback) {
        super(callback);
    }

    /**
     * Returns the inclusive start hour for a code, or -1 for any other value, e.g. AFTERNOON gives
     * 14.
     */
    public static int getBeginTimeByCategory(int category) {
        int time;
        switch (category) {
            case EARLY_MORNING:
                time = EARLY_MORNING_TIME_BEGIN;
                break;

            case MORNING:
                time = MORNING_TIME_BEGIN;
                break;

            case NOON:
                time = NOON_TIME_BEGIN;
                break;

            case AFTERNOON:
                time = AFTERNOON_TIME_BEGIN;
                break;

            case LATE_AFTERNOON:
                time = LATE_AFTERNOON_TIME_BEGIN;
                break;

            case EVENING:
                time = EVENING_TIME_BEGIN;
                break;

            case NIGHT:
                time = NIGHT_TIME_BEGIN;
                break;

            default:
                time = -1;
                break;
        }
        return time;
    }


    /**
     * Returns the exclusive end hour, or -1 for an unknown code; NIGHT gives 6, below its begin of
     * 22, so a range built from the two must allow for the midnight wrap.
     */
    public static int getEndTimeByCategory(int category) {
        int time;
        switch (category) {
            case EARLY_MORNING:
                time = EARLY_MORNING_TIME_END;
                break;

            case MORNING:
                time = MORNING_TIME_END;
                break;

            case NOON:
                time = NOON_TIME_END;
                break;

            case AFTERNOON:
                time = AFTERNOON_TIME_END;
                break;

            case LATE_AFTERNOON:
                time = LATE_AFTERNOON_TIME_END;
                break;

            case EVENING:
                time = EVENING_TIME_END;
                break;

            case NIGHT:
                time = NIGHT_TIME_END;
                break;

            default:
                time = -1;
                break;
        }
        return time;
    }

    private void analyseData(DataResource dataResource) {
        // The data is cast straight to String, so any other payload throws ClassCastException.
        String time = (String) dataResource.getData();
        // Only the text before the first colon is read; with no colon nothing is set, yet both
        // callers still call onResultUpdated.
        int splitIndex = time.indexOf(":");
        if (splitIndex >= 0) {
            int startIndex = 0, hour;

            // "7:30" gives 7 and "07:30" also 7; empty or non-numeric text makes Integer.parseInt
            // throw NumberFormatException.
            hour = Integer.parseInt(time.substring(startIndex, splitIndex));
            if (hour >= EARLY_MORNING_TIME_BEGIN && hour < EARLY_MORNING_TIME_END) {
                setResult(EARLY_MORNING);

            } else if (hour >= MORNING_TIME_BEGIN && hour < MORNING_TIME_END) {
                setResult(MORNING);

            } else if (hour >= NOON_TIME_BEGIN && hour < NOON_TIME_END) {
                setResult(NOON);

            } else if (hour >= AFTERNOON_TIME_BEGIN && hour < AFTERNOON_TIME_END) {
                setResult(AFTERNOON);

            } else if (hour >= LATE_AFTERNOON_TIME_BEGIN && hour < LATE_AFTERNOON_TIME_END) {
                setResult(LATE_AFTERNOON);

            } else if (hour >= EVENING_TIME_BEGIN && hour < EVENING_TIME_END) {
                setResult(EVENING);

            } else if (hour >= NIGHT_TIME_BEGIN || hour < NIGHT_TIME_END) {
                // Reached for 22, 23 and 0 to 5, e.g. "5:45" gives 5 < 6; an hour above 23 or
                // below 0 also ends up here.
                setResult(NIGHT);

            } else {
                LogUtils.LOGE(TAG, "Error, wrong time.");
            }

            LogUtils.LOGI(TAG, "After analysing, the result is " + getResult());
        }
    }

    /**
     * analyseData runs first, so the result is already set when onResultUpdated(observer) runs.
     */
    public void analyseResourceData(Observer observer, DataResource dataResource) {
        analyseData(dataResource);
        onResultUpdated(observer);
    }

    @Override
    public void analyseResourceData(DataResource dataResource) {
        analyseData(dataResource);
        onResultUpdated();
    }
}

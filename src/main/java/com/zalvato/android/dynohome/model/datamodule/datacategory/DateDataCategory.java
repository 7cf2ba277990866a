/*
 * Maps a month number from 0 to 11 to one of four season codes. It stores the code through
 * setResult, which also hands it to the callback, and then notifies the callback.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.utils.LogUtils;

public class DateDataCategory extends HealthTipsResourceCategory<Integer> {

    private final String TAG = "DateDataCategory";

    // Months of a year run from MONTH_BEGIN to MONTH_END.
    private final int MONTH_BEGIN = 0;
    /**
     * Each season's bounds are inclusive: spring is 2–4, summer 5–7 and autumn 8–10, while winter
     * wraps across the year end.
     */
    private final int SPRING_BEGIN = 2;
    private final int SPRING_END = 4;
    private final int SUMMER_BEGIN = 5;
    private final int SUMMER_END = 7;
    private final int AUTUMN_BEGIN = 8;
    private final int AUTUMN_END = 10;
    private final int WINTER_BEGIN = 11;
    private final int WINTER_END = 1;
    private final int MONTH_END = 11;

    public static final int SPRING = 0;
    public static final int SUMMER = 1;
    public static final int AUTUMN = 2;
    public static final int WINTER = 3;

    public DateDataCategory (CategoryResultCallback callback) {
        super (callback);
    }

    @Override
    public void analyseResourceData(DataResource resource) {
        // The data must be an Integer: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        int month = (Integer) resource.getData();

        if (month >= SPRING_BEGIN && month <= SPRING_END) {
            setResult(SPRING);
        } else if (month >= SUMMER_BEGIN && month <= SUMMER_END) {
            setResult(SUMMER);
        } else if (month >= AUTUMN_BEGIN && month <= AUTUMN_END) {
            setResult(AUTUMN);
        } else if ((month >= WINTER_BEGIN && month <= MONTH_END) ||
                (month >= MONTH_BEGIN && month <= WINTER_END)) {
            setResult(WINTER);
        } else {
            // A month outside 0–11 leaves the previous result unchanged; before the first valid
            // month that result is null, and the log shows "null".
            LogUtils.LOGE(TAG, "Error, wrong month.");
        }
        LogUtils.LOGI(TAG, "After analysing, the result is " + String.valueOf(getResult()));

        // The callback is notified on every call, even when no new season was set.
        onResultUpdated();
    }
}

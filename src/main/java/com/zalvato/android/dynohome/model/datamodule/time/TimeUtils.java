/*
 * Decides whether an hour falls in daytime, from 6:00 up to but not including 18:00. It works
 * either on a given "H:mm" string or on the device's current local time.
 */
package com.zalvato.android.dynohome.model.datamodule.time;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String TAG = "TimeUtils";
    
    /*
     * return true if the period is [6:00 - 18:00);
     * Input the format is like 23:59
     */
    public static boolean isDayTime(String time) {
        // The hour is the text before the first colon: "23:59" gives 23 and returns false, while
        // "06:00" gives 6 and returns true. A string without a colon makes substring throw, and a
        // non-numeric hour makes parseInt throw.
        String tempString = time.substring(0, time.indexOf(":"));
        int hour = Integer.parseInt(tempString);
        Log.d(TAG, "the hour is " + hour + ", string is " + tempString);
        if (hour >= 6 && hour < 18) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isDayTime() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simple = new SimpleDateFormat("HH:mm");
        String time = simple.format(new Date());
        String tempString = time.substring(0, time.indexOf(":"));
        int hour = Integer.parseInt(tempString);
        Log.d(TAG, "the hour is " + hour + ", string is " + tempString);
        if (hour >= 6 && hour < 18) {
            return true;
        } else {
            return false;
        }
    }
}

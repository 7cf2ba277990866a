package com.zalvato.android.dynohome.dyno.settings.device;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts time stamps written in UTC to the device's time zone.
 */
public class TimeConverterUtil {

    /**
     * Reads utcTime with pattern as a UTC time and returns the same instant in local time, in
     * the same pattern. A text that does not match the pattern is returned unchanged.
     */
    public static String utc2Local(String utcTime, String pattern) {
        // Locale.US keeps digits and names parsed and written the same regardless of the device
        // language. New formatters on every call avoid sharing SimpleDateFormat between threads.
        SimpleDateFormat utcFormat = new SimpleDateFormat(pattern, Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcTime;
        }
        SimpleDateFormat localFormat = new SimpleDateFormat(pattern, Locale.US);
        // Example: pattern "HH:mm" and "08:30" in UTC give "10:30" on a device two hours ahead of
        // UTC.
        localFormat.setTimeZone(TimeZone.getDefault());
        return localFormat.format(date);
    }
}

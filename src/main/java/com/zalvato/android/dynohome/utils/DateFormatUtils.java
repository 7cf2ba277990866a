package com.zalvato.android.dynohome.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formatting in the device's time zone, plus parsing of the server's UTC dates.
 */
public class DateFormatUtils {

    private static final String TAG = LogUtils.makeLogTag(DateFormatUtils.class);

    /** Default pattern of the server's UTC dates, e.g. "2017-06-01T08:30:00.000Z". */
    private static final String UTC_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Today at 00:00:00.000 local time.
     */
    public static Calendar getTodayZeroClockCalendar() {
        return getDateZeroClockCalendar(new Date());
    }

    /**
     * The given date's day at 00:00:00.000 local time.
     */
    public static Calendar getDateZeroClockCalendar(Date date) {
        // The device's time zone decides which instant counts as midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar getDateCalendarByTimeMillis(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    /**
     * The current time as "HH:mm".
     */
    public static String getHourMin() {
        return getHourMin(new Date());
    }

    /**
     * The date's time as "HH:mm".
     */
    public static String getHourMin(Date date) {
        return getSpecificDate(date, "HH:mm");
    }

    public static String getSpecificDate(Date date, String pattern) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe. The default
        // locale decides digits and names.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Parses a UTC date such as "2017-06-01T08:30:00.000Z"; null when it cannot be parsed.
     */
    public static Date getUTCDate(String utcDate) {
        return getUTCDate(utcDate, UTC_DATE_PATTERN);
    }

    /**
     * Parses a UTC date with the given pattern; null when it cannot be parsed.
     */
    public static Date getUTCDate(String utcDate, String pattern) {
        if (utcDate == null) {
            return null;
        }
        // Locale.US keeps parsing independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // The 'Z' in the pattern is a quoted literal, not a zone. Without UTC set here, the text
        // would be read as local time.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // parse reads from the start of the text and ignores anything left after a match.
            return format.parse(utcDate);
        } catch (ParseException e) {
            LogUtils.LOGW(TAG, "getUTCDate cannot parse " + utcDate + " as " + pattern);
            return null;
        }
    }

    /**
     * Whole minutes from startMillis to endMillis; negative when end is before start.
     */
    public static int getDeltaMinute(long startMillis, long endMillis) {
        // Integer division truncates toward zero. Example: 90 s gives 1 and -90 s gives -1.
        return (int) ((endMillis - startMillis) / (60 * 1000));
    }

    /**
     * The current year, e.g. "2017".
     */
    public static String getYear() {
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy", Locale.US).format(new Date());
    }

    /**
     * The current month, "01" to "12".
     */
    public static String getMonth() {
        return new SimpleDateFormat("MM", Locale.US).format(new Date());
    }

    /**
     * The current day of the month, "01" to "31".
     */
    public static String getMonthDay() {
        return new SimpleDateFormat("dd", Locale.US).format(new Date());
    }

    /**
     * "yyyy-MM-dd", e.g. "2017-06-01".
     */
    public static String getYearMonthDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", e.g. "2017-06-01 16:30:00".
     */
    public static String getYearMonthDayHourMinSec(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mmZ" with the local offset, e.g. "2017-06-01 00:00+0800".
     */
    public static String getYearMonthDayHourMinZone(Date date) {
        // The Z pattern letter writes the offset as "+0800", without a colon.
        return new SimpleDateFormat("yyyy-MM-dd HH:mmZ", Locale.US).format(date);
    }

    /**
     * The current time as "yyyyMMddHHmmss", e.g. "20170601163000"; used in log file names, so it
     * has no spaces or separators and sorts in time order.
     */
    public static String getYearMonthDayHourMinuteSecond() {
        // This is local time, so names sort in time order only while the device's zone stays the
        // same.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}

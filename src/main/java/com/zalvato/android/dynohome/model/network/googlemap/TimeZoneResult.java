package com.zalvato.android.dynohome.model.network.googlemap;

/**
 * Answer of the time zone API (TimeZoneApi.getTimeZone), read by Gson: offsets in seconds and the
 * zone's id and name.
 */
public class TimeZoneResult {
    private long dstOffset;
    private long rawOffset;
    private String status;
    private String timeZoneId;
    private String timeZoneName;
}

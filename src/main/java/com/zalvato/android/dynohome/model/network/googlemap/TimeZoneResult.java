package com.zalvato.android.dynohome.model.network.googlemap;

/**
 * Answer of the time zone API (TimeZoneApi.getTimeZone). Nothing in the app reads its fields, so
 * it declares none.
 */
public class TimeZoneResult {
}

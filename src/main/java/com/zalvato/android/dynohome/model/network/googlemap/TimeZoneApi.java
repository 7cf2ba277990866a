/*
 * Declares the Retrofit GET request whose three string arguments become the location, timestamp
 * and key query parameters, with Retrofit dropping any that are null.
 */
package com.zalvato.android.dynohome.model.network.googlemap;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Google Time Zone Api
 */
public interface TimeZoneApi {

    @GET("timezone/json")
    Observable<TimeZoneResult> getTimeZone(@Query("location") String location,
                                           @Query("timestamp") String timeStamp,
                                           @Query("key") String key);
}

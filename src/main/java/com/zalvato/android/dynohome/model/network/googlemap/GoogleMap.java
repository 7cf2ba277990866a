/*
 * Builds and caches one Retrofit client for the TimeZoneApi interface, using a shared
 * OkHttpClient, a Gson converter for JSON bodies and an RxJava 2 adapter so calls return
 * Observables.
 */
package com.zalvato.android.dynohome.model.network.googlemap;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * GoogleMap
 */
public class GoogleMap {
    /**
     * The trailing slash matters: Retrofit requires a base URL ending in '/', and the relative
     * path timezone/json then resolves to the maps/api/timezone/json path on this host.
     */
    private static final String GOOGLE_MAP_HOST = "https://maps.googleapis.com/maps/api/";

    private static TimeZoneApi sTimeZoneApi;
    private static OkHttpClient okHttpClient = new OkHttpClient();
    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();

    public static TimeZoneApi getTimeZoneApi() {
        // Created on the first call only; later calls return the same proxy.
        if (sTimeZoneApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(GOOGLE_MAP_HOST)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            sTimeZoneApi = retrofit.create(TimeZoneApi.class);
        }
        return sTimeZoneApi;
    }
}

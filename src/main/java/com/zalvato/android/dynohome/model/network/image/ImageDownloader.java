/*
 * Lazily builds one shared ImageDownloadAPI through Retrofit, with an OkHttp client, Gson
 * conversion and RxJava 2 call adapters, then returns that cached instance on every later call.
 */
package com.zalvato.android.dynohome.model.network.image;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ImageDownloader {
    static private ImageDownloadAPI sAmazonImageAPI;

    public static ImageDownloadAPI getAmazonImageApi(String base_url) {
        // Only the first call builds the service, so a base_url passed on any later call has no
        // effect.
        if (sAmazonImageAPI == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(new OkHttpClient())
                    .baseUrl( (base_url == null) ? "https://s3-us-west-1.amazonaws.com/": base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            sAmazonImageAPI = retrofit.create(ImageDownloadAPI.class);
        }
        return sAmazonImageAPI;
    }
}

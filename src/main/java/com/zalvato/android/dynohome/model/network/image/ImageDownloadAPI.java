/*
 * Retrofit service that fetches a file from a per-call URL as a raw response body inside an RxJava
 * Observable.
 */
package com.zalvato.android.dynohome.model.network.image;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ImageDownloadAPI {
    @GET
    Observable<ResponseBody> downloadImage(@Url String fileUrl);
}

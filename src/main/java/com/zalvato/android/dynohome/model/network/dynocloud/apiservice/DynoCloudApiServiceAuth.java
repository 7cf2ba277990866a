/*
 * Declares the auth service's Retrofit endpoint, which exchanges a refresh token for new tokens.
 * DynoCloudApiService creates its implementation against the region's auth base URL.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.apiservice;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRefreshTokenEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DynoCloudApiServiceAuth{
    /**
     * Sends the four values as a form-encoded POST body to /token. The leading slash resolves the
     * path from the host root of the base URL.
     */
    @FormUrlEncoded
    @POST("/token")
    Call<DynoCloudResponseEntity<DynoCloudRefreshTokenEntity>> refreshToken(@Field("grant_type") String grant_type,
                                                                            @Field("client_id") String client_id,
                                                                            @Field("client_api_key") String client_api_key,
                                                                            @Field("refresh_token") String refresh_token);
}

/*
 * Uploads raw session data bytes to the relay service as a request body with the bearer token, and
 * receives a DynoCloudInsertSessionDataResponseEntity. Callers first wrap the bytes with
 * generateParams, then pass the body to either initCall overload. The two-argument form builds the
 * call on a relay service obtained with the given timeout.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudInsertSessionDataResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class InsertSessionDataOperation extends BaseOperation<RequestBody, DynoCloudInsertSessionDataResponseEntity> {

    /**
     * Returns null for null input rather than an empty body. The bytes are sent with media type
     * multipart/form-data as one raw body, not split into form parts.
     */
    public RequestBody generateParams(byte[] sessionData) {
        return sessionData == null ? null :
                RequestBody.create(MediaType.parse("multipart/form-data"), sessionData);
    }

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudInsertSessionDataResponseEntity>> initCall(RequestBody params) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay()
                .insertSessionData("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                        params);
    }

    /**
     * Builds the same request as above, but the service comes from
     * getDynoCloudApiServiceRelay(timeoutInMillis), so the timeout only affects calls built
     * through this overload.
     */
    @Override
    public Call<DynoCloudResponseEntity<DynoCloudInsertSessionDataResponseEntity>> initCall(RequestBody params, int timeoutInMillis) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay(timeoutInMillis)
                .insertSessionData("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                        params);
    }
}

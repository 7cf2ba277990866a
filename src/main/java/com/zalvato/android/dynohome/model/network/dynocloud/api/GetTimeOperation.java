/*
 * Fetches the server time as a plain String from the user service. The empty params are ignored,
 * and only the bearer token from UserProfile goes into the request.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class GetTimeOperation extends BaseOperation<DynoCloudEmptyData, String> {
    @Override
    public Call<DynoCloudResponseEntity<String>> initCall(DynoCloudEmptyData params) {
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .getTime("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token());
    }
}

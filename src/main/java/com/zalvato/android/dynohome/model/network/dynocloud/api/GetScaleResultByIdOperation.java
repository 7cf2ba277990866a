/*
 * Fetches a single scale result from the relay service. The String param is the result id, sent
 * alongside the bearer token, and the reply is typed as GetScaleResultResponseEntity for the
 * inherited handling.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetScaleResultResponseEntity;

import retrofit2.Call;

public class GetScaleResultByIdOperation extends BaseOperation<String, GetScaleResultResponseEntity> {
    @Override
    public Call<DynoCloudResponseEntity<GetScaleResultResponseEntity>> initCall(String params) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay()
                .getScaleResultById("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                        params);
    }
}

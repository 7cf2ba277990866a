/*
 * Requests a session's ECG result without the basic info section, by session id, using the
 * caller's bearer token on the relay service. Only the request is built here. The response, typed
 * as HealthResultEcgWithoutBasicInfoEntity, goes through the inherited success and failure
 * methods.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultWaveFromParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HealthResultEcgWithoutBasicInfoEntity;

import retrofit2.Call;

public class GetHealthResultWaveFormWithoutBasicInfoByIdOperation extends BaseOperation<GetHealthResultWaveFromParamsEntity, HealthResultEcgWithoutBasicInfoEntity> {
    @Override
    public Call<DynoCloudResponseEntity<HealthResultEcgWithoutBasicInfoEntity>> initCall(GetHealthResultWaveFromParamsEntity params) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay()
                .getHealthResultWaveFormWithourBasicInfoById(
                        "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                        params.getSession_id());
    }
}

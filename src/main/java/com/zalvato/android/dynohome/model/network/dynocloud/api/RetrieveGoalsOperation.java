/*
 * Fetches the current user's goals list from the relay service. The String input is ignored and
 * only the bearer token is sent.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsListEntity;

import retrofit2.Call;

public class RetrieveGoalsOperation extends BaseOperation<String, GoalsListEntity> {

    public RetrieveGoalsOperation() {

    }

    @Override
    public Call<DynoCloudResponseEntity<GoalsListEntity>> initCall(String s) {
        // The access token is read at call-creation time.
        return DynoCloudApiService.getDynoCloudApiServiceRelay().retrieveGoals("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token());
    }
}

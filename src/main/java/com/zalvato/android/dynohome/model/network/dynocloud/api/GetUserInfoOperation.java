/*
 * Fetches the signed-in user's account data from the user service using the stored bearer token.
 * The reply uses DynoCloudLoginDataEntity, the same type login returns. Unlike LoginOperation,
 * this class overrides no handlers, so it stores nothing itself.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class GetUserInfoOperation extends BaseOperation<DynoCloudEmptyData, DynoCloudLoginDataEntity> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> initCall(DynoCloudEmptyData params) {
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .getUserInfo("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token());
    }
}

/*
 * Adds an address to the user's account and, on success, hands the callback the
 * DynoCloudUpdateUserEntity taken from the response data.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressAddParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;

import retrofit2.Call;

public class AddUserAddressOperation extends BaseOperation<DynoCloudAddressAddParamsEntity, DynoCloudUpdateUserEntity>{

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> initCall(DynoCloudAddressAddParamsEntity param) {
        // Unlike the empty-payload operations, the result type here is DynoCloudUpdateUserEntity,
        // so the callback receives the user data the service returns.
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .addUserAddress("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), param);
    }
}

/*
 * Deletes a user address through the user service, passing the params entity with the current
 * user's bearer token. The response data type is the updated-user entity, and handling is left to
 * the base class.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressDeleteParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;

import retrofit2.Call;

public class RemoveUserAddressOperation extends BaseOperation<DynoCloudAddressDeleteParamsEntity, DynoCloudUpdateUserEntity> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> initCall(DynoCloudAddressDeleteParamsEntity entity) {
        // The access token is read when the call is built, not when it is sent.
        return DynoCloudApiService.getDynoCloudApiServiceUser().deleteUserAddress("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                entity);
    }
}

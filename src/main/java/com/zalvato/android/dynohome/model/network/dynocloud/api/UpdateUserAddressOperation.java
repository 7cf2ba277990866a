/*
 * Builds the Retrofit call that updates the user's address. The address params entity is sent to
 * the user service's updateUserAddress endpoint with a Bearer access token, and the response is
 * parsed with a DynoCloudUpdateUserEntity payload.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiServiceUser;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressUpdateParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;

import retrofit2.Call;

public class UpdateUserAddressOperation extends BaseOperation<DynoCloudAddressUpdateParamsEntity, DynoCloudUpdateUserEntity> {
    @Override
    public Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> initCall(DynoCloudAddressUpdateParamsEntity params) {
        DynoCloudApiServiceUser service = DynoCloudApiService.getDynoCloudApiServiceUser();
        // This class overrides only initCall, so any handling of the response comes from
        // BaseOperation.
        return service.updateUserAddress("Bearer " +  UserProfile.getUserProfile().getTokens().getAccess_token(), params);
    }
}

/*
 * Deletes a paired device by passing the params entity to the user service with the current user's
 * bearer token; result handling is left to the base class.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRemovePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class RemovePairedDeviceOperation extends BaseOperation<DynoCloudRemovePairedDeviceParamsEntity, DynoCloudEmptyData> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudRemovePairedDeviceParamsEntity entity) {
        // The entity is passed whole to the service method, and the token is read when the call is
        // built.
        return DynoCloudApiService.getDynoCloudApiServiceUser().removePairedDevice("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                entity);
    }
}

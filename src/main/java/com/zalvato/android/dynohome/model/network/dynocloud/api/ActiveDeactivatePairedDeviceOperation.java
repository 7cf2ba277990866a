/*
 * Builds the request that switches a paired device between active and inactive, sending the
 * caller's parameter entity as given; BaseOperation runs it and reports only an empty payload on
 * success.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudActiveDeactivatePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class ActiveDeactivatePairedDeviceOperation extends BaseOperation<DynoCloudActiveDeactivatePairedDeviceParamsEntity, DynoCloudEmptyData>{

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudActiveDeactivatePairedDeviceParamsEntity param) {
        // The access token is read from UserProfile every time this runs, so the retry
        // BaseOperation makes after a 401 refresh sends whatever token is stored at that moment.
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .activeDeactivatePairedDevice("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), param);
    }
}

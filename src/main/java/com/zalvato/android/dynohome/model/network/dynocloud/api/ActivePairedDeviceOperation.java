/*
 * Builds the user-service request that activates a paired device, passing the parameter entity
 * unchanged; success yields only an empty data object.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudActivePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class ActivePairedDeviceOperation extends BaseOperation<DynoCloudActivePairedDeviceParamsEntity, DynoCloudEmptyData>{

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudActivePairedDeviceParamsEntity param) {
        // Uses the user-service client rather than the relay one; the access token is fetched anew
        // on each call, including retries after a 401.
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .activePairedDevice("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), param);
    }
}

/*
 * Builds the Retrofit call that deactivates a paired device on the user service. The caller's
 * parameter entity is passed through unchanged, and the call is authorized with the stored access
 * token.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeactivatePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class DeactivatePairedDeviceOperation extends BaseOperation<DynoCloudDeactivatePairedDeviceParamsEntity, DynoCloudEmptyData> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudDeactivatePairedDeviceParamsEntity deviceInfoEntry) {
        // The header is the word Bearer, one space, then the access token. getTokens() must not be
        // null here, or this line throws.
        String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
        return DynoCloudApiService.getDynoCloudApiServiceUser().deactivatePairedDevice(token, deviceInfoEntry);
    }
}

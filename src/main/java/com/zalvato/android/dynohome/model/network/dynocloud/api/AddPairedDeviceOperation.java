/*
 * Registers a new paired device for the signed-in user by posting the parameter entity through the
 * user service; success carries empty data.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddPairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class AddPairedDeviceOperation extends BaseOperation<DynoCloudAddPairedDeviceParamsEntity, DynoCloudEmptyData>{

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudAddPairedDeviceParamsEntity param) {
        // The value is the "Bearer " prefix plus the stored access token, re-read on every retry
        // that BaseOperation starts.
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .addPairedDevice("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), param);
    }
}

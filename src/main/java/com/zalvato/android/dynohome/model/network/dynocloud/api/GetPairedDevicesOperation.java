/*
 * Fetches the devices paired to the signed-in user from the user service. The params type is
 * DynoCloudEmptyData and the argument is ignored. The only request input is the bearer access
 * token, read from UserProfile when the call is built.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudPairedDevicesEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class GetPairedDevicesOperation extends BaseOperation<DynoCloudEmptyData, DynoCloudPairedDevicesEntity> {
    @Override
    public Call<DynoCloudResponseEntity<DynoCloudPairedDevicesEntity>> initCall(DynoCloudEmptyData params) {
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .getPairedDevices("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token());
    }
}

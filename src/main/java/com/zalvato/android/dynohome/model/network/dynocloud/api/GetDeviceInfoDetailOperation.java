/*
 * Looks up details for one device on the user service, sending the string parameter together with
 * the bearer token.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class GetDeviceInfoDetailOperation extends BaseOperation<String, DynoCloudDeviceInfoDetailEntity> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudDeviceInfoDetailEntity>> initCall(String deviceInfoEntry) {
        String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
        // The device identifier comes first and the token second. The other operations here that
        // send both pass the token first.
        return DynoCloudApiService.getDynoCloudApiServiceUser().getDeviceInfoDetail(deviceInfoEntry, token);
    }
}

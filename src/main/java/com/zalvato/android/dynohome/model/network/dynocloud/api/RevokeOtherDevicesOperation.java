/*
 * Calls the user service's revokeOtherDevices endpoint with body {"service": value} and the
 * current user's bearer token; results go through the base class.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class RevokeOtherDevicesOperation extends BaseOperation<String, DynoCloudEmptyData> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(String service) {
        JsonObject json = new JsonObject();
        // A null service name is stored as JSON null, not dropped.
        json.addProperty("service", service);

        return DynoCloudApiService.getDynoCloudApiServiceUser().revokeOtherDevices("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), json);
    }

}

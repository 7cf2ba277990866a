/*
 * Sends a code and a service name as JSON to the user service's signUpOtherDevices endpoint with
 * the bearer token; results go through the base class.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;

public class SignUpOtherDevicesOperation extends BaseOperation<List<String>, DynoCloudEmptyData> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(List<String> list) {
        JsonObject json = new JsonObject();
        json.addProperty("code", list.get(0));
        json.addProperty("service", list.get(1));

        return DynoCloudApiService.getDynoCloudApiServiceUser().signUpOtherDevices("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), json);
    }

}

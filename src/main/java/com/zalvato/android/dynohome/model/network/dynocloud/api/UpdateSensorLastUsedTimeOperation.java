/*
 * Builds the Retrofit call that reports a sensor's last-used time. The params entity goes to the
 * user service's updateSensorLastUsedTime endpoint through the shared, lazily created user-service
 * proxy, with the access token as a Bearer header.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiServiceUser;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateSensorUsedTimeParamsEntity;

import retrofit2.Call;

public class UpdateSensorLastUsedTimeOperation extends BaseOperation<DynoCloudUpdateSensorUsedTimeParamsEntity, DynoCloudEmptyData>{
    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudUpdateSensorUsedTimeParamsEntity params){
        DynoCloudApiServiceUser service = DynoCloudApiService.getDynoCloudApiServiceUser();
        // The token is fetched from UserProfile when the call is built, and the proxy sends to
        // whichever region DynoCloudApiService was last built for.
        return service.updateSensorLastUsedTime("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),params);
    }
}

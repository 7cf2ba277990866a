/*
 * Builds the Retrofit call that reports a firmware version to the cloud user service. The shared
 * user-service proxy sends the params entity to updateDynoFwVersion with the current access token
 * as a Bearer header, and the response is typed with DynoCloudEmptyData as its payload.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiServiceUser;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpdateDynoFwVersionParamsEntity;

import retrofit2.Call;

public class UpdateDynoFwVersionOperation extends BaseOperation<UpdateDynoFwVersionParamsEntity, DynoCloudEmptyData>{
    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(UpdateDynoFwVersionParamsEntity params){
        DynoCloudApiServiceUser service = DynoCloudApiService.getDynoCloudApiServiceUser();
        // The token is read from the UserProfile singleton each time initCall runs, so a token
        // replaced before then is the one sent.
        return service.updateDynoFwVersion("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), params);
    }
}

/*
 * Asks the relay service for a calibration entity; the String parameter is ignored, so its value
 * does not change the request.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.CalibrationEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class CalibrationOperation extends BaseOperation <String, CalibrationEntity>{

    @Override
    public Call<DynoCloudResponseEntity<CalibrationEntity>> initCall(String param) {
        // The request carries only the bearer token value built from the stored access token.
        return DynoCloudApiService.getDynoCloudApiServiceRelay()
                .addCalibration("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token());
    }
}

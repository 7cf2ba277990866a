/*
 * Fetches a calibration result by session ID from the relay service, sending the current user's
 * access token as a bearer header; success and failure handling come from the base class.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudCalibrationResultEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

import static com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile.getUserProfile;

public class QueryCalibrationResultOperation extends BaseOperation<String, DynoCloudCalibrationResultEntity> {

    /**
     * The bearer header is built from the token held when the call is created.
     */
    @Override
    public Call<DynoCloudResponseEntity<DynoCloudCalibrationResultEntity>> initCall(String sessionID) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay().queryCalibrationResultById("Bearer " + getUserProfile().getTokens().getAccess_token(), sessionID);
    }
}

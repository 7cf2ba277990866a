/*
 * Requests ECG analysis for one measurement session from the relay service, wrapping the session
 * id in a small JSON body.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.EcgAnalysisDataEntity;
import com.google.gson.JsonObject;

import retrofit2.Call;

public class EcgAnalysisRequestOperation extends BaseOperation<String, EcgAnalysisDataEntity> {

    @Override
    public Call<DynoCloudResponseEntity<EcgAnalysisDataEntity>> initCall(String sessionId) {
        // The body is a one-field JSON object, for example {"session_id":"abc"}. A null sessionId
        // is added as JSON null.
        JsonObject gsonParams = new JsonObject();
        gsonParams.addProperty("session_id", sessionId);
        String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
        return DynoCloudApiService.getDynoCloudApiServiceRelay().getECGAnalysisRequestId(token, gsonParams);
    }

}

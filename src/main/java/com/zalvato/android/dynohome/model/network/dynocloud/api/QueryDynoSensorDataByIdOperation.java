/*
 * Fetches one sensor measurement by session ID and hands the caller a parsed protocol-buffer
 * message rather than the raw string. The relay request sends lookup method "id", the current
 * user's email, the session ID and "pb" mode. The reply's data field is base64 text, which is
 * decoded and parsed here.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import android.util.Base64;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

public class QueryDynoSensorDataByIdOperation extends BaseOperation<String, String> {
    private static final String METHOD = "id";
    private static final String MODE_PROTOCOL_BUFFER = "pb";

    @Override
    public Call<DynoCloudResponseEntity<String>> initCall(String sessionId) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay().QueryDynoSensorDataById(
                "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                METHOD,
                UserProfile.getUserProfile().getEmail(),
                sessionId,
                MODE_PROTOCOL_BUFFER);
    }

    /**
     * Replaces the base success path entirely. The callback gets a MeasurementDynoSingle, or
     * ERROR_UNSUPPORTED_ENCODING if parsing fails. With a missing body or data no callback is
     * made, and false is returned either way.
     */
    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<String>> response, OperationCallBack cb) {
        if (response != null && response.body() != null && response.body().getData() != null) {
            String base64String = response.body().getData();

            byte[] raw = Base64.decode(base64String, Base64.DEFAULT);
            try {
                MeasurementDataReadFromServer.MeasurementDynoSingle m = MeasurementDataReadFromServer.MeasurementDynoSingle.parseFrom(raw);

                cb.onSuccess(m);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "Protocol Buffer not correct");
                e.printStackTrace();

                cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_UNSUPPORTED_ENCODING);
            }
        }

        return false;
    }
}

/*
 * Fetches at most one sensor measurement within a start–end date range and hands the caller a
 * parsed protocol-buffer message. The relay request sends lookup method "time", the current user's
 * email, "pb" mode, the params' start and end dates and a result limit of "1". The reply's data is
 * base64 text, decoded into a MeasurementDynoMultiple, and only its first entry is passed on.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import android.util.Base64;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudQueryDynoSensorDataByTimeParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

public class QueryDynoSensorDataByTimeOperation extends BaseOperation<DynoCloudQueryDynoSensorDataByTimeParamsEntity, String> {
    private static final String METHOD = "time";
    private static final String MODE_PROTOCOL_BUFFER = "pb";
    /**
     * The limit is sent as a string. Only the first returned record is ever used, so exactly one
     * is asked for.
     */
    private static final String RESULT_LIMIT = "1";

    @Override
    public Call<DynoCloudResponseEntity<String>> initCall(DynoCloudQueryDynoSensorDataByTimeParamsEntity params) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay().QueryDynoSensorDataByTime("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                METHOD,
                UserProfile.getUserProfile().getEmail(),
                MODE_PROTOCOL_BUFFER,
                params.getStartDate(),
                params.getEndDate(),
                RESULT_LIMIT);
    }

    /**
     * Overrides the base success path. A parse failure gives ERROR_UNSUPPORTED_ENCODING, an empty
     * list gives ERROR_NO_DATA_EXCEPTION, and otherwise the first record goes to onSuccess. With
     * no body or data nothing is reported, and false is returned on every path.
     */
    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<String>> response, OperationCallBack cb) {
        if (response != null && response.body() != null && response.body().getData() != null) {
            String base64String = response.body().getData();

            byte[] raw = Base64.decode(base64String, Base64.DEFAULT);
            try {
                MeasurementDataReadFromServer.MeasurementDynoMultiple multiple = MeasurementDataReadFromServer.MeasurementDynoMultiple.parseFrom(raw);
                // An empty list is told as no data, as the server's own no-data answer is.
                if (multiple.getArrDynoCount() == 0) {
                    cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION);
                    return false;
                }
                MeasurementDataReadFromServer.MeasurementDynoSingle m = multiple.getArrDyno(0);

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

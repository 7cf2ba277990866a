/*
 * Fetches one day of health measurement results from the relay service and turns the reply into a
 * parsed protocol buffer. initCall builds an authorized request from the current user's access
 * token and from the mode, search date, limit and device type in the params. onSuccessOperation
 * decodes the Base64 string carried in the response data field, parses it as a MeasurementDay and
 * hands that to the callback. onFailOperation recognizes the server's "No data" reply on HTTP 400
 * and reports it as its own error event.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import android.util.Base64;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultByDayParamsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

public class GetHealthResultByDayOperation extends BaseOperation<GetHealthResultByDayParamsEntity, String> {
    @Override
    public Call<DynoCloudResponseEntity<String>> initCall(GetHealthResultByDayParamsEntity params) {
        // The token is read from UserProfile each time a call is built, so the next call picks up
        // a token that has been replaced in the profile.
        return DynoCloudApiService.getDynoCloudApiServiceRelay()
                .getHealthResultByDay(
                        "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                        params.getMode(),
                        params.getSearch_date(),
                        params.getLimit(),
                        params.getDevice_type()
                );
    }

    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<String>> response, final OperationCallBack cb) {
        if (response != null && response.body() != null && response.body().getData() != null) {
            // Flag 0 is Base64.DEFAULT, so the bytes are the raw protocol buffer encoding that
            // parseFrom expects.
            byte[] protoBytes = Base64.decode(response.body().getData(), 0);
            try {
                MeasurementDataQueryByDay.MeasurementDay measurementData = MeasurementDataQueryByDay.MeasurementDay.parseFrom(protoBytes);
                cb.onSuccess(measurementData);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "Protocol Buffer not correct");
                e.printStackTrace();
            }
        }
        // Returns false on every path, including when the body or data is null and the callback
        // was never called.
        return false;
    }

    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<String>> response, final OperationCallBack cb) {
        LogUtils.LOGD(TAG, "response.code() = " + response.code());
        // Only an HTTP 400 that has an error body is examined. That body is read as JSON into a
        // raw DynoCloudResponseEntity to reach its status code and message.
        if (response != null && response.code() == 400 && response.errorBody() != null) {
            try {
                Gson gson = new Gson();
                DynoCloudResponseEntity dynoCloudResponseEntity = gson.fromJson(response.errorBody().string(), DynoCloudResponseEntity.class);
                if (dynoCloudResponseEntity != null && dynoCloudResponseEntity.getStatus() != null) {
                    int status = dynoCloudResponseEntity.getStatus().getCode();
                    // Status code 1 with the exact, case-sensitive message "No data" is mapped to
                    // ERROR_NO_DATA_EXCEPTION and returns false. Any other status, message or HTTP
                    // code, or a read or JSON failure, falls through to return true.
                    if (status == 1) {
                        String errorMsg = dynoCloudResponseEntity.getStatus().getMsg();
                        if ("No data".equals(errorMsg)) {
                            cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_NO_DATA_EXCEPTION);
                            return false;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}

/*
 * Fetches one month of calendar health data for a device type from the relay service and parses it
 * into a CalendarMonth protocol buffer. The response data is a Base64 string. onSuccessOperation
 * decodes it, parses it and passes the result to the callback, or reports
 * ERROR_DATA_ERROR_EXCEPTION when parsing fails.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import android.util.Base64;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultMonthEntity;
import com.zalvato.android.dynohome.model.network.sensordata.CalendarMonthData;
import com.zalvato.android.dynohome.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Response;

public class GetHealthResultMonthDataOperation extends BaseOperation<GetHealthResultMonthEntity, String> {
    @Override
    public Call<DynoCloudResponseEntity<String>> initCall(GetHealthResultMonthEntity params) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay()
                .getHealthResultMonthData(
                        "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                        params.getMonth(),
                        params.getDevice_type()
                );
    }

    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<String>> response, final OperationCallBack cb) {
        if (response != null && response.body() != null && response.body().getData() != null) {
            byte[] protoBytes = Base64.decode(response.body().getData(), 0);
            try {
                CalendarMonthData.CalendarMonth calendarMonth = CalendarMonthData.CalendarMonth.parseFrom(protoBytes);
                cb.onSuccess(calendarMonth);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "Protocol Buffer not correct");
                e.printStackTrace();
                cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_DATA_ERROR_EXCEPTION);
            }
        }
        // A null body or null data field calls neither callback method, and false is returned
        // either way.
        return false;
    }
}

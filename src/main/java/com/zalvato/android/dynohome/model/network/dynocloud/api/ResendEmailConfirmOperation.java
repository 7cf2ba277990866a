/*
 * Asks the user service to resend the confirmation email for the given address. The body is a JSON
 * object with a single "email" property, and no access token is needed to build it. Both result
 * overrides only defer to the base class.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResendEmailConfirmParamEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

public class ResendEmailConfirmOperation extends BaseOperation<DynoCloudResendEmailConfirmParamEntity, DynoCloudEmptyData> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudResendEmailConfirmParamEntity entity) {
        Call<DynoCloudResponseEntity<DynoCloudEmptyData>> result = null;
        // A null entity is logged and yields a null call; how that null is handled depends on the
        // base class.
        if (entity == null) {
            LogUtils.LOGE(TAG, "parameter is empty");
        } else {
            JsonObject json = new JsonObject();
            // Gson stores a null email as JSON null rather than omitting the key.
            json.addProperty("email", entity.getEmail());

            result = DynoCloudApiService.getDynoCloudApiServiceUser().resendEmailConfirmation(json);
        }

        return result;
    }

    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<DynoCloudEmptyData>> response, OperationCallBack cb) {

        return super.onSuccessOperation(response, cb);
    }

    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<DynoCloudEmptyData>> response, OperationCallBack cb) {

        return super.onFailOperation(response, cb);
    }

}

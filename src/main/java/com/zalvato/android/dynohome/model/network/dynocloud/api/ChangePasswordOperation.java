/*
 * Sends a password change as a JSON object holding the current and new password, and turns the
 * service's wrong-combination 400 reply into its own error event before BaseOperation's generic
 * failure handling can run.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudChangePasswordParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordOperation extends BaseOperation<DynoCloudChangePasswordParamsEntity, DynoCloudEmptyData>{

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudChangePasswordParamsEntity entity) {
        // A null entity is logged and yields null instead of a request.
        if(entity == null) {
            LogUtils.LOGE(TAG,"parameter is empty");
            return null;
        }

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("currentPassword", entity.getCurrentPassword());
        gsonObject.addProperty("newPassword", entity.getNewPassword());
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .changePasssword("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), gsonObject);
    }

    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<DynoCloudEmptyData>> response, OperationCallBack callBack) {
        LogUtils.LOGD(TAG, "response.code() = " + response.code());
        // Only a 400 with an error body is inspected; every other code returns true and goes
        // through BaseOperation's shared handling, such as the token refresh on 401.
        if (response != null && 400 == response.code() && response.errorBody() != null) {
            Gson gson = new Gson();
            DynoCloudResponseEntity dynoCloudResponseEntity;
            try {
                // The error body is parsed as a generic DynoCloudResponseEntity; a parse failure
                // is printed and falls through to return true.
                dynoCloudResponseEntity = gson.fromJson(response.errorBody().string(), DynoCloudResponseEntity.class);
                // A match needs status code 1 and this exact message text; any other 400 body goes
                // on to the shared handling.
                if(null != dynoCloudResponseEntity && null != dynoCloudResponseEntity.getStatus() &&
                        1 == dynoCloudResponseEntity.getStatus().getCode() &&
                        "Wrong email and password combination.".equals(dynoCloudResponseEntity.getStatus().getMsg())) {
                    callBack.onFail(DynoCloudUtils.ErrorEvent.ERROR_WRONG_ACCOUNT_PASSWORD_COMBINATION);
                    // Returning false tells BaseOperation the error was already reported here, so
                    // onFailOperationInternal is skipped and the callback fires once.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}

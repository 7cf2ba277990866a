/*
 * Creates a user account through the user service and maps server rejections to specific error
 * events. The request sends the profile fields from the params entity plus fixed client
 * credentials, with no bearer token. Success only adds a log line before the base handling.
 * Failures with status 400 or 422 are parsed here, and any other status returns true without
 * invoking the callback.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRegisterParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterOperation extends BaseOperation<DynoCloudRegisterParamsEntity, DynoCloudEmptyData> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudRegisterParamsEntity entity) {
        return DynoCloudApiService.getDynoCloudApiServiceUser().register(entity.getEmail(),
                entity.getPassword(),
                entity.getFirst_name(),
                entity.getLast_name(),
                entity.getGender(),
                entity.getHeight(),
                entity.getWeight(),
                entity.getBirthday(),
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET");
    }

    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<DynoCloudEmptyData>> response, OperationCallBack callBack) {
        if (response != null && response.body() != null && response.body().getData() != null) {
            LogUtils.LOGD(TAG, "register new user successfully");
        }

        return super.onSuccessOperation(response, callBack);
    }

    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<DynoCloudEmptyData>> response, OperationCallBack cb) {
        // Stays true unless a specific error event has been sent to the callback below; a parse
        // exception also leaves it true.
        boolean result = true;
        LogUtils.LOGD(TAG, "response.code() = " + response.code());
        LogUtils.LOGD(TAG, "register new user failed");
        // The 400 and 422 branches are identical. The error body is read as JSON and only a status
        // code of 1 is mapped; any other code, or an unparseable body, sends nothing.
        if (response != null && response.code() == 400 && response.errorBody() != null) {
            try {
                Gson gson = new Gson();
                // Calling string() consumes the error body. The raw class token leaves the data
                // untyped, which is enough here because only the status is read.
                DynoCloudResponseEntity<DynoCloudEmptyData> r = gson.fromJson(response.errorBody().string(), DynoCloudResponseEntity.class);
                if (r != null && r.getStatus() != null && r.getStatus().getCode() == 1) {
                    // An exact message match gives ERROR_EMAIL_ALREADY_EXIST. A message containing
                    // the pattern-mismatch phrase gives ERROR_PASSWORD_FORMAT_ERROR, and any other
                    // message under code 1 is sent as ERROR_SOCKET_TIMEOUT_EXCEPTION. Example:
                    // status {code 1, msg "the email already exist."} reports the email event and
                    // returns false.
                    if ("the email already exist.".equals(r.getStatus().getMsg())) {
                        cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_EMAIL_ALREADY_EXIST);
                        result = false;
                    } else if (r.getStatus().getMsg().contains("fails to match the required pattern")) {
                        cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_PASSWORD_FORMAT_ERROR);

                        result = false;
                    } else {
                        cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        result = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response != null && response.code() == 422 && response.errorBody() != null) {
            try {
                Gson gson = new Gson();
                DynoCloudResponseEntity<DynoCloudEmptyData> r = gson.fromJson(response.errorBody().string(), DynoCloudResponseEntity.class);
                if (r != null && r.getStatus() != null && r.getStatus().getCode() == 1) {
                    if ("the email already exist.".equals(r.getStatus().getMsg())) {
                        cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_EMAIL_ALREADY_EXIST);
                        result = false;
                    } else if (r.getStatus().getMsg().contains("fails to match the required pattern")) {
                        cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_PASSWORD_FORMAT_ERROR);

                        result = false;
                    } else {
                        cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        result = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}

/*
 * Signs the user in with the email and password held in UserProfile and stores the resulting
 * session. Both initCall overloads build the same login request and differ only in whether the
 * user service is obtained with a timeout. Each may flip the reported device type when a saved
 * preference asks for it. On success, the login data becomes the current profile, the refresh
 * token and company name are saved to preferences, and a token-invalid flag is cleared before the
 * inherited handling runs. On HTTP 400, two server messages are turned into specific account
 * errors.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiServiceUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

public class LoginOperation extends BaseOperation<DynoCloudEmptyData, DynoCloudLoginDataEntity> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> initCall(DynoCloudEmptyData params) {
        // Starts from the configured device type. The stored boolean KEY_SWITCH_DEVICE_TYPE, which
        // defaults to false, decides whether to swap it.
        String device_type = DynoCloudApiServiceUtils.DYNOCLOUD_DEVICE_TYPE;
        boolean isSwitchDeviceType = (Boolean) SPUtils.get("KEY_SWITCH_DEVICE_TYPE", false);
        if (isSwitchDeviceType) {
            // The swap is a toggle: "android" becomes "cradle", and any other value, including
            // "cradle", becomes "android".
            device_type = device_type.equals("android") ? "cradle" : "android";
            LogUtils.LOGW(TAG, "device type is switched to " + device_type);
        }
        // This call sends the email and password instead of a bearer token, and the tokens come
        // back in its response data.
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .login(UserProfile.getUserProfile().getEmail(),
                        UserProfile.getUserProfile().getPassword(),
                        "YOUR_CLIENT_ID",
                        device_type,
                        "YOUR_CLIENT_SECRET");
    }

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> initCall(DynoCloudEmptyData params, int timeoutInMillis) {
        // Repeats the device-type logic of the single-argument overload, so a change to one must
        // be mirrored in the other to keep both login paths sending the same type.
        String device_type = DynoCloudApiServiceUtils.DYNOCLOUD_DEVICE_TYPE;
        boolean isSwitchDeviceType = (Boolean) SPUtils.get("KEY_SWITCH_DEVICE_TYPE", false);
        if (isSwitchDeviceType) {
            device_type = device_type.equals("android") ? "cradle" : "android";
            LogUtils.LOGW(TAG, "device type is switched to " + device_type);
        }
        return DynoCloudApiService.getDynoCloudApiServiceUser(timeoutInMillis)
                .login(UserProfile.getUserProfile().getEmail(),
                        UserProfile.getUserProfile().getPassword(),
                        "YOUR_CLIENT_ID",
                        device_type,
                        "YOUR_CLIENT_SECRET");
    }

    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> response, OperationCallBack callBack) {
        if (response != null && response.body() != null && response.body().getData() != null) {
            LogUtils.LOGD(TAG, "isTokenInvalidFinal is set to false");
            // Cleared only when the body carries login data, so a successful reply with no data
            // leaves isTokenInValidFinal unchanged.
            this.isTokenInValidFinal = false;

            // Runs before super.onSuccessOperation, so the new profile is already set when the
            // inherited handling runs.
            DynoCloudUtils.setUserProfile(response.body().getData());

            // Save refresh token and company name to SP
            SPUtils.put("KEY_REFRESH_TOKEN",
                    response.body().getData().getTokens().getRefresh_token());
            // A null company name is stored as "DS", so KEY_COMPANY_NAME holds a non-null string
            // after any successful login that returned data.
            SPUtils.put("KEY_COMPANY_NAME",
                    response.body().getData().getCompany_name() == null ? "DS" : response.body().getData().getCompany_name());
        }

        // The inherited success handling runs whether or not the body held data, and its result is
        // returned unchanged.
        return super.onSuccessOperation(response, callBack);
    }

    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> response, final OperationCallBack cb) {
        LogUtils.LOGD(TAG, "response.code() = " + response.code());
        // Only an HTTP 400 that has an error body is parsed. That body is JSON, read into a raw
        // DynoCloudResponseEntity to reach the status code and message.
        if (response != null && response.code() == 400 && response.errorBody() != null) {
            try {
                Gson gson = new Gson();
                DynoCloudResponseEntity dynoCloudResponseEntity = gson.fromJson(response.errorBody().string(), DynoCloudResponseEntity.class);
                if (dynoCloudResponseEntity != null && dynoCloudResponseEntity.getStatus() != null) {
                    int status = dynoCloudResponseEntity.getStatus().getCode();
                    // Messages are matched exactly, including the trailing period. "No email
                    // existed." maps to ERROR_WRONG_ACCOUNT and "Wrong email and password
                    // combination." maps to ERROR_WRONG_ACCOUNT_PASSWORD_COMBINATION, and each
                    // returns false after the callback.
                    if (status == 1) {
                        String errorMsg = dynoCloudResponseEntity.getStatus().getMsg();
                        if ("No email existed.".equals(errorMsg)) {

                            cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_WRONG_ACCOUNT);

                            return false;
                        } else if ("Wrong email and password combination.".equals(errorMsg)) {
                            cb.onFail(DynoCloudUtils.ErrorEvent.ERROR_WRONG_ACCOUNT_PASSWORD_COMBINATION);
                            return false;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any other HTTP code, status code or message, or a read or parse failure, returns true
        // without calling the callback here.
        return true;
    }
}

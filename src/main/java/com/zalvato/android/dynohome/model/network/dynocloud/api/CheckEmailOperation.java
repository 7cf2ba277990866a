/*
 * Asks the user service about the given email string with the current bearer token and, on
 * success, passes a CheckEmailDataEntity to the callback.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.CheckEmailDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;
import retrofit2.Response;

public class CheckEmailOperation extends BaseOperation<String, CheckEmailDataEntity>{

    @Override
    public Call<DynoCloudResponseEntity<CheckEmailDataEntity>> initCall(String param) {
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .checkEmail("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), param);
    }

    /**
     * Both overrides only call the base version, which returns true, so success and failure follow
     * BaseOperation's default paths.
     */
    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<CheckEmailDataEntity>> response, OperationCallBack callBack) {
        return super.onSuccessOperation(response, callBack);
    }

    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<CheckEmailDataEntity>> response, OperationCallBack callBack) {
        // Returning true sends a failed check on to the shared handling, which ends in an error
        // event such as ERROR_UNKNOWN_ERROR.
        return super.onFailOperation(response, callBack);
    }
}

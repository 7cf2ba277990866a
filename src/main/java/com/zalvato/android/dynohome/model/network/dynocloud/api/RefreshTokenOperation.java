/*
 * Exchanges the stored refresh token for a new token pair through the auth service and writes the
 * result back into the shared user profile. The request uses the "refresh_token" grant type with
 * fixed client credentials. On success all four token fields are replaced, and the new refresh
 * token is also saved to preferences before the base success handling runs.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRefreshTokenEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.utils.SPUtils;

import retrofit2.Call;
import retrofit2.Response;

import static com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile.getUserProfile;

public class RefreshTokenOperation extends BaseOperation<DynoCloudEmptyData, DynoCloudRefreshTokenEntity> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudRefreshTokenEntity>> initCall(DynoCloudEmptyData dynoCloudEmptyData) {
        return DynoCloudApiService.getDynoCloudApiServiceAuth().refreshToken("refresh_token",
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                getUserProfile().getTokens().getRefresh_token());
    }

    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<DynoCloudRefreshTokenEntity>> response, OperationCallBack cb) {
        // Tokens are copied before the base class is called, so the profile already holds the new
        // pair when the base handling runs. Operations created afterwards read the new access
        // token for their bearer header.
        if (response != null && response.body() != null && response.body().getData() != null) {
            getUserProfile().getTokens().setAccess_token(response.body().getData().getAccess_token());
            getUserProfile().getTokens().setAccess_token_expires_in(response.body().getData().getAccess_token_expires_in());
            getUserProfile().getTokens().setRefresh_token(response.body().getData().getRefresh_token());
            getUserProfile().getTokens().setRefresh_token_expires_in(response.body().getData().getRefresh_token_expires_in());

            // Only the refresh token is persisted; the access token stays in memory.
            SPUtils.put("KEY_REFRESH_TOKEN", response.body().getData().getRefresh_token());
        }

        return super.onSuccessOperation(response, cb);
    }

    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<DynoCloudRefreshTokenEntity>> response, OperationCallBack cb) {
        return super.onFailOperation(response, cb);
    }
}

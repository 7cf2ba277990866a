/*
 * Fetches the user's risk data as a GetRiskEntity from the user service. The request is authorized
 * only by the stored access token, and the params argument is unused.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetRiskEntity;

import retrofit2.Call;
import retrofit2.Response;

public class GetRiskOperation extends BaseOperation<DynoCloudEmptyData, GetRiskEntity> {
    @Override
    public Call<DynoCloudResponseEntity<GetRiskEntity>> initCall(DynoCloudEmptyData params) {
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .getRisk("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token());
    }

    /**
     * Delegates unchanged to the inherited handling, so the result and callback effects are the
     * same as with no override.
     */
    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<GetRiskEntity>> response, OperationCallBack callBack) {
        return super.onSuccessOperation(response, callBack);
    }

    /**
     * Failure handling is likewise delegated as-is, returning exactly what the inherited method
     * returns.
     */
    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<GetRiskEntity>> response, OperationCallBack cb) {
        return super.onFailOperation(response, cb);
    }
}

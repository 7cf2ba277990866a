/*
 * Saves the risk params entity through the user service with the current user's bearer token. Both
 * result overrides only defer to the base class, so behaviour matches an operation without them.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudSaveRiskParamEntity;

import retrofit2.Call;
import retrofit2.Response;

public class SaveRiskOperation extends BaseOperation<DynoCloudSaveRiskParamEntity, DynoCloudEmptyData> {

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(DynoCloudSaveRiskParamEntity riskParamEntity) {
        return DynoCloudApiService.getDynoCloudApiServiceUser().saveRisk("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), riskParamEntity);
    }

    /**
     * Returns whatever the base class decides; any extra success handling belongs before this
     * call.
     */
    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<DynoCloudEmptyData>> response, OperationCallBack cb) {

        return super.onSuccessOperation(response, cb);
    }

    /**
     * The same holds for failures: the base result is passed through unchanged.
     */
    @Override
    public boolean onFailOperation(Response<DynoCloudResponseEntity<DynoCloudEmptyData>> response, OperationCallBack cb) {

        return super.onFailOperation(response, cb);
    }

}

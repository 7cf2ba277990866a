/*
 * Sends an updated goal entity to the relay service with the current user's bearer token; success
 * and failure handling are inherited from the base class.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpDateGoalEntity;

import retrofit2.Call;

public class UpDateGoalsOperation extends BaseOperation<UpDateGoalEntity, DynoCloudEmptyData> {

    public UpDateGoalsOperation() {

    }

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(UpDateGoalEntity upDateGoalEntity) {
        // The entity is passed whole, and the bearer token is read when the call is built.
        return DynoCloudApiService.getDynoCloudApiServiceRelay().updateGoal("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), upDateGoalEntity);
    }
}

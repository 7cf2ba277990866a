package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoDoneEntity;

import retrofit2.Call;

/**
 * Sends the task entity as the request body; there is no response data.
 */
public class MarkTodoListTaskDoneOperation extends BaseOperation<ToDoDoneEntity, DynoCloudEmptyData> {
    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(ToDoDoneEntity params) {
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .markTodoListTaskDone(
                        "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                        params);
    }
}

package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoTaskEntity;

import retrofit2.Call;

/**
 * Takes no parameters; the server decides which tasks count as today's and upcoming.
 */
public class GetTodayAndComingToDoTasksOperation extends BaseOperation<DynoCloudEmptyData, ToDoTaskEntity> {

    @Override
    public Call<DynoCloudResponseEntity<ToDoTaskEntity>> initCall(DynoCloudEmptyData params) {
        // Uses the user service with the current access token.
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .getTodayAndComingToDoTasks("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token());
    }
}

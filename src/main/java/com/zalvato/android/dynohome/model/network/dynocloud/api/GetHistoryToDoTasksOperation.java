package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoTaskEntity;

import retrofit2.Call;

/**
 * The String parameter is passed straight through as the service's second argument.
 */
public class GetHistoryToDoTasksOperation extends BaseOperation<String, ToDoTaskEntity> {

    @Override
    public Call<DynoCloudResponseEntity<ToDoTaskEntity>> initCall(String params) {
        // Uses the user service, not the relay service; the token is sent as a Bearer header.
        return DynoCloudApiService.getDynoCloudApiServiceUser()
                .getHistoryToDoTasks("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), params);
    }
}

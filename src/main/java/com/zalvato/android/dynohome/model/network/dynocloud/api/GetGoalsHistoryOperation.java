/*
 * Fetches the goals history from the relay service, authorized by the bearer token.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsDataEntity;

import retrofit2.Call;

public class GetGoalsHistoryOperation extends BaseOperation<String, GoalsDataEntity> {

	@Override
	public Call<DynoCloudResponseEntity<GoalsDataEntity>> initCall(String paramsEntity) {
		String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
		// The string parameter is ignored and the request carries only the token, so nothing in
		// the parameter affects it.
		return DynoCloudApiService.getDynoCloudApiServiceRelay().getGoalsHistory(token);
	}

}

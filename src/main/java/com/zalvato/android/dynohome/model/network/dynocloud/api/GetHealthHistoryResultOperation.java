/*
 * Fetches health results between two bounds and of one type from the relay service, returned as a
 * list of history entities.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHistoryParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HistoryEntity;

import java.util.List;

import retrofit2.Call;

public class GetHealthHistoryResultOperation
		extends BaseOperation<GetHistoryParamsEntity, List<HistoryEntity>> {

	@Override
	public Call<DynoCloudResponseEntity<List<HistoryEntity>>> initCall(GetHistoryParamsEntity paramsEntity) {
		String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
		// Start, end and type are passed as separate arguments after the token. A null
		// paramsEntity throws before the call is built.
		return DynoCloudApiService.getDynoCloudApiServiceRelay().getHealthHistoryResult(token, paramsEntity.getStartData(), paramsEntity.getEndData(), paramsEntity.getType());
	}
}

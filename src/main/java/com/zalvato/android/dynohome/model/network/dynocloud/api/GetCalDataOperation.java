/*
 * Fetches the user's calibration data from the user service. The request takes only the bearer
 * token, so the empty-data parameter is ignored.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudCalDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;

import retrofit2.Call;

public class GetCalDataOperation extends BaseOperation<DynoCloudEmptyData, DynoCloudCalDataEntity> {

	public GetCalDataOperation() {
	}

	@Override
	public Call<DynoCloudResponseEntity<DynoCloudCalDataEntity>> initCall(DynoCloudEmptyData parameter) {
		// The access token is read when the call is built, so tokens replaced by
		// DynoCloudUtils.setUserProfile are used by the next call.
		String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
		return DynoCloudApiService.getDynoCloudApiServiceUser().getCalData(token);
	}

}

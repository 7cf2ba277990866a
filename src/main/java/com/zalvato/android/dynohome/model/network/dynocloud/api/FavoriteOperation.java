/*
 * Sends a favorite entity to the user service's add endpoint with the bearer token. The reply
 * carries no data payload, so success is all the caller learns.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.FavoriteEntity;

import retrofit2.Call;

public class FavoriteOperation extends BaseOperation<FavoriteEntity, DynoCloudEmptyData> {

	@Override
	public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(FavoriteEntity params) {
		String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
		// params is passed through untouched as the body argument.
		return DynoCloudApiService.getDynoCloudApiServiceUser().addFavorite(token, params);
	}
}

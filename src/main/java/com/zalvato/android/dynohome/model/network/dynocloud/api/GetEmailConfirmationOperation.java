/*
 * Queries the user service for the account's email confirmation state, using only the bearer
 * token. Both result hooks are overridden but delegate straight to BaseOperation, so the behavior
 * is the base class's.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetEmailConfrimationEntitiy;

import retrofit2.Call;
import retrofit2.Response;

public class GetEmailConfirmationOperation extends BaseOperation<DynoCloudEmptyData, GetEmailConfrimationEntitiy> {

	@Override
	public Call<DynoCloudResponseEntity<GetEmailConfrimationEntitiy>> initCall(DynoCloudEmptyData parameter) {
		// The parameter is never read, so callers may pass any DynoCloudEmptyData, including null.
		String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
		return DynoCloudApiService.getDynoCloudApiServiceUser().getEmailConfirmation(token);
	}

	@Override
	public boolean onSuccessOperation(Response<DynoCloudResponseEntity<GetEmailConfrimationEntitiy>> response,
			OperationCallBack callback) {
		return super.onSuccessOperation(response, callback);
	}

	@Override
	public boolean onFailOperation(Response<DynoCloudResponseEntity<GetEmailConfrimationEntitiy>> response,
			OperationCallBack callback) {
		return super.onFailOperation(response, callback);
	}
}

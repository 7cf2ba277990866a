/*
 * Fetches an ECG or QRS waveform for one session from the relay service. The parameter entity
 * supplies the session id, a mode and a key.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.EcgQrsDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultWaveFromParamsEntity;

import retrofit2.Call;

public class EcgAndQrsOperation extends BaseOperation<GetHealthResultWaveFromParamsEntity, EcgQrsDataEntity> {

	@Override
	public Call<DynoCloudResponseEntity<EcgQrsDataEntity>> initCall(GetHealthResultWaveFromParamsEntity paramsEntity) {
		String token = "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token();
		// The entity is unpacked into three separate arguments after the token, so a null
		// paramsEntity throws here before any request is built.
		return DynoCloudApiService.getDynoCloudApiServiceRelay().getECGorQRSResultWaveFormById(token,
				paramsEntity.getSession_id(), paramsEntity.getMode(), paramsEntity.getKey());
	}

}

/*
 * Starts a password reset on the user service by posting the account email, and it sends no bearer
 * token. Its failure handling turns one specific server message into a distinct error for the
 * caller.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudForgetPasswordDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudForgetPasswordParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPasswordOperation
		extends BaseOperation<DynoCloudForgetPasswordParamsEntity, DynoCloudForgetPasswordDataEntity> {

	@Override
	public Call<DynoCloudResponseEntity<DynoCloudForgetPasswordDataEntity>> initCall(
			DynoCloudForgetPasswordParamsEntity paramsEntity) {
		// A null parameter yields a null call instead of a request.
		if (paramsEntity == null) {
			LogUtils.LOGE(TAG, "parameter is empty");
			return null;
		}

		JsonObject gsonObject = new JsonObject();
		// The request body is a one-field JSON object holding only the email.
		gsonObject.addProperty("email", paramsEntity.getEmail());
		return DynoCloudApiService.getDynoCloudApiServiceUser().forgetPasssword(gsonObject);
	}

	@Override
	public boolean onSuccessOperation(Response<DynoCloudResponseEntity<DynoCloudForgetPasswordDataEntity>> response,
			OperationCallBack callback) {
		if (response != null && response.body() != null && response.body().getData() != null) {
			// do nothing here.
		}
		return super.onSuccessOperation(response, callback);
	}

	@Override
	public boolean onFailOperation(Response<DynoCloudResponseEntity<DynoCloudForgetPasswordDataEntity>> response,
			OperationCallBack callback) {
		LogUtils.LOGD(TAG, "response.code() = " + response.code());
		// Only a 400 reply with an error body is parsed. The body is read as text and mapped onto
		// the generic response entity to reach its status code and message.
		if (response != null && response.code() == DynoCloudUtils.HTTP_BAD_REQUEST && response.errorBody() != null) {
			try {
				Gson gson = new Gson();
				DynoCloudResponseEntity responseEntity = gson.fromJson(response.errorBody().string(),
						DynoCloudResponseEntity.class);

				if (responseEntity != null && responseEntity.getStatus() != null) {
					// Status code 1 together with the exact "No email existed." message reports
					// ERROR_EMAIL_NO_REGISTER and returns false. Every other failure returns true,
					// including parse errors caught below.
					if (responseEntity.getStatus().getCode() == DynoCloudUtils.RESPONSE_CODE_STATUS_ERROR) {
						if (DynoCloudUtils.MSG_WRONG_ACCOUNT.equals(responseEntity.getStatus().getMsg())) {
							callback.onFail(DynoCloudUtils.ErrorEvent.ERROR_EMAIL_NO_REGISTER);
							return false;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}

/*
 * Shared constants and one helper for the cloud API layer. They cover HTTP status codes, the error
 * categories reported to callers, and server message strings that failure handlers compare with
 * response text. There are also response status codes and a server selector enum. setUserProfile
 * copies a login response into the UserProfile singleton and then persists it. Later operations
 * build their bearer headers from the tokens stored there.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

public class DynoCloudUtils {

	/**
	 * Resolved from app resources when the class is first loaded, so MainApplication's instance
	 * must already exist at that moment.
	 */
	public static final String ACTION_USER_CREDENTIAl_INVALID = MainApplication.getInstance().getResources()
			.getString(R.string.action_user_credential_invalid);
	
	public static final String INTENT_KEY_IS_REFRESH_TOKEN_EXPIRE = "com.zalvato.android.dynohome.dynocloud.REFRESH_TOKEN_EXPIRE";
	
	public static final int HTTP_OK = 200;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_UNPROCESSABLE = 422;

	/**
	 * 错误类型
	 *
	 */
	public enum ErrorEvent {

		// DEFINE ERROR
		NO_ERROR(0, "NoError"),
		ERROR_UNKNOWN_ERROR(1, "UnknownException"),
		ERROR_CONNECTION_TIMEOUT(2, "ConnectionTimeoutException"),
		ERROR_UNKNOWN_HOST(3, "UnknownHostException"),
		ERROR_UNSUPPORTED_ENCODING(4, "UnsupportedEncodingException"),
		ERROR_JSON_EXCEPTION(5, "JsonException"),
		ERROR_HTTP_ERROR_EXCEPTION(6, "HttpErrorException"),
		ERROR_NO_DATA_EXCEPTION(7, "NoDataException"),
		ERROR_DATA_ERROR_EXCEPTION(8, "DataErrorException"),
		ERROR_SOCKET_TIMEOUT_EXCEPTION(9, "SocketTimeoutException"),
		ERROR_REFRESH_TOKEN_INVALID_EXCEPTION(10, "RefreshTokenInvalidException"),
		ERROR_USER_CREDENTIAL_INVALID_EXCEPTION(11, "UserCredentialInvalidException"),
		
		/**
		 * Entries from here on describe account and service conditions. ForgetPasswordOperation,
		 * for example, reports ERROR_EMAIL_NO_REGISTER, not ERROR_WRONG_ACCOUNT, for the
		 * MSG_WRONG_ACCOUNT text.
		 */
		ERROR_WRONG_ACCOUNT(12, "WrongAccount"),
		ERROR_WRONG_ACCOUNT_PASSWORD_COMBINATION(13, "WrongAccountPasswordCombination"),
		ERROR_EMAIL_ALREADY_EXIST(14, "EmailAlreadyExist"),
		ERROR_PASSWORD_FORMAT_ERROR(15, "PasswordFormatError"),
		ERROR_EMAIL_NO_REGISTER(16,"E-mail not registered"),
		ERROR_UNAUTHURIZED(17, "unauthorized"),
		ERROR_SERVICE_AVAILABLE_INVALID_EXCEPTION(18, "ServiceAvailableException"),
		;

		/**
		 * Each constant pairs a numeric event code with a short label. The codes run from 0 to 18
		 * in declaration order, and nothing here enforces that they are unique.
		 */
		ErrorEvent(int event, String errMsg) {
			this.event = event;
			this.errMsg = errMsg;
		}

		private int event;
		private String errMsg;

		public int getEvent() {
			return event;
		}

		public String getErrMsg() {
			return errMsg;
		}
	}
	
	/**
	 * These are compared with equals against the msg field of a parsed error body. Each must match
	 * the server's text exactly, including case and trailing punctuation.
	 */
	public static final String MSG_REFRESH_TOKEN_INVALID = "invalid_grant, Invalid refresh token";
	public static final String MSG_USER_CREDENTIAL_INVALID = "invalid_grant, User credentials are invalid";
	public static final String MSG_WRONG_ACCOUNT = "No email existed.";
	public static final String MSG_WRONG_ACCOUNT_PASSWORD_COMBINATION = "Wrong email and password combination.";
	public static final String MSG_EMAIL_ALREADY_EXIST = "the email already exist.";
	public static final String MSG_REGISTER_PASSWORD_FORMAT_ERROR = "fails to match the required pattern";
	public static final String MSG_UNAUTHORIZED = "unauthorized";
	public static final String MSG_NO_DATA = "No data";
	public static final String MSG_TOKEN_INVALID = "invalid_token, The access token provided is invalid.";
	public static final String MSG_SERVICE_AVAILABLE_INVALID = "Service is not available";

	/**
	 * Values of the status code inside a response body, separate from the HTTP status. A 400 reply
	 * carrying status code 1 is the case ForgetPasswordOperation inspects.
	 */
	public static final int RESPONSE_CODE_STATUS_NO_ERROR = 0;
	public static final int RESPONSE_CODE_STATUS_ERROR = 1;
	public static final int RESPONSE_CODE_STATUS_TOKEN_INVALID = 101;

	public enum ServerType {
		US_PRODUCTION,
		US_DEVELOPMENT,
		CN_PRODUCTION,
		/**
		 * Counts the real server types. NUM.ordinal() is 3, so it can size an array indexed by the
		 * other constants' ordinals.
		 */
		NUM, // Define Type Number
	}

	/**
	 * Copies each field from the login entity into the profile as received, with two exceptions.
	 * Tokens are kept when the entity carries none. A null company name falls back to a saved
	 * preference that defaults to "DS", with an empty full name.
	 */
	public static void setUserProfile(DynoCloudLoginDataEntity loginEntity) {
		UserProfile userProfile = UserProfile.getUserProfile();
		userProfile.setFirst_name(loginEntity.getFirst_name());
		userProfile.setArm_length(loginEntity.getArm_length());
		userProfile.setArm_length_unit(loginEntity.getArm_length_unit());
		userProfile.setBirthday(loginEntity.getBirthday());

		userProfile.setCal_diastolic(loginEntity.getCal_diastolic());
		userProfile.setCal_diastolic_unit(loginEntity.getCal_diastolic_unit());
		userProfile.setCal_heart_rate(loginEntity.getCal_heart_rate());
		userProfile.setCal_heart_rate_unit(loginEntity.getCal_heart_rate_unit());
		userProfile.setCal_ptt(loginEntity.getCal_ptt());
		userProfile.setCal_ptt_unit(loginEntity.getCal_ptt_unit());
		userProfile.setCal_systolic(loginEntity.getCal_systolic());
		userProfile.setCal_systolic_unit(loginEntity.getCal_systolic_unit());

		userProfile.setFix_parameter(loginEntity.getFix_parameter());
		userProfile.setHeight(loginEntity.getHeight());
		userProfile.setHeight_unit(loginEntity.getHeight_unit());
		userProfile.setImage(loginEntity.getImage());
		//update cell,office,home phone number
		LogUtils.LOGD("DynoCloudUtils", "cell_number = " + loginEntity.getCell_number());
		// Each phone number is logged before and after the copy; the second value is read back
		// through the profile getter.
		userProfile.setCell_phone_number(loginEntity.getCell_number());
		LogUtils.LOGD("DynoCloudUtils", "user profile cell_number = " + userProfile.getCell_phone_number());
		LogUtils.LOGD("DynoCloudUtils", "home_number = " + loginEntity.getHome_number());
		userProfile.setHome_phone_number(loginEntity.getHome_number());
		LogUtils.LOGD("DynoCloudUtils", "user profile home_number = " + userProfile.getHome_phone_number());
		LogUtils.LOGD("DynoCloudUtils", "office_number = " + loginEntity.getOffice_number());
		userProfile.setOffice_phone_number(loginEntity.getOffice_number());
		LogUtils.LOGD("DynoCloudUtils", "user profile office_number = " + userProfile.getOffice_phone_number());

		userProfile.setLast_name(loginEntity.getLast_name());
		userProfile.setMid_name(loginEntity.getMid_name());
		userProfile.setProfile_percent(loginEntity.getProfile_percent());
		userProfile.setProvider_id(loginEntity.getProvider_id());
		userProfile.setRace(loginEntity.getRace());
		userProfile.setStep_length(loginEntity.getStep_length());
		userProfile.setStep_length_unit(loginEntity.getStep_length_unit());
		userProfile.setTitle(loginEntity.getTitle());
		userProfile.setWeight(loginEntity.getWeight());
		userProfile.setWeight_unit(loginEntity.getWeight_unit());
		userProfile.setUser_roles(loginEntity.getUser_roles());
		userProfile.setUser_type(loginEntity.getUser_type());
		userProfile.setGender(loginEntity.getGender());
		// Only null counts as a missing company name; an empty string is copied as it is.
		if (loginEntity.getCompany_name() != null) {
			userProfile.setCompany_name(loginEntity.getCompany_name());
			userProfile.setCompany_full_name(loginEntity.getCompany_full_name());
		} else {
			// SPUtils.get returns Object, hence the cast, which throws if a non-String value was
			// stored under that key.
			userProfile.setCompany_name((String) SPUtils.get("KEY_COMPANY_NAME", "DS"));
			userProfile.setCompany_full_name("");
		}
		// Skipping null tokens keeps the current tokens, which every bearer-authorized operation
		// reads when it builds its call.
		if (loginEntity.getTokens() != null)
			userProfile.setTokens(loginEntity.getTokens());

		userProfile.setRisk_factor(loginEntity.getRisk_factor());
		userProfile.setEmail_confirmed(loginEntity.isEmail_confirmed());
		userProfile.setFavorite_list(loginEntity.getFavorite_list());

		// Persisting comes last so the saved copy includes every field set above.
		userProfile.saveLocally();
	}
}

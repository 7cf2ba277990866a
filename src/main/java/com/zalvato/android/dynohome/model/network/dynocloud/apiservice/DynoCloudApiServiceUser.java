/*
 * Declares Retrofit endpoints for account and device management on the cloud service:
 * registration, three login variants, profile, address and password changes, sensor pairing and
 * status updates, to-do tasks, favorites and risk data. Each method only builds a Call that the
 * caller executes or enqueues; no state is kept here. Login, registration, email resend and
 * password reset take no Authorization argument, while the other calls take the token as the
 * header value, sent exactly as given. Several pairs share a path and differ only in the body type
 * or query parameters sent.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.apiservice;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.CheckEmailDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudActiveDeactivatePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudActivePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddPairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressAddParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressDeleteParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudAddressUpdateParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudCalDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeactivatePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudForgetPasswordDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudLoginDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudPairedDevicesEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRemovePairedDeviceParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudSaveRiskParamEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateSensorUsedTimeParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.FavoriteEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetEmailConfrimationEntitiy;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetRiskEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoDoneEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoTaskEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpdateDynoFwVersionParamsEntity;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DynoCloudApiServiceUser {
    /**
     * Common used API services for user basic actions
     */
    @POST("/register")
    @FormUrlEncoded
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> register(@Field("email") String email,
            @Field("password") String password,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("gender") String gender, @Field("height") String height,
            @Field("weight") String weight,
            @Field("birthday") String birthday,
            @Field("client_id") String client_id,
            @Field("client_api_key") String client_api_key);

    /**
     * Same path as the overload above but leaves out gender, height, weight and birthday, for
     * sign-ups that give only name, email and password.
     */
    @POST("/register")
    @FormUrlEncoded
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> register(@Field("email") String email,
            @Field("password") String password,
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("client_id") String client_id,
            @Field("client_api_key") String client_api_key);

    /**
     * "sensor/add" has no leading slash, so it resolves relative to the base URL's path rather
     * than its host root, like the other sensor/ paths here.
     */
    @Headers({ "Content-Type:application/json" }) @POST("sensor/add")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> addPairedDevice(@Header("Authorization") String token,
            @Body DynoCloudAddPairedDeviceParamsEntity params);

    /**
     * One of three login overloads on /login: this one sends a JSON body, the other two send form
     * fields, and all three read the same DynoCloudLoginDataEntity.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("/login")
    Call<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> login(@Body JsonObject json);

    /**
     * Returns the server time as an unparsed String inside the response wrapper.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @GET("/users/time")
    Call<DynoCloudResponseEntity<String>> getTime(@Header("Authorization") String token);

    /**
     * Pairs with revokeOtherDevices: both post a caller-built JsonObject, one to /service and one
     * to /service/revoke.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("/service")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> signUpOtherDevices(
            @Header("Authorization") String token, @Body JsonObject json);

    /**
     * The body shape is fixed only by the JsonObject the caller builds.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("/service/revoke")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> revokeOtherDevices(
            @Header("Authorization") String token, @Body JsonObject json);

    /**
     * Form login carrying every field, including grant_type, updated_by, client_api_key and
     * device_os.
     */
    @FormUrlEncoded
    @POST("/login")
    Call<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> login(
            @Field("grant_type") String grant_type,
            @Field("email") String email,
            @Field("password") String password,
            @Field("updated_by") String updated_by,
            @Field("client_id") String client_id,
            @Field("client_api_key") String client_api_key,
            @Field("device_os") String device_os,
            @Field("device_type") String device_type,
            @Field("device_token") String device_token);


    /**
     * Shorter form login that omits grant_type, updated_by, client_api_key and device_os.
     */
    @FormUrlEncoded
    @POST("/login")
    Call<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> login(
            @Field("email") String email, @Field("password") String password,
            @Field("client_id") String client_id,
            @Field("device_type") String device_type,
            @Field("device_token") String device_token);

    /**
     * Needs no token, since it is called before the account has been confirmed.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("/register/confirm/resend")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> resendEmailConfirmation(@Body JsonObject json);

    /**
     * The email goes into the query string, URL-encoded by Retrofit.
     */
    @GET("/admin/email")
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    Call<DynoCloudResponseEntity<CheckEmailDataEntity>> checkEmail(
            @Header("Authorization") String token, @Query("email") String email);

    /**
     * Relative path, as with the other sensor/ endpoints; the body entity fixes which sensor and
     * time are sent.
     */
    @Headers({ "Content-Type:application/json" }) @POST("sensor/updateTime")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> updateSensorLastUsedTime(
            @Header("Authorization") String token, @Body DynoCloudUpdateSensorUsedTimeParamsEntity params);

    /**
     * Reports a firmware version through the JSON body built from UpdateDynoFwVersionParamsEntity.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("sensor/updateFwVersion")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> updateDynoFwVersion(
            @Header("Authorization") String token, @Body UpdateDynoFwVersionParamsEntity params);

    /**
     * This method and addUserAddress both post to /users/updateAddress; they differ only in the
     * entity serialized, so the request shape comes entirely from which method is called.
     */
    @Headers({ "Content-Type:application/json" }) @POST("/users/updateAddress")
    Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> updateUserAddress(
            @Header("Authorization") String token, @Body DynoCloudAddressUpdateParamsEntity params);

    /**
     * Shares the update endpoint; adding rather than changing depends on the fields that
     * DynoCloudAddressAddParamsEntity serializes.
     */
    @Headers({ "Content-Type:application/json" }) @POST("/users/updateAddress")
    Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> addUserAddress(
            @Header("Authorization") String token, @Body DynoCloudAddressAddParamsEntity params);

    /**
     * All three address calls return DynoCloudUpdateUserEntity, so the caller gets the user data
     * back from the response.
     */
    @Headers({ "Content-Type:application/json" }) @POST("/users/removeAddress")
    Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> deleteUserAddress(
            @Header("Authorization") String token, @Body DynoCloudAddressDeleteParamsEntity params);

    /**
     * Posts a caller-built JsonObject for a single update; updateUserMulti below goes to
     * /users/multiUpdate with the same argument and result types.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("/users/update")
    Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> updateUser(
            @Header("Authorization") String token, @Body JsonObject params);

    /**
     * The request fields come entirely from the JsonObject the caller builds.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @POST("/users/multiUpdate")
    Call<DynoCloudResponseEntity<DynoCloudUpdateUserEntity>> updateUserMulti(
            @Header("Authorization") String token, @Body JsonObject params);

    /**
     * Needs the token, unlike forgetPasssword, which works without one.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("/users/changePassword")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> changePasssword(
            @Header("Authorization") String token, @Body JsonObject json);

    /**
     * Common used API services for retrieving data from server
     */
    @GET("/sensor")
    Call<DynoCloudResponseEntity<DynoCloudPairedDevicesEntity>> getPairedDevices(
            @Header("Authorization") String token);

    /**
     * Reads the same DynoCloudLoginDataEntity type that login returns, so a stored token can
     * refresh the user data without logging in again.
     */
    @GET("/users/userinfo")
    Call<DynoCloudResponseEntity<DynoCloudLoginDataEntity>> getUserInfo(
            @Header("Authorization") String token);

    /**
     * The payload is a list of addresses rather than a single entity.
     */
    @GET("/users/addresses")
    Call<DynoCloudResponseEntity<List<DynoCloudUserAddressEntity>>> getUserAddresses(
            @Header("Authorization") String token);

    /**
     * Only the token is sent, and the confirmation state comes back as
     * GetEmailConfrimationEntitiy.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @GET("/users/email-confirm")
    Call<DynoCloudResponseEntity<GetEmailConfrimationEntitiy>> getEmailConfirmation(@Header("Authorization") String token);

    /**
     * The serial-number query comes before the token in the parameter list, so callers must pass
     * them in that order.
     */
    @GET("/sensor/info")
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    Call<DynoCloudResponseEntity<DynoCloudDeviceInfoDetailEntity>> getDeviceInfoDetail(
            @Query("sensor_serialnum") String sensor_serialnum,
            @Header("Authorization") String token);

    /**
     * Relative sensor/remove path; the entity decides which paired sensor is sent.
     */
    @Headers({ "Content-Type:application/json" }) @POST("sensor/remove")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> removePairedDevice(
            @Header("Authorization") String token,
            @Body DynoCloudRemovePairedDeviceParamsEntity params);

    /**
     * This and the next two methods all post to sensor/update; only the serialized entity type
     * differs between them.
     */
    @Headers({ "Content-Type:application/json" }) @POST("sensor/update")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> activePairedDevice(
            @Header("Authorization") String token,
            @Body DynoCloudActivePairedDeviceParamsEntity params);

    /**
     * Same endpoint as activePairedDevice, with its own body entity.
     */
    @Headers({ "Content-Type:application/json" }) @POST("sensor/update")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> activeDeactivatePairedDevice(
            @Header("Authorization") String token,
            @Body DynoCloudActiveDeactivatePairedDeviceParamsEntity params);

    /**
     * Same endpoint again; the deactivation is expressed only through the fields of its entity.
     */
    @Headers({ "Content-Type:application/json" }) @POST("sensor/update")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> deactivatePairedDevice(
            @Header("Authorization") String token,
            @Body DynoCloudDeactivatePairedDeviceParamsEntity params);

    /**
     * Needs no token, since it runs for users who cannot log in.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("/register/reset")
    Call<DynoCloudResponseEntity<DynoCloudForgetPasswordDataEntity>> forgetPasssword(@Body JsonObject json);

    /**
     * FavoriteEntity is serialized as the JSON body sent to /users/updateFavoriteList.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @POST("/users/updateFavoriteList")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> addFavorite(
            @Header("Authorization") String token, @Body FavoriteEntity entity);


    /**
     * Needs only the token and returns the account's calibration data.
     */
    @GET("/users/caldata") Call<DynoCloudResponseEntity<DynoCloudCalDataEntity>> getCalData(@Header("Authorization") String token);


    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @GET("/todo")
    Call<DynoCloudResponseEntity<ToDoTaskEntity>> getHistoryToDoTasks(@Header("Authorization") String token, @Query("start") String start);

    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" }) @GET("/todo")
    Call<DynoCloudResponseEntity<ToDoTaskEntity>> getTodayAndComingToDoTasks(@Header("Authorization") String token);

    /**
     * The body entity fixes which task is marked done.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @POST("/todo/done")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> markTodoListTaskDone(@Header("Authorization") String token,
            @Body ToDoDoneEntity entity);

    /**
     * Pairs with getRisk below, which reads back the saved risk data.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @POST("/users/saverisk")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> saveRisk(@Header("Authorization") String token,
                                                               @Body DynoCloudSaveRiskParamEntity entity);

    /**
     * Needs only the token to read the saved risk data.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @GET("/users/getrisk")
    Call<DynoCloudResponseEntity<GetRiskEntity>> getRisk(@Header("Authorization") String token);
}

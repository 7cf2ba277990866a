/*
 * Declares Retrofit endpoints for uploading measurement sessions and for reading back measurement,
 * waveform, scale, calibration, history and goal data from the cloud service. Each method only
 * builds a Call; nothing is sent until the caller executes or enqueues it, and each call can be
 * run once. Nearly every endpoint takes the Authorization header value as its first argument,
 * which Retrofit sends exactly as given, so the caller supplies any scheme prefix. Every response
 * is wrapped in DynoCloudResponseEntity, and several endpoints return their payload as a String
 * that the caller must parse itself.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.apiservice;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.CalibrationEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudCalibrationResultEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudInsertSessionDataResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.EcgAnalysisDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.EcgQrsDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetScaleResultResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsDataEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsListEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HealthResultEcgWithoutBasicInfoEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.HistoryEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpDateGoalEntity;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths with a leading slash resolve from the host root of the base URL, while "measurement/dyno",
 * "adore/byID" and "calibration" resolve relative to the base URL's path, so the two forms reach
 * different URLs whenever the base URL has a path segment. The two QueryDynoSensorData methods
 * share one GET endpoint and differ only in whether dates and a limit or a session_id are sent.
 * The two waveform methods on /measurement/waveform send identical queries but deserialize into
 * different types.
 */
public interface DynoCloudApiServiceRelay {
    /**
     * Upload compressed health result informations
     */
    @Headers({ "Content-Type:application/octet-stream", "Connection:Keep-Alive" })
    @POST("/session")
    Call<DynoCloudResponseEntity<DynoCloudInsertSessionDataResponseEntity>> insertSessionData(
            @Header("Authorization") String token, @Body RequestBody body);


    /**
     * Where a Content-Type header is declared alongside a body, as here and on insertSessionData,
     * Retrofit sends that header in place of the converter's own media type. DynoCloudEmptyData as
     * the payload means only the response status fields carry information.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @POST("/measurement/addBPSession")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> addBPSession(
            @Header("Authorization") String token, @Body JsonObject body);

    /**********************************************************************************************************************/
    /* Query vital data with searching date */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @GET("measurement/dyno")
    Call<DynoCloudResponseEntity<String>> QueryDynoSensorDataByTime(
            @Header("Authorization") String token, @Query("method") String method,
            @Query("email") String email, @Query("mode") String mode,
            @Query("start_date") String start_date,
            @Query("end_date") String end_date,
            @Query("limit") String limit);


    /* Query vital data with searching session_id */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @GET("measurement/dyno")
    Call<DynoCloudResponseEntity<String>> QueryDynoSensorDataById(
            @Header("Authorization") String token, @Query("method") String method,
            @Query("email") String email, @Query("session_id") String session_id, @Query("mode") String mode);
    /**********************************************************************************************************************/

    /* Query health result data with searching day */
    @GET("/measurement/day")
    Call<DynoCloudResponseEntity<String>> getHealthResultByDay(
            @Header("Authorization") String token, @Query("mode") String mode,
            @Query("search_date") String search_date, @Query("limit") int limit,
            @Query("device_type") int device_type);


    /* Query health result data with searching month */
    @GET("/measurement/month")
    Call<DynoCloudResponseEntity<String>> getHealthResultMonthData(
            @Header("Authorization") String token, @Query("month") String month,
            @Query("device_type") int device_type);


    /* Query specific health result deatil data with searching session_id */
    @GET("/measurement/waveform")
    Call<DynoCloudResponseEntity<String>> getHealthResultWaveFormById(
            @Header("Authorization") String token, @Query("session_id") String session_id,
            @Query("mode") String mode, @Query("key") String key);



    /* Query scale result data with searching session_id */
    @GET("adore/byID")
    Call<DynoCloudResponseEntity<GetScaleResultResponseEntity>> getScaleResultById(
            @Header("Authorization") String token, @Query("session_id") String session_id);

    /**
     * Sends nothing but the token as a GET to the root-relative /calibration and reads a
     * CalibrationEntity from the response.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @GET("/calibration")
    Call<DynoCloudResponseEntity<CalibrationEntity>> addCalibration(@Header("Authorization") String token);


    /**
     * No Content-Type is declared, so the JSON media type comes from the converter that serializes
     * the JsonObject. The returned EcgAnalysisDataEntity is what the caller uses for any later
     * lookup of the analysis.
     */
    @POST("/session/ecgAnalysis")
    Call<DynoCloudResponseEntity<EcgAnalysisDataEntity>> getECGAnalysisRequestId(
            @Header("Authorization") String token, @Body JsonObject body);

    /* Query ECG or QRS result waveform data with session_id */
    @GET("/measurement/waveform")
    Call<DynoCloudResponseEntity<EcgQrsDataEntity>> getECGorQRSResultWaveFormById(
            @Header("Authorization") String token, @Query("session_id") String session_id,
            @Query("mode") String mode, @Query("key") String key);


    /* Query ECG result waveform data with session_id */
    @GET("/measurement/waveform/ecg")
    Call<DynoCloudResponseEntity<HealthResultEcgWithoutBasicInfoEntity>> getHealthResultWaveFormWithourBasicInfoById(
            @Header("Authorization") String token, @Query("session_id") String session_id);

    /* Query health result searching history */
    @GET("/measurement/history")
    Call<DynoCloudResponseEntity<List<HistoryEntity>>> getHealthHistoryResult(
            @Header("Authorization") String token, @Query("start_date") String starDate,
            @Query("end_date") String endDate, @Query("type") String type);

    /**
     * Reaches "calibration" relative to the base URL, unlike the root-relative /calibration in
     * addCalibration, and narrows the query by session_id.
     */
    @GET("calibration")
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    Call<DynoCloudResponseEntity<DynoCloudCalibrationResultEntity>> queryCalibrationResultById(
            @Header("Authorization") String token, @Query("session_id") String session_id);


    /**
     * Takes only the token, so the server decides from it whose goal history comes back.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @GET("/goal/history")
    Call<DynoCloudResponseEntity<GoalsDataEntity>> getGoalsHistory(
            @Header("Authorization") String token);


    /**
     * Returns the current goal list; updateGoal below changes entries in that list.
     */
    @GET("/goal")
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    Call<DynoCloudResponseEntity<GoalsListEntity>> retrieveGoals(@Header("Authorization") String token);

    /**
     * UpDateGoalEntity is serialized as the JSON body, and the empty payload means success shows
     * only in the response status.
     */
    @Headers({ "Content-Type:application/json", "Connection:Keep-Alive" })
    @POST("/goal/update")
    Call<DynoCloudResponseEntity<DynoCloudEmptyData>> updateGoal(
            @Header("Authorization") String token, @Body UpDateGoalEntity entity);

}

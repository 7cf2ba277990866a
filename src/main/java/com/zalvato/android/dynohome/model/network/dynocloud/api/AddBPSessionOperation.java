/*
 * Uploads one blood pressure reading to the relay service as a small JSON object of systolic,
 * diastolic and heart rate values taken from the parameter entity.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.AddBPSessionParamsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class AddBPSessionOperation extends BaseOperation<AddBPSessionParamsEntity, DynoCloudEmptyData> {

    /**
     * Wraps raw bytes in a multipart/form-data body; a null array gives null rather than an empty
     * body.
     */
    public RequestBody generateParams(byte[] compressedBPCSVData){
        return compressedBPCSVData == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), compressedBPCSVData);
    }

    @Override
    public Call<DynoCloudResponseEntity<DynoCloudEmptyData>> initCall(AddBPSessionParamsEntity param) {
        JsonObject gsonObject = new JsonObject();
        // Math.abs turns any negative reading positive, so a systolic of -120 is sent as 120, and
        // the same holds for the other two values.
        gsonObject.addProperty("systolic", Math.abs(param.getSystolic()));
        gsonObject.addProperty("diastolic", Math.abs(param.getDiastolic()));
        gsonObject.addProperty("heart_rate", Math.abs(param.getHeartRate()));
        // Sent through the relay client, not the user client that the paired-device operations
        // use.
        return DynoCloudApiService.getDynoCloudApiServiceRelay()
                .addBPSession("Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(), gsonObject);
    }
}

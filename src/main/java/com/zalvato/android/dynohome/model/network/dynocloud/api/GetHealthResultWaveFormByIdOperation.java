/*
 * Fetches the waveform for a measurement session by session id, mode and key from the relay
 * service. The response data is a Base64 string that wraps a gzip stream. onSuccessOperation
 * decodes the Base64, inflates the gzip into memory, parses the result as a Waveform protocol
 * buffer and hands it to the callback. A failure while inflating or parsing is printed and leaves
 * the callback uncalled.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.api;

import android.util.Base64;

import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudResponseEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetHealthResultWaveFromParamsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import retrofit2.Call;
import retrofit2.Response;

public class GetHealthResultWaveFormByIdOperation extends BaseOperation<GetHealthResultWaveFromParamsEntity, String> {
    @Override
    public Call<DynoCloudResponseEntity<String>> initCall(GetHealthResultWaveFromParamsEntity params) {
        return DynoCloudApiService.getDynoCloudApiServiceRelay()
                .getHealthResultWaveFormById(
                        "Bearer " + UserProfile.getUserProfile().getTokens().getAccess_token(),
                        params.getSession_id(),
                        params.getMode(),
                        params.getKey());
    }

    @Override
    public boolean onSuccessOperation(Response<DynoCloudResponseEntity<String>> response, final OperationCallBack cb) {
        if (response != null && response.body() != null && response.body().getData() != null) {
            byte[] protoBytes = Base64.decode(response.body().getData(), 0);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream(protoBytes);
                // GZIPInputStream reads the gzip header in its constructor, so a payload that is
                // not gzip fails here with an IOException that the catch below handles.
                GZIPInputStream gunzip = new GZIPInputStream(in);
                byte[] buffer = new byte[1024];
                int offset = -1;
                // read returns -1 at end of stream, and each pass copies only the offset bytes
                // actually read. For example, a 2500-byte inflated payload needs at least three
                // reads of at most 1024 bytes each.
                while ((offset = gunzip.read(buffer, 0, buffer.length)) >= 0) {
                    out.write(buffer, 0, offset);
                }

                gunzip.close();
                in.close();

                byte[] protoBuffer = out.toByteArray();
                out.close();

                MeasurementDataWaveForm.Waveform waveForm = MeasurementDataWaveForm.Waveform.parseFrom(protoBuffer);
                cb.onSuccess(waveForm);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // false is returned whether or not the waveform was delivered.
        return false;
    }
}

/*
 * Lists the calls list holders make back into their host: switching views, opening a waveform
 * page, list updates, marking items by position and fetching waveform data.
 */
package com.zalvato.android.dynohome.dyno.healthresult.viewholder;

import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

import java.util.List;

public interface ViewHolderCallback extends OperationCallback {
    void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE DATA_TYPE, HealthResultUtils.PAGE_TYPE PAGE_TYPE);

    void startWaveformPage(String waveformName, HealthWrapperEntity healthDataEntity);

    void notifyDataChanged();

    void markItem(int position);

    void unMarkItem(int position);

    /**
     * The result arrives later through the given listener, as the fetched list or as a failure.
     */
    void getWaveformData(String name, String sessionId, OnWaveformDataReceived callback);

    interface OnWaveformDataReceived {
        void onSuccess(List<MeasurementDataWaveForm.WaveformInfo> waveformInfo);

        void onFail();
    }
}

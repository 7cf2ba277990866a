package com.zalvato.android.dynohome.dyno.statistics.viewholder;

import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

import java.util.List;

/**
 * Actions a statistics row asks its host to perform: switching views, loading waveform data,
 * naming months for the trend chart, and recording group marks and open rows.
 */
public interface ViewHolderCallback extends OperationCallback {
    void notifyDataChanged();

    /**
     * Asynchronous: the waveform data comes back through callback, not a return value.
     */
    void getWaveformData(String key, String sessionId, OnWaveformDataReceived callback);

    void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType);

    void startWaveformPage(HealthWrapperEntity healthDataEntity);

    /**
     * Returns the short name of the month at the given index (0 is January), or null when the
     * index is out of range.
     */
    String getMonthNameByIndex(int index);

    /**
     * markItem and unMarkItem change a group's mark; markOpen and unmarkOpen record which rows are
     * open.
     */
    void markItem(int position);

    void unMarkItem(int position);

    void markOpen(int position);

    void unmarkOpen(int position);

    interface OnWaveformDataReceived {
        /**
         * The list may hold several waveforms; callers pick the one they need by name.
         */
        void onSuccess(List<MeasurementDataWaveForm.WaveformInfo> waveformInfo);

        void onFail();
    }
}

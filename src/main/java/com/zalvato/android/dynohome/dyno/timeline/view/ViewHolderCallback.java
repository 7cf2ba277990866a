package com.zalvato.android.dynohome.dyno.timeline.view;

import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

/**
 * Actions a timeline card asks its host to perform: folding the history cards, opening a card's
 * detail page and working out the status of one health value.
 */
public interface ViewHolderCallback extends OperationCallback {
    /**
     * Records the new fold state of the history cards and refreshes the list.
     */
    void notifyDataChanged(boolean folded);

    /**
     * Opens the detail page for the tapped card; position identifies that card in the list.
     */
    void switchToDetailPage(CardEntity cardEntity, int position);

    /**
     * Works out the status of the one health value named by type, as judged for pageType, from
     * healthDataEntity.
     */
    HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE type,
                                                 HealthResultUtils.PAGE_TYPE pageType,
                                                 HealthDataEntity healthDataEntity);
}

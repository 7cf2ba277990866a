/*
 * Picks the list item holder for a health page row from its view type.
 */
package com.zalvato.android.dynohome.dyno.results;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.results.viewholder.HealthAnalysingDataViewHolder;
import com.zalvato.android.dynohome.dyno.results.viewholder.HealthBlankViewHolder;
import com.zalvato.android.dynohome.dyno.results.viewholder.HealthItemViewHolder;
import com.zalvato.android.dynohome.dyno.results.viewholder.HealthScoreViewHolder;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

/**
 * View types are ordinals of HealthResultUtils.HEALTH_DATA_TYPE, so whoever supplies the types
 * must use the same enum ordinals.
 */
public class HealthResultOnePageItemFactory implements ViewHolderFactory<BaseViewHolder, OperationCallback> {

    @Override
    public BaseViewHolder newInstance(ViewGroup viewGroup, int viewType, OperationCallback operationCallback) {

        if( viewType == HealthResultUtils.HEALTH_DATA_TYPE.BLANK.ordinal()){
            return new HealthBlankViewHolder(viewGroup, operationCallback);
        }else  if (viewType == HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_SCORE.ordinal() || viewType == HealthResultUtils.HEALTH_DATA_TYPE.BP.ordinal()){
            return new HealthScoreViewHolder(viewGroup, operationCallback);
        }
        else if(viewType== HealthResultUtils.HEALTH_DATA_TYPE.ANALYSING_DATA.ordinal()){
            return new HealthAnalysingDataViewHolder(viewGroup,operationCallback);
        }
        // Any other type, including unknown values, gets the generic item holder.
        return new HealthItemViewHolder(viewGroup, operationCallback);
    }
}

/*
 * Maps a recycler-view type to the view holder for that page: ECG waveform, respiration waveform
 * or details list. The type is taken as a PAGE_TYPE ordinal, the value that
 * HealthWrapperEntity.getViewType returns.
 */
package com.zalvato.android.dynohome.dyno.healthresult.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.healthresult.viewholder.HealthResultListViewHolder;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.HealthResultWaveformECGViewHolder;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.HealthResultWaveformRESPViewHolder;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

public class HealthResultViewHolderFactory implements ViewHolderFactory<BaseViewHolder, ViewHolderCallback> {

    @Override
    public BaseViewHolder newInstance ( ViewGroup viewGroup, int type, ViewHolderCallback callback ) {
        // Types are compared by ordinal, so the int must come from the same PAGE_TYPE enum order.
        if ( type == HealthResultUtils.PAGE_TYPE.MOBILE_WAVEFORM_ECG.ordinal () ) {
            return new HealthResultWaveformECGViewHolder ( viewGroup, callback );

        } else if ( type == HealthResultUtils.PAGE_TYPE.MOBILE_WAVEFORM_RESP.ordinal () ) {
            return new HealthResultWaveformRESPViewHolder ( viewGroup, callback );

        } else if ( type == HealthResultUtils.PAGE_TYPE.MOBILE_DETAILS_LIST.ordinal () ) {
            return new HealthResultListViewHolder ( viewGroup, callback );
        }
        // Any other ordinal returns null, MOBILE_OVERVIEW's among them, so callers must request
        // only the three page types above.
        return null;
    }
}

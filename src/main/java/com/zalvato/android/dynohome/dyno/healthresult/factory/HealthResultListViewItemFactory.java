/*
 * Supplies view holders for health result list rows. Each call builds a new
 * HealthResultListItemViewHolder on the given parent with the given callback.
 */
package com.zalvato.android.dynohome.dyno.healthresult.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.healthresult.viewholder.HealthResultListItemViewHolder;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

public class HealthResultListViewItemFactory implements ViewHolderFactory<BaseViewHolder, ViewHolderCallback> {

    @Override
    public BaseViewHolder newInstance ( ViewGroup viewGroup, int type, ViewHolderCallback callback ) {
        // The type argument is not read, so the data type ordinal from HealthResultListItemEntity
        // has no effect on which holder is built.
        return new HealthResultListItemViewHolder ( viewGroup, callback );
    }
}

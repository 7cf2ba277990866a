/*
 * Builds a HealthResultListViewHolder for every request, handing it the parent ViewGroup and
 * callback. The viewType argument is never read, so every item created through this factory gets
 * the same holder class.
 */
package com.zalvato.android.dynohome.dyno.statistics.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.statistics.viewholder.HealthResultListViewHolder;
import com.zalvato.android.dynohome.dyno.statistics.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.ui.recyclerview.StatisticsViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

public class HealthResultViewHolderFactory implements ViewHolderFactory<StatisticsViewHolder, ViewHolderCallback> {
    @Override
    public StatisticsViewHolder newInstance(ViewGroup viewGroup, int viewType, ViewHolderCallback viewHolderCallback) {
        return new HealthResultListViewHolder(viewGroup, viewHolderCallback);
    }
}

package com.zalvato.android.dynohome.dyno.statistics.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.statistics.viewholder.HealthResultListItemViewHolder;
import com.zalvato.android.dynohome.dyno.statistics.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.ui.recyclerview.StatisticsViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

/**
 * Builds a HealthResultListItemViewHolder for every request, passing the parent ViewGroup and
 * callback. The viewType argument is ignored, so every row this factory creates uses the same
 * holder class.
 */
public class HealthResultListViewItemFactory implements ViewHolderFactory<StatisticsViewHolder, ViewHolderCallback> {
    @Override
    public StatisticsViewHolder newInstance(ViewGroup viewGroup, int viewType, ViewHolderCallback viewHolderCallback) {
        return new HealthResultListItemViewHolder(viewGroup, viewHolderCallback);
    }
}

/*
 * Supplies timeline rows for a recycler adapter and hands each row the callback it receives. The
 * history screen uses it to list past tasks.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.settings.todolist.view.TimelineViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

public class TimlineRecyclerViewFactory implements ViewHolderFactory<BaseViewHolder, RecyclerViewCallback> {

    @Override
    public BaseViewHolder newInstance(ViewGroup parent, int viewType, RecyclerViewCallback callback) {

        // viewType is never read, so every view type gets a TimelineViewHolder.
        return new TimelineViewHolder(parent, callback);
    }
}

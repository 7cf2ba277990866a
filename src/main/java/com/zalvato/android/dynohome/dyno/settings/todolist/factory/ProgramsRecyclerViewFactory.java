/*
 * Builds list rows for the to-do programs screen. The recycler adapter passes in a view type and
 * the shared callback, and the view type is matched against ProgramType ordinals. Every matching
 * type gets the same ProgramViewHolder, wired to that callback.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramType;
import com.zalvato.android.dynohome.dyno.settings.todolist.view.ProgramViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

public class ProgramsRecyclerViewFactory implements ViewHolderFactory<BaseViewHolder, RecyclerViewCallback> {

    // Only pending, completed and coming program types get a view holder; other types yield null.
    @Override
    public BaseViewHolder newInstance(ViewGroup parent, int viewType, RecyclerViewCallback callback) {
        if (viewType == ProgramType.Pending.ordinal() ||
                viewType == ProgramType.Completed.ordinal() ||
                viewType == ProgramType.Coming.ordinal()) {
            return new ProgramViewHolder(parent, callback);
        }
        return null;
    }
}

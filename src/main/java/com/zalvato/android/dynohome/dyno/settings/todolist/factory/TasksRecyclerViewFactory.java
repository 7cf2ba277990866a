/*
 * Supplies task rows for the to-do list's recycler adapter, and gives each new row the shared
 * RecyclerViewCallback.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.factory;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.dyno.settings.todolist.view.TaskViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.ViewHolderFactory;

public class TasksRecyclerViewFactory implements ViewHolderFactory<BaseViewHolder, RecyclerViewCallback> {

    @Override
    public BaseViewHolder newInstance(ViewGroup parent, int viewType, RecyclerViewCallback callback) {

        // The view type is ignored, so every row this factory builds is a TaskViewHolder.
        return new TaskViewHolder(parent, callback);
    }
}

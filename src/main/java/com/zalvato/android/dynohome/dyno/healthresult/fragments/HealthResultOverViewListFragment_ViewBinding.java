/*
 * Fills the fragment's RecyclerView and LoadingView fields from the inflated layout and clears
 * them again on unbind. The constructor looks up both views by id and fails if either is missing
 * or of another type.
 */
package com.zalvato.android.dynohome.dyno.healthresult.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class HealthResultOverViewListFragment_ViewBinding<T extends HealthResultOverViewListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public HealthResultOverViewListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Fails with an error naming the field if the view is absent or not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_page, "field 'mLoadingView'", LoadingView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is set to null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRecyclerView = null;
        target.mLoadingView = null;

        // Dropping the target also lets this binding object stop holding the fragment.
        this.target = null;
    }
}

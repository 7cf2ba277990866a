/*
 * Connects the fragment's recycler view and loading view fields to views found by ID in the
 * inflated layout, and clears them again on unbind.
 */
package com.zalvato.android.dynohome.dyno.statistics.fragments;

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

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_page, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLoadingView = null;

    // Dropping target releases the fragment and marks the bindings as cleared.
    this.target = null;
  }
}

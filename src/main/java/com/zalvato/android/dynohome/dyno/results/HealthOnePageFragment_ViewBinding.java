/*
 * Binds one capture page's RecyclerView into the fragment's field and nulls it in unbind(), which
 * may run only once per binding object.
 */
package com.zalvato.android.dynohome.dyno.results;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * Binds the result list of one capture page; a missing id throws during binding.
 */
public class HealthOnePageFragment_ViewBinding<T extends HealthOnePageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HealthOnePageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the reference means the fragment no longer points at the list from the view that
    // has gone.
    target.mRecyclerView = null;

    this.target = null;
  }
}

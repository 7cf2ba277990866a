/*
 * Binds mLoadingView of a BPStatisticsFragment to the loading_page view, and fails at bind time if
 * that view is missing or has the wrong type. unbind nulls the field and then the target, so a
 * second unbind throws IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class BPStatisticsFragment_ViewBinding<T extends BPStatisticsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BPStatisticsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_page, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;

    // Clearing the target last makes any later unbind fail at the null check.
    this.target = null;
  }
}

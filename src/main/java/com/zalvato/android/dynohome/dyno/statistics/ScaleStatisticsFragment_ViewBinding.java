/*
 * Binds and releases the fragment's loading view for ButterKnife. The constructor, reached through
 * ButterKnife.bind in onCreateView, fills mLoadingView from R.id.loading_page, and unbind clears
 * it.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ScaleStatisticsFragment_ViewBinding<T extends ScaleStatisticsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ScaleStatisticsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when no view with that id exists or when it is not a LoadingView.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_page, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;

    this.target = null;
  }
}

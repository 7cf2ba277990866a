/*
 * Binds the LoadingView with id loading_page into the fragment's mLoadingView when constructed and
 * clears it on unbind.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class HealthStatisticsFragment_ViewBinding<T extends HealthStatisticsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HealthStatisticsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException when the layout lacks loading_page or the view is not a
    // LoadingView.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_page, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;

    this.target = null;
  }
}

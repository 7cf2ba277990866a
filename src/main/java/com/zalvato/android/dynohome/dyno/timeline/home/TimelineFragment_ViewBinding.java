/*
 * Binds the views of a TimelineFragment layout to the fragment's fields in the ButterKnife style,
 * and releases them again. The constructor looks up each view by resource id under the given root
 * and assigns it to the target. unbind then nulls the same fields and drops the target, so it can
 * succeed only once.
 */
package com.zalvato.android.dynohome.dyno.timeline.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class TimelineFragment_ViewBinding<T extends TimelineFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TimelineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws an error naming the field when the id is absent or the view has
    // another type, so the layout must contain all seven ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The grey line is kept as a plain View, so no type check is done for it.
    target.mGreyLine = Utils.findRequiredView(source, R.id.grey_line, "field 'mGreyLine'");
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mNoDataLayout'", LinearLayout.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'mTvDate'", TextView.class);
    target.mEmptyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.empty_refresh_layout, "field 'mEmptyRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mSwipeRefreshLayout = null;
    target.mGreyLine = null;
    target.mNoDataLayout = null;
    target.mTvDate = null;
    target.mEmptyRefreshLayout = null;

    // Dropping the target is what makes any later unbind call fail the check above.
    this.target = null;
  }
}

/*
 * Fills the four view fields of the task history fragment from its inflated layout and sets them
 * to null on unbind. The fragment has to bind before it touches these fields and must not use them
 * after unbind.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

/**
 * Binds the message text, pull-to-refresh layout, loading view and list of the task history page.
 */
public class HistoryFragment_ViewBinding<T extends HistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class throws at
    // once, with the quoted field name in the message.
    target.mMsgText = Utils.findRequiredViewAsType(source, R.id.warning_text_view, "field 'mMsgText'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.timeline_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMsgText = null;
    target.mSwipeRefreshLayout = null;
    target.mLoadingView = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}

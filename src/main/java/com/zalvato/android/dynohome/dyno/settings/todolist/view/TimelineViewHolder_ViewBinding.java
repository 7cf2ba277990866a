/*
 * Binds TimelineViewHolder's three fields to views in the row. Clicks on the complete button and
 * on the root layout go through debouncing listeners to onCompleteClick and onRootClicked. The
 * root layout has no field, so the listener on the view saved in view2131689870 is its only link
 * to the holder. unbind clears the fields, detaches both listeners, and nulls target, after which
 * another unbind throws IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class TimelineViewHolder_ViewBinding<T extends TimelineViewHolder> implements Unbinder {
  protected T target;

  private View view2131690437;

  private View view2131689870;

  @UiThread
  public TimelineViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'tvStartTime'", TextView.class);
    target.tvActionName = Utils.findRequiredViewAsType(source, R.id.action_plan_name, "field 'tvActionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.complete_btn, "field 'btnCompleteBtn' and method 'onCompleteClick'");
    target.btnCompleteBtn = Utils.castView(view, R.id.complete_btn, "field 'btnCompleteBtn'", Button.class);
    view2131690437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClick();
      }
    });
    // The row layout must contain root_layout, or binding fails when the holder is constructed.
    view = Utils.findRequiredView(source, R.id.root_layout, "method 'onRootClicked'");
    view2131689870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStartTime = null;
    target.tvActionName = null;
    target.btnCompleteBtn = null;

    view2131690437.setOnClickListener(null);
    view2131690437 = null;
    view2131689870.setOnClickListener(null);
    view2131689870 = null;

    this.target = null;
  }
}

/*
 * Binds one task row's layout, start time, plan name and action icon to the holder, and attaches
 * two listeners that call back into it: onViewClicked for the row and onActionClicked for the
 * icon. The clicked views are also kept in this binding, so unbind can detach their listeners as
 * well as null the holder's fields.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * Binds one task row and routes debounced clicks: the row opens the task details, the action icon
 * marks the task done.
 */
public class TaskViewHolder_ViewBinding<T extends TaskViewHolder> implements Unbinder {
  protected T target;

  private View viewRootLayout;

  private View viewActionIcon;

  @UiThread
  public TaskViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Here an untyped lookup is followed by a cast, not one typed call, because the plain view is
    // also needed for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootLayout' and method 'onViewClicked'");
    target.mRootLayout = Utils.castView(view, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    viewRootLayout = view;
    // The debouncing listener drops a click that comes too soon after another, so a fast double
    // tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
    target.mPlanName = Utils.findRequiredViewAsType(source, R.id.action_plan_name, "field 'mPlanName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_icon, "field 'mActionIcon' and method 'onActionClicked'");
    target.mActionIcon = Utils.castView(view, R.id.action_icon, "field 'mActionIcon'", Button.class);
    viewActionIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootLayout = null;
    target.mStartTime = null;
    target.mPlanName = null;
    target.mActionIcon = null;

    // Each anonymous listener holds the final target. Removing the listeners stops a view that
    // outlives this binding from keeping the released holder reachable.
    viewRootLayout.setOnClickListener(null);
    viewRootLayout = null;
    viewActionIcon.setOnClickListener(null);
    viewActionIcon = null;

    this.target = null;
  }
}

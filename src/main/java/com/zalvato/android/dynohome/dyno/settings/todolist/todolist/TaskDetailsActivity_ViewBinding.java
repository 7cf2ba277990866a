/*
 * Binds a TaskDetailsActivity's views to its fields and click handlers, and undoes this in unbind.
 * The constructor finds each required view in source by id, casts it and assigns it to the target.
 * The three clickable views are also kept in private fields so unbind can detach their listeners.
 * unbind works once: it nulls target at the end, so a second call throws IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class TaskDetailsActivity_ViewBinding<T extends TaskDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these three fields holds one clickable view. It is set in the constructor and read
   * only by unbind to remove its listener.
   */
  private View view2131690437;

  private View view2131690161;

  private View view2131690413;

  @UiThread
  public TaskDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the view is missing from source or has another type, this lookup fails, and the quoted
    // text names the field in the error.
    target.tvTaskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'tvTaskTitle'", TextView.class);
    target.btnTaskStatus = Utils.findRequiredViewAsType(source, R.id.task_status, "field 'btnTaskStatus'", Button.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'tvEndTime'", TextView.class);
    // The view is found untyped first because the same view serves both as a field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.complete_btn, "field 'btnCompleteTask' and method 'onCompleteClick'");
    target.btnCompleteTask = Utils.castView(view, R.id.complete_btn, "field 'btnCompleteTask'", Button.class);
    view2131690437 = view;
    // The debouncing listener drops a click that comes right after another one, so a fast double
    // tap calls onCompleteClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClick();
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.ivToolbarLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivToolbarLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.icon_left_button, "field 'btnIconLeft' and method 'onCloseClicked'");
    target.btnIconLeft = Utils.castView(view, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    view2131690161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    target.tvToolbarMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvToolbarMiddle'", TextView.class);
    // close_layout has no field on the target; like icon_left_button, it is just another way to
    // reach onCloseClicked.
    view = Utils.findRequiredView(source, R.id.close_layout, "method 'onCloseClicked'");
    view2131690413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTaskTitle = null;
    target.btnTaskStatus = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.btnCompleteTask = null;
    target.mLoadingView = null;
    target.ivToolbarLeft = null;
    target.btnIconLeft = null;
    target.tvToolbarMiddle = null;

    // Removing the listeners detaches the anonymous classes that reference target from the views.
    view2131690437.setOnClickListener(null);
    view2131690437 = null;
    view2131690161.setOnClickListener(null);
    view2131690161 = null;
    view2131690413.setOnClickListener(null);
    view2131690413 = null;

    this.target = null;
  }
}

/*
 * Assigns the fragment's radio group, both radio buttons and loading view from source by id, and
 * unbind nulls them again. No listeners are set here; the fragment installs its own radio
 * listener. Each lookup fails, naming the quoted field, if its view is missing or has another
 * type. unbind throws IllegalStateException on a second call because target is cleared at its end.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ToDoListFragment_ViewBinding<T extends ToDoListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ToDoListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rgTaskCategory = Utils.findRequiredViewAsType(source, R.id.task_category, "field 'rgTaskCategory'", RadioGroup.class);
    target.rbTodayTasks = Utils.findRequiredViewAsType(source, R.id.task_today, "field 'rbTodayTasks'", RadioButton.class);
    target.rbComingTasks = Utils.findRequiredViewAsType(source, R.id.task_coming, "field 'rbComingTasks'", RadioButton.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rgTaskCategory = null;
    target.rbTodayTasks = null;
    target.rbComingTasks = null;
    target.mLoadingView = null;

    this.target = null;
  }
}

/*
 * Implements ButterKnife's Unbinder for ComingTaskFragment. The constructor looks up each required
 * view in the source view by id, checks its type and assigns it to the fragment's matching field.
 * unbind clears those fields and the target reference.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class ComingTaskFragment_ViewBinding<T extends ComingTaskFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ComingTaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong class; the
    // quoted string names the field in that error message.
    target.rgProgramTimeLine = Utils.findRequiredViewAsType(source, R.id.task_timeline_layout, "field 'rgProgramTimeLine'", RadioGroup.class);
    target.rbPrograms = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'rbPrograms'", RadioButton.class);
    target.rbTimeline = Utils.findRequiredViewAsType(source, R.id.timeline_list, "field 'rbTimeline'", RadioButton.class);
    target.rvTaskRecyclerView = Utils.findRequiredViewAsType(source, R.id.tasks_recycler_view, "field 'rvTaskRecyclerView'", RecyclerView.class);
    target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.warning_text_vew, "field 'tvErrorMessage'", TextView.class);
    target.tvListName = Utils.findRequiredViewAsType(source, R.id.list_name, "field 'tvListName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rgProgramTimeLine = null;
    target.rbPrograms = null;
    target.rbTimeline = null;
    target.rvTaskRecyclerView = null;
    target.tvErrorMessage = null;
    target.tvListName = null;

    this.target = null;
  }
}

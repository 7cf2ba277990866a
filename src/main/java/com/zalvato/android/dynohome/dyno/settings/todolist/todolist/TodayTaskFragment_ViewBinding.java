/*
 * Fills the fragment's annotated view fields from an inflated layout and clears them again. Each
 * lookup uses the field's id and type, and fails with an exception naming the field if the view is
 * missing or of another type.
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
import com.zalvato.android.dynohome.ui.capture.DetailValueRoundView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class TodayTaskFragment_ViewBinding<T extends TodayTaskFragment> implements Unbinder {
  /**
   * Set until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public TodayTaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Every field is required, so a layout lacking any of these ids fails here rather than later
    // when the fragment first uses that view.
    target.mTaskDonePercent = Utils.findRequiredViewAsType(source, R.id.task_done_percent, "field 'mTaskDonePercent'", DetailValueRoundView.class);
    target.mTaskDoneNum = Utils.findRequiredViewAsType(source, R.id.done_number, "field 'mTaskDoneNum'", TextView.class);
    target.mTaskPendingNum = Utils.findRequiredViewAsType(source, R.id.pending_number, "field 'mTaskPendingNum'", TextView.class);
    target.mPercentValue = Utils.findRequiredViewAsType(source, R.id.percent_value, "field 'mPercentValue'", TextView.class);
    target.rgProgramTimeLine = Utils.findRequiredViewAsType(source, R.id.task_timeline_layout, "field 'rgProgramTimeLine'", RadioGroup.class);
    target.rbPrograms = Utils.findRequiredViewAsType(source, R.id.task_list, "field 'rbPrograms'", RadioButton.class);
    target.rbTimeline = Utils.findRequiredViewAsType(source, R.id.timeline_list, "field 'rbTimeline'", RadioButton.class);
    target.rvTaskRecyclerView = Utils.findRequiredViewAsType(source, R.id.tasks_recycler_view, "field 'rvTaskRecyclerView'", RecyclerView.class);
    target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.warning_text_vew, "field 'tvErrorMessage'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.tvListName = Utils.findRequiredViewAsType(source, R.id.list_name, "field 'tvListName'", TextView.class);
  }

  /**
   * Nulls every bound field so the fragment no longer holds the views; a second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTaskDonePercent = null;
    target.mTaskDoneNum = null;
    target.mTaskPendingNum = null;
    target.mPercentValue = null;
    target.rgProgramTimeLine = null;
    target.rbPrograms = null;
    target.rbTimeline = null;
    target.rvTaskRecyclerView = null;
    target.tvErrorMessage = null;
    target.mLoadingView = null;
    target.tvListName = null;

    this.target = null;
  }
}

/*
 * Implements ButterKnife's Unbinder for ProgramDetailsActivity. The constructor finds each
 * required view by id and assigns it to the activity's field, and wires both the toolbar back
 * button and the close layout to onCloseClicked through debouncing click listeners. The two
 * clickable views are held in private fields, so unbind can remove their listeners after nulling
 * the activity's view fields.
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

public class ProgramDetailsActivity_ViewBinding<T extends ProgramDetailsActivity> implements Unbinder {
  protected T target;

  private View viewIconLeftButton;

  private View viewCloseLayout;

  @UiThread
  public ProgramDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvProgramName = Utils.findRequiredViewAsType(source, R.id.program_name, "field 'tvProgramName'", TextView.class);
    target.tvProgramDuration = Utils.findRequiredViewAsType(source, R.id.program_duration, "field 'tvProgramDuration'", TextView.class);
    target.tvPRogramDescription = Utils.findRequiredViewAsType(source, R.id.program_description, "field 'tvPRogramDescription'", TextView.class);
    target.tvTaskDetail = Utils.findRequiredViewAsType(source, R.id.tasks_details, "field 'tvTaskDetail'", TextView.class);
    target.ivToolbarLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivToolbarLeft'", ImageView.class);
    // The back button is both a bound field and a click target. It is found once as a plain View,
    // cast to Button for the field, and that same view gets the listener.
    view = Utils.findRequiredView(source, R.id.icon_left_button, "field 'btnIconLeft' and method 'onCloseClicked'");
    target.btnIconLeft = Utils.castView(view, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    viewIconLeftButton = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // so a fast double tap calls onCloseClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    target.tvToolbarMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvToolbarMiddle'", TextView.class);
    // The close layout has no field, only the method binding, so it is kept solely in
    // viewCloseLayout for unbind to reach.
    view = Utils.findRequiredView(source, R.id.close_layout, "method 'onCloseClicked'");
    viewCloseLayout = view;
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

    target.tvProgramName = null;
    target.tvProgramDuration = null;
    target.tvPRogramDescription = null;
    target.tvTaskDetail = null;
    target.ivToolbarLeft = null;
    target.btnIconLeft = null;
    target.tvToolbarMiddle = null;

    // Removing the listeners drops the anonymous listeners' hold on target once the binding is
    // cleared.
    viewIconLeftButton.setOnClickListener(null);
    viewIconLeftButton = null;
    viewCloseLayout.setOnClickListener(null);
    viewCloseLayout = null;

    this.target = null;
  }
}

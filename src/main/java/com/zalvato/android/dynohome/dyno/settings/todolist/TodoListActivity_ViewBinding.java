package com.zalvato.android.dynohome.dyno.settings.todolist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class TodoListActivity_ViewBinding<T extends TodoListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TodoListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Any missing id, or a view of another class, makes the lookup throw with the field name in
    // the message, so the layout and the field types must stay in step.
    target.ivToolbarLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivToolbarLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvToolbarMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvToolbarMiddle'", TextView.class);
    target.rdToDoList = Utils.findRequiredViewAsType(source, R.id.to_do_list, "field 'rdToDoList'", RadioButton.class);
    target.rdHistory = Utils.findRequiredViewAsType(source, R.id.history, "field 'rdHistory'", RadioButton.class);
    target.rgBottomGroup = Utils.findRequiredViewAsType(source, R.id.bottom_to_do_list_group, "field 'rgBottomGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivToolbarLeft = null;
    target.btnIconLeft = null;
    target.tvToolbarMiddle = null;
    target.rdToDoList = null;
    target.rdHistory = null;
    target.rgBottomGroup = null;

    // Target is cleared last; the null check at the top relies on it to reject repeated unbinds.
    this.target = null;
  }
}

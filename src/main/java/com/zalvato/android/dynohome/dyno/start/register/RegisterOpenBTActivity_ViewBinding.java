/*
 * Binds the next button and left icon of RegisterOpenBTActivity by id from a source view and nulls
 * them on unbind. The target field records whether binding is still active.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class RegisterOpenBTActivity_ViewBinding<T extends RegisterOpenBTActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterOpenBTActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    // Both lookups are required and throw if the id is missing or the view has another type.
    target.mobileRegisterBtOpenIconLeft = Utils.findRequiredViewAsType(source, R.id.mobile_register_bt_open_icon_left, "field 'mobileRegisterBtOpenIconLeft'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nextButton = null;
    target.mobileRegisterBtOpenIconLeft = null;

    this.target = null;
  }
}

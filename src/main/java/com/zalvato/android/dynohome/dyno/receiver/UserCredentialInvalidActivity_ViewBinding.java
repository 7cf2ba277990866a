/*
 * Looks up the three views of the credential notice and stores them in the activity's fields;
 * unbind() nulls them again, and a second unbind() throws because target is already null.
 */
package com.zalvato.android.dynohome.dyno.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * Binds the notice's title, content and confirm button; a missing id or wrong view type throws at
 * bind time.
 */
public class UserCredentialInvalidActivity_ViewBinding<T extends UserCredentialInvalidActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UserCredentialInvalidActivity_ViewBinding(T target, View source) {
    // Kept so unbind() can reach the same activity, and its null value marks the bindings as
    // cleared.
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'tvContent'", TextView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvContent = null;
    target.confirmButton = null;

    // Clearing target last makes any further unbind() call fail at the null check above.
    this.target = null;
  }
}

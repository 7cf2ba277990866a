package com.zalvato.android.dynohome.dyno.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * Binds the welcome screen's two cross-fading background images and its login and register
 * buttons; every lookup is required, so a missing id or wrong view type throws at bind time.
 */
public class StartActivity_ViewBinding<T extends StartActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StartActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type throws before
    // StartActivity uses any field.
    target.ivImageIn = Utils.findRequiredViewAsType(source, R.id.welcome_image_in, "field 'ivImageIn'", ImageView.class);
    target.ivImageOut = Utils.findRequiredViewAsType(source, R.id.welcome_image_out, "field 'ivImageOut'", ImageView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'btnLogin'", Button.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'btnRegister'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views go while the activity object still exists.
    target.ivImageIn = null;
    target.ivImageOut = null;
    target.btnLogin = null;
    target.btnRegister = null;

    // Clearing target last is what makes a repeated unbind fail fast.
    this.target = null;
  }
}

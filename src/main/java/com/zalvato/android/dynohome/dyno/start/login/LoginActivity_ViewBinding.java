/*
 * Connects each bound field of the login screen to its view in a given layout, and clears them
 * again later. The constructor looks up every view by id and type and assigns it straight into the
 * activity's fields, which works because those fields are package-private and in the same package.
 * unbind sets them all back to null and drops the activity reference.
 */
package com.zalvato.android.dynohome.dyno.start.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

/**
 * T may be the login activity or any subclass of it; the binding holds it in target until unbind.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if an id is missing from source
    // or its view has another type, so a mismatched layout shows up at bind time.
    target.ivIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivIconLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
    target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'btnLogin'", Button.class);
    target.btnForgetPwd = Utils.findRequiredViewAsType(source, R.id.forget_button, "field 'btnForgetPwd'", Button.class);
    target.tvLoginStatus = Utils.findRequiredViewAsType(source, R.id.login_status, "field 'tvLoginStatus'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'ivLogo'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);
    target.ivRememberMe = Utils.findRequiredViewAsType(source, R.id.remember_me_check, "field 'ivRememberMe'", ImageView.class);
    target.btnRememberMe = Utils.findRequiredViewAsType(source, R.id.remember_me_button, "field 'btnRememberMe'", Button.class);
    target.tvServerSelect = Utils.findRequiredViewAsType(source, R.id.server_select, "field 'tvServerSelect'", TextView.class);
    target.ivShowPassword = Utils.findRequiredViewAsType(source, R.id.show_password, "field 'ivShowPassword'", ImageView.class);
    target.ivShowPasswordButton = Utils.findRequiredViewAsType(source, R.id.show_password_button, "field 'ivShowPasswordButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIconLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;
    target.ivIconArrowDown = null;
    target.ivIconRight = null;
    target.btnLogin = null;
    target.btnForgetPwd = null;
    target.tvLoginStatus = null;
    target.ivLogo = null;
    target.loadingView = null;
    target.etEmail = null;
    target.etPassword = null;
    target.ivRememberMe = null;
    target.btnRememberMe = null;
    target.tvServerSelect = null;
    target.ivShowPassword = null;
    target.ivShowPasswordButton = null;

    // Dropping the reference marks the binding as cleared and no longer holds on to the activity.
    this.target = null;
  }
}

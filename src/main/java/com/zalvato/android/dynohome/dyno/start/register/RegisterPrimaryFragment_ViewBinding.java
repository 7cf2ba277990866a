/*
 * Connects the fragment's BindView fields to views in an inflated layout, and releases them again.
 * The constructor, reached through ButterKnife.bind, looks up each id under the given root and
 * stores the cast view in the matching field. unbind nulls all fourteen fields and its own target
 * reference, so it must follow construction and can succeed only once.
 */
package com.zalvato.android.dynohome.dyno.start.register;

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

public class RegisterPrimaryFragment_ViewBinding<T extends RegisterPrimaryFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value to detect a second call.
   */
  protected T target;

  @UiThread
  public RegisterPrimaryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has another type. A layout that drops any of these ids therefore fails in onCreateView.
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'etLastName'", EditText.class);
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'etFirstName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'etConfirmPassword'", EditText.class);
    target.ivShowPassword1 = Utils.findRequiredViewAsType(source, R.id.show_password_button1, "field 'ivShowPassword1'", ImageView.class);
    target.ivShowPassword2 = Utils.findRequiredViewAsType(source, R.id.show_password_button2, "field 'ivShowPassword2'", ImageView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'btnNext'", Button.class);
    target.serverDynolife = Utils.findRequiredViewAsType(source, R.id.server_dynolife, "field 'serverDynolife'", ImageView.class);
    target.policyDynolife = Utils.findRequiredViewAsType(source, R.id.policy_dynolife, "field 'policyDynolife'", ImageView.class);
    target.updateDynolife = Utils.findRequiredViewAsType(source, R.id.update_dynolife, "field 'updateDynolife'", ImageView.class);
    target.passwordMessage = Utils.findRequiredViewAsType(source, R.id.password_message, "field 'passwordMessage'", TextView.class);
    target.confirmPasswordMessage = Utils.findRequiredViewAsType(source, R.id.confirm_password_message, "field 'confirmPasswordMessage'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnIconLeft = null;
    target.etLastName = null;
    target.etFirstName = null;
    target.etEmail = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.ivShowPassword1 = null;
    target.ivShowPassword2 = null;
    target.btnNext = null;
    target.serverDynolife = null;
    target.policyDynolife = null;
    target.updateDynolife = null;
    target.passwordMessage = null;
    target.confirmPasswordMessage = null;

    // Dropping the reference also lets the fragment be collected independently of this binding.
    this.target = null;
  }
}

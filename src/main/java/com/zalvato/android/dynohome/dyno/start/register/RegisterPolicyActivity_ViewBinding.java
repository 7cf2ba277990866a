/*
 * Binds the decline and agree buttons, the close text and the policy WebView of
 * RegisterPolicyActivity from a source view. Unbind nulls those four fields so the activity no
 * longer holds its views.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class RegisterPolicyActivity_ViewBinding<T extends RegisterPolicyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterPolicyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each of the four lookups throws if its id is missing from source or the view has a different
    // class.
    target.declineBtn = Utils.findRequiredViewAsType(source, R.id.decline_btn, "field 'declineBtn'", Button.class);
    target.agreeBtn = Utils.findRequiredViewAsType(source, R.id.agree_btn, "field 'agreeBtn'", Button.class);
    target.closeTv = Utils.findRequiredViewAsType(source, R.id.close_tv, "field 'closeTv'", TextView.class);
    target.serviceAgreementWv = Utils.findRequiredViewAsType(source, R.id.service_agreement_wv, "field 'serviceAgreementWv'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.declineBtn = null;
    target.agreeBtn = null;
    target.closeTv = null;
    target.serviceAgreementWv = null;

    this.target = null;
  }
}

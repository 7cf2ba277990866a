/*
 * Connects the health-select holder's two labels, its radio group and its two radio buttons to the
 * views in its layout. Any missing or mistyped view fails the lookup, with the field name in the
 * error. unbind nulls all five fields and then the target, so a second unbind throws.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class ProfileHealthSelectViewHolder_ViewBinding<T extends ProfileHealthSelectViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled. It is cleared on unbind and checked there to catch a repeated
   * call.
   */
  protected T target;

  @UiThread
  public ProfileHealthSelectViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvHealthStatus1 = Utils.findRequiredViewAsType(source, R.id.health_status1, "field 'tvHealthStatus1'", TextView.class);
    target.tvHealthStatus2 = Utils.findRequiredViewAsType(source, R.id.health_status2, "field 'tvHealthStatus2'", TextView.class);
    target.rgProfile = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'rgProfile'", RadioGroup.class);
    target.rbNormal = Utils.findRequiredViewAsType(source, R.id.radio_normal, "field 'rbNormal'", RadioButton.class);
    target.rbHypertension = Utils.findRequiredViewAsType(source, R.id.radio_hypertension, "field 'rbHypertension'", RadioButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Throws because the fields were already nulled by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHealthStatus1 = null;
    target.tvHealthStatus2 = null;
    target.rgProfile = null;
    target.rbNormal = null;
    target.rbHypertension = null;

    this.target = null;
  }
}

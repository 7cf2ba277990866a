/*
 * Connects the about screen's layout to its view fields. The constructor finds each id under the
 * given root view, checks its type and assigns it to the target. unbind clears those fields and
 * the stored target. The quoted field names appear in the error ButterKnife raises when a required
 * view is missing or has the wrong type.
 */
package com.zalvato.android.dynohome.dyno.settings.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the activity; it becomes null after unbind, and that null is how a
   * second call is detected.
   */
  protected T target;

  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivIconLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tv_middleTitle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tv_middleTitle'", TextView.class);
    target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
    target.tvServerURL = Utils.findRequiredViewAsType(source, R.id.server_url, "field 'tvServerURL'", TextView.class);
    target.tvAppVersionName = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'tvAppVersionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIconLeft = null;
    target.btnIconLeft = null;
    target.tv_middleTitle = null;
    target.ivIconArrowDown = null;
    target.ivIconRight = null;
    target.tvServerURL = null;
    target.tvAppVersionName = null;

    // Dropping the target releases the activity from this binding object once its views are
    // cleared.
    this.target = null;
  }
}

/*
 * Connects AppUpgradeActivity's annotated view fields to views found by id under a source view,
 * and releases them again. The constructor assigns all six fields; unbind sets them back to null
 * and can run only once.
 */
package com.zalvato.android.dynohome.dyno.upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class AppUpgradeActivity_ViewBinding<T extends AppUpgradeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AppUpgradeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.ivIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivIconLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
    target.mProgressBarBg = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBarBg'", ImageView.class);
    target.mProgressBarFg = Utils.findRequiredViewAsType(source, R.id.progress_bar_fg, "field 'mProgressBarFg'", ImageView.class);
    target.mUpgradeInfo = Utils.findRequiredViewAsType(source, R.id.update_info_text_view, "field 'mUpgradeInfo'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIconLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;
    target.mProgressBarBg = null;
    target.mProgressBarFg = null;
    target.mUpgradeInfo = null;

    this.target = null;
  }
}

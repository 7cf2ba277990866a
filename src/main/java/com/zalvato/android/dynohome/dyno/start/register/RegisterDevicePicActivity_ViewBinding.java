/*
 * Binds the next button, the left-icon layout, the device image and the device name text of
 * RegisterDevicePicActivity by id under a source view. Each lookup throws IllegalStateException,
 * quoting the field description, when the view is absent or of another type. unbind nulls those
 * four fields and then drops the target, so only the first unbind succeeds and any later call
 * throws.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class RegisterDevicePicActivity_ViewBinding<T extends RegisterDevicePicActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on it.
   */
  protected T target;

  @UiThread
  public RegisterDevicePicActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.mobileRegisterDevicePicIconLeft = Utils.findRequiredViewAsType(source, R.id.mobile_register_device_pic_icon_left, "field 'mobileRegisterDevicePicIconLeft'", RelativeLayout.class);
    target.deviceIconImg = Utils.findRequiredViewAsType(source, R.id.device_icon_img, "field 'deviceIconImg'", ImageView.class);
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nextButton = null;
    target.mobileRegisterDevicePicIconLeft = null;
    target.deviceIconImg = null;
    target.deviceNameTv = null;

    // Set to null only after all four fields are cleared, so an unbind that passes the check
    // always clears every field.
    this.target = null;
  }
}

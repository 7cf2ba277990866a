/*
 * Binds thirteen view fields of RegisterDeviceConnectActivity to views found by id under a source
 * view, and clears them again on unbind. The constructor resolves each id through Butter Knife's
 * Utils.findRequiredViewAsType, which throws IllegalStateException, quoting the given field
 * description, when the view is absent or of another type. unbind nulls the same fields and then
 * the target, so each binding can be unbound once.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class RegisterDeviceConnectActivity_ViewBinding<T extends RegisterDeviceConnectActivity> implements Unbinder {
  /**
   * Target whose fields are filled; set to null by unbind, and that null is what marks the binding
   * as already cleared.
   */
  protected T target;

  @UiThread
  public RegisterDeviceConnectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field text is used only in the exception message if the id has no matching view
    // in source's tree.
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.mobileRegisterDeviceConnectIconLeft = Utils.findRequiredViewAsType(source, R.id.mobile_register_device_connect_icon_left, "field 'mobileRegisterDeviceConnectIconLeft'", ImageView.class);
    target.deviceUseImg = Utils.findRequiredViewAsType(source, R.id.device_use_img, "field 'deviceUseImg'", ImageView.class);
    target.deviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'deviceIcon'", ImageView.class);
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTv'", TextView.class);
    target.openDeviceTv = Utils.findRequiredViewAsType(source, R.id.open_device_tv, "field 'openDeviceTv'", TextView.class);
    target.syncingDeviceTv = Utils.findRequiredViewAsType(source, R.id.syncing_device_tv, "field 'syncingDeviceTv'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.statusOneLay = Utils.findRequiredViewAsType(source, R.id.status_one_lay, "field 'statusOneLay'", LinearLayout.class);
    target.statusTwoLay = Utils.findRequiredViewAsType(source, R.id.status_two_ray, "field 'statusTwoLay'", LinearLayout.class);
    target.statusThreeLay = Utils.findRequiredViewAsType(source, R.id.status_three_ray, "field 'statusThreeLay'", LinearLayout.class);
    target.mListDeviceLV = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mListDeviceLV'", ListView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check with a null target and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field assigned in the constructor is nulled here, so the activity holds no view
    // references after unbinding.
    target.nextButton = null;
    target.mobileRegisterDeviceConnectIconLeft = null;
    target.deviceUseImg = null;
    target.deviceIcon = null;
    target.deviceNameTv = null;
    target.openDeviceTv = null;
    target.syncingDeviceTv = null;
    target.toolbar = null;
    target.statusOneLay = null;
    target.statusTwoLay = null;
    target.statusThreeLay = null;
    target.mListDeviceLV = null;
    target.loadingView = null;

    // Cleared last, after the fields are nulled, so a later unbind fails at the null check above.
    this.target = null;
  }
}

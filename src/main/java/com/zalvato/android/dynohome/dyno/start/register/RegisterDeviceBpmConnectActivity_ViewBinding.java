/*
 * Connects an activity's view fields to views in its layout and later clears them. The constructor
 * looks up each required view by id in the source view, casts it to the expected widget type and
 * stores it on the target. unbind nulls those same fields and drops the target reference. The
 * constructor must run before the fields are used, and unbind works only once.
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

public class RegisterDeviceBpmConnectActivity_ViewBinding<T extends RegisterDeviceBpmConnectActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind, so null means the bindings are already
   * cleared.
   */
  protected T target;

  @UiThread
  public RegisterDeviceBpmConnectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.mobileRegisterDeviceConnectIconLeft = Utils.findRequiredViewAsType(source, R.id.mobile_register_device_connect_icon_left, "field 'mobileRegisterDeviceConnectIconLeft'", ImageView.class);
    target.deviceUseImg = Utils.findRequiredViewAsType(source, R.id.device_use_img, "field 'deviceUseImg'", ImageView.class);
    target.deviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'deviceIcon'", ImageView.class);
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTv'", TextView.class);
    target.openDeviceTv = Utils.findRequiredViewAsType(source, R.id.open_device_tv, "field 'openDeviceTv'", TextView.class);
    target.syncingDeviceTv = Utils.findRequiredViewAsType(source, R.id.syncing_device_tv, "field 'syncingDeviceTv'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.statusOneLay = Utils.findRequiredViewAsType(source, R.id.status_one_lay, "field 'statusOneLay'", LinearLayout.class);
    // statusTwoLay and statusThreeLay use the status_two_ray and status_three_ray ids, so renaming
    // those layout ids means changing these lines.
    target.statusTwoLay = Utils.findRequiredViewAsType(source, R.id.status_two_ray, "field 'statusTwoLay'", LinearLayout.class);
    target.statusThreeLay = Utils.findRequiredViewAsType(source, R.id.status_three_ray, "field 'statusThreeLay'", LinearLayout.class);
    target.mListDeviceLV = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mListDeviceLV'", ListView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
  }

  /**
   * Subclasses that override this must call it so these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on, the activity no longer holds references to these views.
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

    // Cleared last, so a second unbind call hits the guard above and throws.
    this.target = null;
  }
}

/*
 * Binds the thirteen view fields of RegisterDeviceScaleConnectActivity to views looked up by id in
 * a source view, and clears them again on unbind. The constructor must run after the layout is
 * inflated, because every lookup is required. Unbind reverses the binding exactly once, and the
 * target reference doubles as the "still bound" state.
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

public class RegisterDeviceScaleConnectActivity_ViewBinding<T extends RegisterDeviceScaleConnectActivity> implements Unbinder {
  /**
   * Activity being bound. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public RegisterDeviceScaleConnectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the exception message includes the quoted field description. A layout missing any of
    // these ids stops binding at that line.
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.mobileRegisterDeviceConnectIconLeft = Utils.findRequiredViewAsType(source, R.id.mobile_register_device_connect_icon_left, "field 'mobileRegisterDeviceConnectIconLeft'", ImageView.class);
    target.deviceUseImg = Utils.findRequiredViewAsType(source, R.id.device_use_img, "field 'deviceUseImg'", ImageView.class);
    target.deviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'deviceIcon'", ImageView.class);
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTv'", TextView.class);
    target.openDeviceTv = Utils.findRequiredViewAsType(source, R.id.open_device_tv, "field 'openDeviceTv'", TextView.class);
    target.syncingDeviceTv = Utils.findRequiredViewAsType(source, R.id.syncing_device_tv, "field 'syncingDeviceTv'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.statusOneLay = Utils.findRequiredViewAsType(source, R.id.status_one_lay, "field 'statusOneLay'", LinearLayout.class);
    // The status two and three layouts use the ids status_two_ray and status_three_ray, so
    // renaming those ids in the layout requires changing these lines.
    target.statusTwoLay = Utils.findRequiredViewAsType(source, R.id.status_two_ray, "field 'statusTwoLay'", LinearLayout.class);
    target.statusThreeLay = Utils.findRequiredViewAsType(source, R.id.status_three_ray, "field 'statusThreeLay'", LinearLayout.class);
    target.mListDeviceLV = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'mListDeviceLV'", ListView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    this.target = null;
  }
}

/*
 * Binds each view field of a DeviceDetailFragment to its view under a given layout root, and
 * undoes that binding. The constructor finds every required view by resource id, casts it to the
 * field's type and stores it in the target's field. It also gives the upgrade button a debounced
 * click listener that calls the target's onClick. unbind nulls every field it set, detaches that
 * listener and drops the target, so it works once per binding and a second call throws
 * IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.settings.device.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class DeviceDetailFragment_ViewBinding<T extends DeviceDetailFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Keeps the upgrade button so unbind can remove its click listener after the target's field has
   * been cleared.
   */
  private View view2131690091;

  @UiThread
  public DeviceDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: if source has no view with the id, or the view has another type,
    // Butter Knife's Utils throws, using the quoted text to name the field in the message.
    target.mLoadingLV = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingLV'", LoadingView.class);
    target.mDetailRL = Utils.findRequiredViewAsType(source, R.id.detailRL, "field 'mDetailRL'", RelativeLayout.class);
    target.mDeviceNameTV = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'mDeviceNameTV'", TextView.class);
    target.mDefaultDevicePointIV = Utils.findRequiredViewAsType(source, R.id.defaultDevicePoint, "field 'mDefaultDevicePointIV'", ImageView.class);
    target.startSensorImage = Utils.findRequiredViewAsType(source, R.id.startSensorImage, "field 'startSensorImage'", ImageView.class);
    target.mDefaultDeviceTV = Utils.findRequiredViewAsType(source, R.id.defaultDevice, "field 'mDefaultDeviceTV'", TextView.class);
    target.mDeviceIdDetailTV = Utils.findRequiredViewAsType(source, R.id.deviceIdDetail, "field 'mDeviceIdDetailTV'", TextView.class);
    target.mDeviceLastUseDetailTV = Utils.findRequiredViewAsType(source, R.id.deviceLastUseDetail, "field 'mDeviceLastUseDetailTV'", TextView.class);
    target.mDeviceFirmwareVersionDetailTV = Utils.findRequiredViewAsType(source, R.id.deviceFirmwareVersionDetail, "field 'mDeviceFirmwareVersionDetailTV'", TextView.class);
    target.mDeviceHardwareVersionDetailTV = Utils.findRequiredViewAsType(source, R.id.deviceHardwareVersionDetail, "field 'mDeviceHardwareVersionDetailTV'", TextView.class);
    // The upgrade button is fetched as a plain View first because it both fills a field and gets a
    // listener, and the quoted text names both for the error message.
    view = Utils.findRequiredView(source, R.id.upgradeFirmware, "field 'mUpgradeFirmwareBTN' and method 'onClick'");
    target.mUpgradeFirmwareBTN = Utils.castView(view, R.id.upgradeFirmware, "field 'mUpgradeFirmwareBTN'", Button.class);
    view2131690091 = view;
    // DebouncingOnClickListener drops clicks that arrive just after one it has handled, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.detailTv = Utils.findRequiredViewAsType(source, R.id.detail_tv, "field 'detailTv'", TextView.class);
    target.closeImg = Utils.findRequiredViewAsType(source, R.id.close_img, "field 'closeImg'", ImageView.class);
    target.mScanWaitingRL = Utils.findRequiredViewAsType(source, R.id.scanWaitingRL, "field 'mScanWaitingRL'", RelativeLayout.class);
    target.mFirmwareUpgradeRL = Utils.findRequiredViewAsType(source, R.id.firmwareUpgradeRL, "field 'mFirmwareUpgradeRL'", RelativeLayout.class);
    target.mProgressBarIV = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBarIV'", ImageView.class);
    target.mProgressBarEffectIV = Utils.findRequiredViewAsType(source, R.id.progressBarEffect, "field 'mProgressBarEffectIV'", ImageView.class);
    target.scanLay = Utils.findRequiredViewAsType(source, R.id.scan_lay, "field 'scanLay'", RelativeLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    target.syncingDeviceTv = Utils.findRequiredViewAsType(source, R.id.syncing_device_tv, "field 'syncingDeviceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingLV = null;
    target.mDetailRL = null;
    target.mDeviceNameTV = null;
    target.mDefaultDevicePointIV = null;
    target.startSensorImage = null;
    target.mDefaultDeviceTV = null;
    target.mDeviceIdDetailTV = null;
    target.mDeviceLastUseDetailTV = null;
    target.mDeviceFirmwareVersionDetailTV = null;
    target.mDeviceHardwareVersionDetailTV = null;
    target.mUpgradeFirmwareBTN = null;
    target.detailTv = null;
    target.closeImg = null;
    target.mScanWaitingRL = null;
    target.mFirmwareUpgradeRL = null;
    target.mProgressBarIV = null;
    target.mProgressBarEffectIV = null;
    target.scanLay = null;
    target.cancel = null;
    target.syncingDeviceTv = null;

    // Removing the listener stops the button from calling back into a fragment that has already
    // been unbound.
    view2131690091.setOnClickListener(null);
    view2131690091 = null;

    this.target = null;
  }
}

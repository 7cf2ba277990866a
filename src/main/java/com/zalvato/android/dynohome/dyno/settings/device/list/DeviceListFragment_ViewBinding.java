/*
 * Binds the device list fragment's RecyclerView and LoadingView fields to the views with those ids
 * under the given root, and clears them again in unbind. A missing or wrongly typed view makes the
 * constructor throw. A second unbind throws IllegalStateException because target is already null.
 */
package com.zalvato.android.dynohome.dyno.settings.device.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class DeviceListFragment_ViewBinding<T extends DeviceListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mDeviceListRV = Utils.findRequiredViewAsType(source, R.id.deviceList, "field 'mDeviceListRV'", RecyclerView.class);
    target.mLoadingLV = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingLV'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDeviceListRV = null;
    target.mLoadingLV = null;

    this.target = null;
  }
}

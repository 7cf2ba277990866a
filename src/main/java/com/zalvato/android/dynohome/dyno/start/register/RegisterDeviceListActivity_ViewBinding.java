/*
 * Binds the device list screen's next button, left icon button and list view by id under a source
 * view; each lookup throws if the view is absent or of another type. unbind nulls those three
 * fields and then the target, so calling unbind a second time throws IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class RegisterDeviceListActivity_ViewBinding<T extends RegisterDeviceListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterDeviceListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.iconLeftButton = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'iconLeftButton'", Button.class);
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nextButton = null;
    target.iconLeftButton = null;
    target.dataList = null;

    // Clearing the target last makes the null check above reject any repeated unbind.
    this.target = null;
  }
}

/*
 * Looks up the add-device ViewPager and its CirclePageIndicator in the fragment's view and stores
 * them in the fragment; unbind() nulls both once, and a repeated call throws
 * IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;
import com.zalvato.android.dynohome.R;

/**
 * Fills DeviceAddFragment's pager and page indicator from the layout and clears them in unbind.
 */
public class DeviceAddFragment_ViewBinding<T extends DeviceAddFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceAddFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.viewpager_indicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.circlePageIndicator = null;

    // Releasing the fragment last arms the check above for any later call.
    this.target = null;
  }
}

/*
 * Binds DetailLayoutHealthScanView's scan button and routes its clicks, debounced, to onScanClick.
 * unbind clears the field, detaches the listener and releases the target, and it throws if called
 * again.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class DetailLayoutHealthScanView_ViewBinding<T extends DetailLayoutHealthScanView> implements Unbinder {
  protected T target;

  /**
   * Keeps the button so unbind can still detach the listener after mScan is cleared.
   */
  private View view2131690459;

  @UiThread
  public DetailLayoutHealthScanView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup: a layout without this id fails here, and the message names both the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.scan_button, "field 'mScan' and method 'onScanClick'");
    target.mScan = Utils.castView(view, R.id.scan_button, "field 'mScan'", Button.class);
    view2131690459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScan = null;

    view2131690459.setOnClickListener(null);
    view2131690459 = null;

    this.target = null;
  }
}

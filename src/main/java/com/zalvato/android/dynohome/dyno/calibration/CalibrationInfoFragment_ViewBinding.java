/*
 * Attaches a CalibrationInfoFragment to its layout. The constructor finds the info RecyclerView
 * and the take-calibration button by id and stores both in the fragment. It routes debounced
 * clicks on the button to onTakeCalibration. unbind nulls both fields and removes the listener;
 * calling it twice throws IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class CalibrationInfoFragment_ViewBinding<T extends CalibrationInfoFragment> implements Unbinder {
  protected T target;

  private View takeCalibrationView;

  @UiThread
  public CalibrationInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rv_infoList = Utils.findRequiredViewAsType(source, R.id.infoList, "field 'rv_infoList'", RecyclerView.class);
    // One lookup serves both the button field and the click handler. castView then checks that the
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.take_calibration, "field 'bt_takeCalibration' and method 'onTakeCalibration'");
    target.bt_takeCalibration = Utils.castView(view, R.id.take_calibration, "field 'bt_takeCalibration'", Button.class);
    // Held only so unbind can remove the click listener.
    takeCalibrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakeCalibration();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_infoList = null;
    target.bt_takeCalibration = null;

    takeCalibrationView.setOnClickListener(null);
    takeCalibrationView = null;

    this.target = null;
  }
}

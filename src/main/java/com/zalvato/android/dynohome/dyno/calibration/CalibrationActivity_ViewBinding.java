/*
 * Connects CalibrationActivity's annotated fields and its back-icon click to views in a given
 * source view, and disconnects them again. The constructor fills each field by id with a typed
 * lookup and sets a debounced click listener that calls onExit; unbind nulls those fields and
 * removes the listener. The two must be called in that order, and only once.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * Holds the activity it was bound to until unbind clears it.
 */
public class CalibrationActivity_ViewBinding<T extends CalibrationActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the clicked view so unbind can remove its listener.
   */
  private View view2131690161;

  @UiThread
  public CalibrationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup checks that the view exists and has the stated type; the quoted text names the
    // field in the error raised when it doesn't.
    target.rightButtonLayout1 = Utils.findRequiredViewAsType(source, R.id.right_button_layout1, "field 'rightButtonLayout1'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'mTitle'", TextView.class);
    target.mIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'mIconLeft'", ImageView.class);
    target.iconMiddle = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'iconMiddle'", ImageView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResultTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_left_button, "method 'onExit'");
    view2131690161 = view;
    // The debouncing listener keeps rapid repeat taps from calling onExit more than once in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rightButtonLayout1 = null;
    target.mTitle = null;
    target.mIconLeft = null;
    target.iconMiddle = null;
    target.mResultTv = null;

    // Removing the listener drops its reference to the activity before the view reference itself
    // is cleared.
    view2131690161.setOnClickListener(null);
    view2131690161 = null;

    this.target = null;
  }
}

/*
 * Finds the calibration button in a profile row's view and stores it on the holder, then sets it
 * back to null on unbind. A row layout without that id, or with another view type under it, fails
 * when the row is bound, not later.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * Binds the calibration button of the profile list; its click listener is set by the holder
 * itself.
 */
public class ProfileCalibrationViewHolder_ViewBinding<T extends ProfileCalibrationViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProfileCalibrationViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.btCalibration = Utils.findRequiredViewAsType(source, R.id.calibration_button, "field 'btCalibration'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btCalibration = null;

    this.target = null;
  }
}

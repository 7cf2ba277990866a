/*
 * Connects a calibration home fragment to its layout. The constructor looks up each required child
 * view in source, stores it in the target's fields, and attaches click listeners that forward to
 * the target's step and third-party handlers. unbind reverses this by clearing the fields and
 * listeners, and it can succeed only once per binding.
 */
package com.zalvato.android.dynohome.dyno.calibration.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class CalibrationHomeFragment_ViewBinding<T extends CalibrationHomeFragment> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here so unbind can still remove their listeners after it has already
   * nulled the target's button fields.
   */
  private View view2131690024;

  private View view2131690025;

  private View view2131690029;

  @UiThread
  public CalibrationHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if source lacks the id or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mBpLayoutLL = Utils.findRequiredViewAsType(source, R.id.bpLayout, "field 'mBpLayoutLL'", LinearLayout.class);
    target.mSystolicInputTv = Utils.findRequiredViewAsType(source, R.id.systolic, "field 'mSystolicInputTv'", TextView.class);
    target.mDiastolicInputTv = Utils.findRequiredViewAsType(source, R.id.diastolic, "field 'mDiastolicInputTv'", TextView.class);
    target.mSaveResultTv = Utils.findRequiredViewAsType(source, R.id.saveResult, "field 'mSaveResultTv'", TextView.class);
    // Clickable views are found as plain Views and then cast, so one reference serves the field,
    // the listener and the later cleanup.
    view = Utils.findRequiredView(source, R.id.step1Btn, "field 'mEditBtn' and method 'onStep1Click'");
    target.mEditBtn = Utils.castView(view, R.id.step1Btn, "field 'mEditBtn'", Button.class);
    view2131690024 = view;
    // The debouncing listener ignores a second click that arrives before the first has settled, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.thirdPartyBtn, "field 'mThirdPartyBtn' and method 'onThirdPartyBtnClick'");
    target.mThirdPartyBtn = Utils.castView(view, R.id.thirdPartyBtn, "field 'mThirdPartyBtn'", Button.class);
    view2131690025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThirdPartyBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.step2Btn, "field 'mCaptureBtn' and method 'onStep2Click'");
    target.mCaptureBtn = Utils.castView(view, R.id.step2Btn, "field 'mCaptureBtn'", Button.class);
    view2131690029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep2Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBpLayoutLL = null;
    target.mSystolicInputTv = null;
    target.mDiastolicInputTv = null;
    target.mSaveResultTv = null;
    target.mEditBtn = null;
    target.mThirdPartyBtn = null;
    target.mCaptureBtn = null;

    // Each anonymous listener holds the target, so removing it stops the view from keeping the
    // fragment reachable after unbind.
    view2131690024.setOnClickListener(null);
    view2131690024 = null;
    view2131690025.setOnClickListener(null);
    view2131690025 = null;
    view2131690029.setOnClickListener(null);
    view2131690029 = null;

    this.target = null;
  }
}

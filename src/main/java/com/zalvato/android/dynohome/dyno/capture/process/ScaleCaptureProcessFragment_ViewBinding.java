/*
 * ButterKnife binding for the capture process fragment. The constructor looks up each bound id in
 * the inflated view and assigns it to the matching field, failing when a view is missing or has
 * the wrong type. unbind clears those fields and may be called only once.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.progress.SemiCircleDashLineView;

public class ScaleCaptureProcessFragment_ViewBinding<T extends ScaleCaptureProcessFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings have been cleared.
   */
  protected T target;

  @UiThread
  public ScaleCaptureProcessFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is not found or the view is not of the given type; the quoted field name is
    // used in that error message.
    target.mSemiCircleDashLineView = Utils.findRequiredViewAsType(source, R.id.semi_circle, "field 'mSemiCircleDashLineView'", SemiCircleDashLineView.class);
    target.mIvWeight = Utils.findRequiredViewAsType(source, R.id.iv_weight, "field 'mIvWeight'", ImageView.class);
    target.mIvBodyWater = Utils.findRequiredViewAsType(source, R.id.iv_body_water, "field 'mIvBodyWater'", ImageView.class);
    target.mIvBodyFat = Utils.findRequiredViewAsType(source, R.id.iv_body_fat, "field 'mIvBodyFat'", ImageView.class);
    target.mIvBone = Utils.findRequiredViewAsType(source, R.id.iv_bone, "field 'mIvBone'", ImageView.class);
    target.mIvBMI = Utils.findRequiredViewAsType(source, R.id.iv_bmi, "field 'mIvBMI'", ImageView.class);
    target.mIvVisceralFat = Utils.findRequiredViewAsType(source, R.id.iv_visceral_fat, "field 'mIvVisceralFat'", ImageView.class);
    target.mIvBMR = Utils.findRequiredViewAsType(source, R.id.iv_bmr, "field 'mIvBMR'", ImageView.class);
    target.mIvMuscleMass = Utils.findRequiredViewAsType(source, R.id.iv_muscle_mass, "field 'mIvMuscleMass'", ImageView.class);
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mTvPercent'", TextView.class);
    target.img_capure_moving = Utils.findRequiredViewAsType(source, R.id.img_capture_moving, "field 'img_capure_moving'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the fragment's references to views from the old layout.
    target.mSemiCircleDashLineView = null;
    target.mIvWeight = null;
    target.mIvBodyWater = null;
    target.mIvBodyFat = null;
    target.mIvBone = null;
    target.mIvBMI = null;
    target.mIvVisceralFat = null;
    target.mIvBMR = null;
    target.mIvMuscleMass = null;
    target.mTvPercent = null;
    target.img_capure_moving = null;

    // Marks this binding as cleared for the check above.
    this.target = null;
  }
}

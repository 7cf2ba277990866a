/*
 * Connects each view field of a CaptureProcessFragment to its view in an inflated layout, and
 * disconnects them again. The constructor fills every field by looking up a layout id in the
 * source view and checking its type. unbind sets the same fields back to null and then drops its
 * own target reference, so a second unbind fails instead of passing silently. The binding must be
 * built after the layout exists, and unbind must come before the fragment's views are thrown away.
 */
package com.zalvato.android.dynohome.dyno.capture.process;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.progress.SensorSemiCircleDashLineView;

/**
 * The type bound lets this binding write the fragment's fields on CaptureProcessFragment or any
 * subclass of it.
 */
public class CaptureProcessFragment_ViewBinding<T extends CaptureProcessFragment> implements Unbinder {
  /**
   * Holds the fragment whose fields are written; a null value here means the bindings are already
   * cleared.
   */
  protected T target;

  @UiThread
  public CaptureProcessFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different class, and
    // the quoted text names the field in that error. A layout that lacks any of these ids
    // therefore fails here rather than with a null field later.
    target.sensor = Utils.findRequiredViewAsType(source, R.id.sensor, "field 'sensor'", ImageView.class);
    target.mBatteryStatusIV = Utils.findRequiredViewAsType(source, R.id.battery_status_image, "field 'mBatteryStatusIV'", ImageView.class);
    target.mBatteryStatusTv = Utils.findRequiredViewAsType(source, R.id.battery_status_tv, "field 'mBatteryStatusTv'", TextView.class);
    target.mIvECG = Utils.findRequiredViewAsType(source, R.id.iv_ecg, "field 'mIvECG'", ImageView.class);
    target.mIvPPG = Utils.findRequiredViewAsType(source, R.id.iv_ppg, "field 'mIvPPG'", ImageView.class);
    target.mIvBP = Utils.findRequiredViewAsType(source, R.id.iv_bp, "field 'mIvBP'", ImageView.class);
    target.mIvResp = Utils.findRequiredViewAsType(source, R.id.iv_resp, "field 'mIvResp'", ImageView.class);
    target.mIvOralGas = Utils.findRequiredViewAsType(source, R.id.iv_oral_gas, "field 'mIvOralGas'", ImageView.class);
    target.mIvOralTemp = Utils.findRequiredViewAsType(source, R.id.iv_oral_temp, "field 'mIvOralTemp'", ImageView.class);
    target.mTvECG = Utils.findRequiredViewAsType(source, R.id.tv_ecg, "field 'mTvECG'", TextView.class);
    target.mTvPPG = Utils.findRequiredViewAsType(source, R.id.tv_ppg, "field 'mTvPPG'", TextView.class);
    target.mTvBP = Utils.findRequiredViewAsType(source, R.id.tv_bp, "field 'mTvBP'", TextView.class);
    target.mTvResp = Utils.findRequiredViewAsType(source, R.id.tv_resp, "field 'mTvResp'", TextView.class);
    target.mTvOralGas = Utils.findRequiredViewAsType(source, R.id.tv_oral_gas, "field 'mTvOralGas'", TextView.class);
    target.mTvOralTemp = Utils.findRequiredViewAsType(source, R.id.tv_oral_temp, "field 'mTvOralTemp'", TextView.class);
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mTvPercent'", TextView.class);
    target.statusMessage = Utils.findRequiredViewAsType(source, R.id.status_message, "field 'statusMessage'", TextView.class);
    target.statusLay = Utils.findRequiredViewAsType(source, R.id.status_lay, "field 'statusLay'", LinearLayout.class);
    target.mSemiCircleDashLineView = Utils.findRequiredViewAsType(source, R.id.semi_circle, "field 'mSemiCircleDashLineView'", SensorSemiCircleDashLineView.class);
    // The three chart views are ProcessChartView instances from this package, not platform
    // widgets.
    target.cvPpg = Utils.findRequiredViewAsType(source, R.id.cv_ppg, "field 'cvPpg'", ProcessChartView.class);
    target.cvEcg = Utils.findRequiredViewAsType(source, R.id.cv_ecg, "field 'cvEcg'", ProcessChartView.class);
    target.cvResp = Utils.findRequiredViewAsType(source, R.id.cv_resp, "field 'cvResp'", ProcessChartView.class);
    target.img_capure_moving = Utils.findRequiredViewAsType(source, R.id.img_capture_moving, "field 'img_capure_moving'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard is tripped by any unbind call after the first, because the last step below clears
    // the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, so adding a binding above also needs a
    // matching line in this method.
    target.sensor = null;
    target.mBatteryStatusIV = null;
    target.mBatteryStatusTv = null;
    target.mIvECG = null;
    target.mIvPPG = null;
    target.mIvBP = null;
    target.mIvResp = null;
    target.mIvOralGas = null;
    target.mIvOralTemp = null;
    target.mTvECG = null;
    target.mTvPPG = null;
    target.mTvBP = null;
    target.mTvResp = null;
    target.mTvOralGas = null;
    target.mTvOralTemp = null;
    target.mTvPercent = null;
    target.statusMessage = null;
    target.statusLay = null;
    target.mSemiCircleDashLineView = null;
    target.cvPpg = null;
    target.cvEcg = null;
    target.cvResp = null;
    target.img_capure_moving = null;

    // The target is cleared last so the fields above are still reachable through the local copy
    // while they are nulled.
    this.target = null;
  }
}

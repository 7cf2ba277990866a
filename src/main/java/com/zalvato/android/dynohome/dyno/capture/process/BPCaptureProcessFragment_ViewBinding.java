/*
 * Binds BPCaptureProcessFragment's seven @BindView fields to views looked up by id in an inflated
 * layout, and clears them again in unbind.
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
import com.zalvato.android.dynohome.ui.progress.SemiCircleView;

public class BPCaptureProcessFragment_ViewBinding<T extends BPCaptureProcessFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BPCaptureProcessFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from source or the
    // view has another type, so the layout must contain every one of these ids.
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mTvPercent'", TextView.class);
    target.mIvHeart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'mIvHeart'", ImageView.class);
    target.mSemiCircleView = Utils.findRequiredViewAsType(source, R.id.semi_circle_view, "field 'mSemiCircleView'", SemiCircleView.class);
    target.mTvSysValue = Utils.findRequiredViewAsType(source, R.id.tv_sys_value, "field 'mTvSysValue'", TextView.class);
    target.mTvDiaValue = Utils.findRequiredViewAsType(source, R.id.tv_dia_value, "field 'mTvDiaValue'", TextView.class);
    target.tvHrValue = Utils.findRequiredViewAsType(source, R.id.tv_hr_value, "field 'tvHrValue'", TextView.class);
    target.pdDataTv = Utils.findRequiredViewAsType(source, R.id.pd_data_tv, "field 'pdDataTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls the stored target at the end, so a second call finds it null and throws instead
    // of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvPercent = null;
    target.mIvHeart = null;
    target.mSemiCircleView = null;
    target.mTvSysValue = null;
    target.mTvDiaValue = null;
    target.tvHrValue = null;
    target.pdDataTv = null;

    this.target = null;
  }
}

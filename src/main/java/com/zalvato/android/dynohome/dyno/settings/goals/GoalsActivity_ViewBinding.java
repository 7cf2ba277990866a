/*
 * Wires the goals activity's views: the constructor finds each view by id inside the source view
 * and assigns it, checked against the expected type, to a field of the activity, and unbind clears
 * those fields and the target reference. The constructor runs on the UI thread against the
 * inflated layout, and unbind may be called only once.
 */
package com.zalvato.android.dynohome.dyno.settings.goals;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class GoalsActivity_ViewBinding<T extends GoalsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which checks it to detect a repeated call.
   */
  protected T target;

  @UiThread
  public GoalsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent from source or the view has another type, so every listed id must exist in the
    // layout.
    target.rightButtonLayout1 = Utils.findRequiredViewAsType(source, R.id.right_button_layout1, "field 'rightButtonLayout1'", RelativeLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'mTitle'", TextView.class);
    target.mIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'mIconLeft'", ImageView.class);
    target.mIconLeftButton = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'mIconLeftButton'", Button.class);
    target.iconMiddle = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'iconMiddle'", ImageView.class);
    target.mCircleBar = Utils.findRequiredViewAsType(source, R.id.circle_progress_bar, "field 'mCircleBar'", CircleProgressView.class);
    target.scaleRatioTv = Utils.findRequiredViewAsType(source, R.id.scale_ratio_tv, "field 'scaleRatioTv'", TextView.class);
    target.reachedTv = Utils.findRequiredViewAsType(source, R.id.reached_tv, "field 'reachedTv'", TextView.class);
    target.almostTv = Utils.findRequiredViewAsType(source, R.id.almost_tv, "field 'almostTv'", TextView.class);
    target.dynoTv = Utils.findRequiredViewAsType(source, R.id.dyno_tv, "field 'dynoTv'", TextView.class);
    target.adoreTv = Utils.findRequiredViewAsType(source, R.id.adore_tv, "field 'adoreTv'", TextView.class);
    target.otherTv = Utils.findRequiredViewAsType(source, R.id.other_tv, "field 'otherTv'", TextView.class);
    target.dataLay = Utils.findRequiredViewAsType(source, R.id.data_lay, "field 'dataLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled so the activity no longer holds the views after unbinding.
    target.rightButtonLayout1 = null;
    target.mLoadingView = null;
    target.mTitle = null;
    target.mIconLeft = null;
    target.mIconLeftButton = null;
    target.iconMiddle = null;
    target.mCircleBar = null;
    target.scaleRatioTv = null;
    target.reachedTv = null;
    target.almostTv = null;
    target.dynoTv = null;
    target.adoreTv = null;
    target.otherTv = null;
    target.dataLay = null;

    this.target = null;
  }
}

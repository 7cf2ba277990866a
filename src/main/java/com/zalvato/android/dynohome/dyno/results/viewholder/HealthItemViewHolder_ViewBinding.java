/*
 * Connects a HealthItemViewHolder to its inflated layout with ButterKnife. The constructor looks
 * up forty child views in source by id, stores each in a field of the holder, and wires one click
 * handler so that tapping name_value_unit_layout calls the holder's clickToUnfold. unbind reverses
 * this: it nulls the same fields, detaches that click listener through the view kept in
 * mLayoutTitleBackgroundView, and clears target. It therefore works only after the constructor and
 * only once.
 */
package com.zalvato.android.dynohome.dyno.results.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.ChartView;
import com.zalvato.android.dynohome.ui.capture.DetailScopeLineView;

public class HealthItemViewHolder_ViewBinding<T extends HealthItemViewHolder> implements Unbinder {
  /**
   * Holder being bound; it is null after unbind, which lets unbind detect a second call.
   */
  protected T target;

  /**
   * The clickable view itself, held so unbind can remove its listener even after the target's
   * field for it has been set to null.
   */
  private View mLayoutTitleBackgroundView;

  @UiThread
  public HealthItemViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Looked up as a plain View first so the same object can both be cast into the field and given
    // the click listener; the message names both field and method because each of them needs this
    // view.
    View view = Utils.findRequiredView(source, R.id.name_value_unit_layout, "field 'mLayoutTitleBackground' and method 'clickToUnfold'");
    target.mLayoutTitleBackground = Utils.castView(view, R.id.name_value_unit_layout, "field 'mLayoutTitleBackground'", LinearLayout.class);
    mLayoutTitleBackgroundView = view;
    // DebouncingOnClickListener ignores a click that arrives before its posted reset runs on the
    // main thread, so taps landing together fire clickToUnfold only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured target rather than this.target; unbind removes this listener
        // instead of relying on that field.
        target.clickToUnfold();
      }
    });
    target.mLayoutIconBackground = Utils.findRequiredViewAsType(source, R.id.layout_iv_background, "field 'mLayoutIconBackground'", RelativeLayout.class);
    target.mIvItemIcon = Utils.findRequiredViewAsType(source, R.id.icon_image_view, "field 'mIvItemIcon'", ImageView.class);
    target.mTvItemName = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'mTvItemName'", TextView.class);
    target.mTvItemUnit = Utils.findRequiredViewAsType(source, R.id.text_view_unit, "field 'mTvItemUnit'", TextView.class);
    target.mTvItemValue = Utils.findRequiredViewAsType(source, R.id.text_view_value, "field 'mTvItemValue'", TextView.class);
    target.mLayoutStandards = Utils.findRequiredViewAsType(source, R.id.standards_layout, "field 'mLayoutStandards'", RelativeLayout.class);
    target.mTvStandardUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvStandardUnit'", TextView.class);
    // Though named like an image, this field holds the LinearLayout iv_value_indicator.
    target.mIvValueIndicator = Utils.findRequiredViewAsType(source, R.id.iv_value_indicator, "field 'mIvValueIndicator'", LinearLayout.class);
    target.qrsDataLay = Utils.findRequiredViewAsType(source, R.id.qrs_data_lay, "field 'qrsDataLay'", LinearLayout.class);
    target.qrsDataImg = Utils.findRequiredViewAsType(source, R.id.qrs_data_img, "field 'qrsDataImg'", ChartView.class);
    target.tvValueIndicator = Utils.findRequiredViewAsType(source, R.id.tv_value_indicator, "field 'tvValueIndicator'", TextView.class);
    target.valueIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.value_indicator_layout, "field 'valueIndicatorLayout'", RelativeLayout.class);
    target.mDetailScopeLineView = Utils.findRequiredViewAsType(source, R.id.standards_view, "field 'mDetailScopeLineView'", DetailScopeLineView.class);
    target.unitLayout = Utils.findRequiredViewAsType(source, R.id.unit_layout, "field 'unitLayout'", LinearLayout.class);
    // Five bands in the fixed order caution1, warning1, normal, warning2, caution2; each has a
    // layout here plus a range TextView and a name TextView bound below.
    target.mLinearLayoutCaution1 = Utils.findRequiredViewAsType(source, R.id.caution1, "field 'mLinearLayoutCaution1'", LinearLayout.class);
    target.mLinearLayoutWarning1 = Utils.findRequiredViewAsType(source, R.id.warning1, "field 'mLinearLayoutWarning1'", LinearLayout.class);
    target.mLinearLayoutNormal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'mLinearLayoutNormal'", LinearLayout.class);
    target.mLinearLayoutWarning2 = Utils.findRequiredViewAsType(source, R.id.warning2, "field 'mLinearLayoutWarning2'", LinearLayout.class);
    target.mLinearLayoutCaution2 = Utils.findRequiredViewAsType(source, R.id.caution2, "field 'mLinearLayoutCaution2'", LinearLayout.class);
    target.mTvCaution1Range = Utils.findRequiredViewAsType(source, R.id.tv_caution1, "field 'mTvCaution1Range'", TextView.class);
    target.mTvCaution1Name = Utils.findRequiredViewAsType(source, R.id.tv_caution1_text, "field 'mTvCaution1Name'", TextView.class);
    target.mTvWarning1Rnage = Utils.findRequiredViewAsType(source, R.id.tv_warning1, "field 'mTvWarning1Rnage'", TextView.class);
    target.mTvWarning1Name = Utils.findRequiredViewAsType(source, R.id.tv_warning1_text, "field 'mTvWarning1Name'", TextView.class);
    target.mTvNormalRange = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'mTvNormalRange'", TextView.class);
    target.mTvNormalName = Utils.findRequiredViewAsType(source, R.id.tv_normal_text, "field 'mTvNormalName'", TextView.class);
    target.mTvWarning2Range = Utils.findRequiredViewAsType(source, R.id.tv_warning2, "field 'mTvWarning2Range'", TextView.class);
    target.mTvWarning2Name = Utils.findRequiredViewAsType(source, R.id.tv_warning2_text, "field 'mTvWarning2Name'", TextView.class);
    target.mTvCaution2Range = Utils.findRequiredViewAsType(source, R.id.tv_caution2, "field 'mTvCaution2Range'", TextView.class);
    target.mTvCaution2Name = Utils.findRequiredViewAsType(source, R.id.tv_caution2_text, "field 'mTvCaution2Name'", TextView.class);
    target.mIvItemDefinition = Utils.findRequiredViewAsType(source, R.id.iv_definition, "field 'mIvItemDefinition'", ImageView.class);
    target.mTvItemDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvItemDescription'", TextView.class);
    // The five interval TextViews are bound by their pr, qrs, st, qt and qtc ids.
    target.prIntvTv = Utils.findRequiredViewAsType(source, R.id.pr_intv_tv, "field 'prIntvTv'", TextView.class);
    target.qrsIntvTv = Utils.findRequiredViewAsType(source, R.id.qrs_intv_tv, "field 'qrsIntvTv'", TextView.class);
    target.stIntvTv = Utils.findRequiredViewAsType(source, R.id.st_intv_tv, "field 'stIntvTv'", TextView.class);
    target.qtIntvTv = Utils.findRequiredViewAsType(source, R.id.qt_intv_tv, "field 'qtIntvTv'", TextView.class);
    target.qtcIntvTv = Utils.findRequiredViewAsType(source, R.id.qtc_intv_tv, "field 'qtcIntvTv'", TextView.class);
    // useButton, favoriteCb and calibrateIconImg are only bound here; this class attaches no
    // listener to them.
    target.useButton = Utils.findRequiredViewAsType(source, R.id.use_button, "field 'useButton'", Button.class);
    target.favoriteCb = Utils.findRequiredViewAsType(source, R.id.favorite_cb, "field 'favoriteCb'", CheckBox.class);
    target.calibrateIconImg = Utils.findRequiredViewAsType(source, R.id.calibrate_icon_img, "field 'calibrateIconImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call because the first one sets this.target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field keeps the holder from holding on to the views after unbinding.
    target.mLayoutTitleBackground = null;
    target.mLayoutIconBackground = null;
    target.mIvItemIcon = null;
    target.mTvItemName = null;
    target.mTvItemUnit = null;
    target.mTvItemValue = null;
    target.mLayoutStandards = null;
    target.mTvStandardUnit = null;
    target.mIvValueIndicator = null;
    target.qrsDataLay = null;
    target.qrsDataImg = null;
    target.tvValueIndicator = null;
    target.valueIndicatorLayout = null;
    target.mDetailScopeLineView = null;
    target.unitLayout = null;
    target.mLinearLayoutCaution1 = null;
    target.mLinearLayoutWarning1 = null;
    target.mLinearLayoutNormal = null;
    target.mLinearLayoutWarning2 = null;
    target.mLinearLayoutCaution2 = null;
    target.mTvCaution1Range = null;
    target.mTvCaution1Name = null;
    target.mTvWarning1Rnage = null;
    target.mTvWarning1Name = null;
    target.mTvNormalRange = null;
    target.mTvNormalName = null;
    target.mTvWarning2Range = null;
    target.mTvWarning2Name = null;
    target.mTvCaution2Range = null;
    target.mTvCaution2Name = null;
    target.mIvItemDefinition = null;
    target.mTvItemDescription = null;
    target.prIntvTv = null;
    target.qrsIntvTv = null;
    target.stIntvTv = null;
    target.qtIntvTv = null;
    target.qtcIntvTv = null;
    target.useButton = null;
    target.favoriteCb = null;
    target.calibrateIconImg = null;

    // Must use the saved view, since the target's field for it was nulled above; removing the
    // listener also drops the listener's reference to target.
    mLayoutTitleBackgroundView.setOnClickListener(null);
    mLayoutTitleBackgroundView = null;

    // Marks the binding cleared, so any later unbind hits the guard above.
    this.target = null;
  }
}

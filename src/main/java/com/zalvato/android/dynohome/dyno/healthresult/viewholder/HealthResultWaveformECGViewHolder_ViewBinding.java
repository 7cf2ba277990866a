/*
 * Fills HealthResultWaveformECGViewHolder's eight annotated view fields from the inflated layout
 * by id, and unbind sets them back to null. No click is bound here, because the holder sets the
 * chart's click listener itself.
 */
package com.zalvato.android.dynohome.dyno.healthresult.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.github.mikephil.charting.charts.LineChart;

public class HealthResultWaveformECGViewHolder_ViewBinding<T extends HealthResultWaveformECGViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public HealthResultWaveformECGViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails at bind time rather than on first use.
    target.mLineChartView = Utils.findRequiredViewAsType(source, R.id.wave_from_view, "field 'mLineChartView'", LineChart.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.text_view_value, "field 'mValue'", TextView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.text_view_unit, "field 'mUnit'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.image_view_icon, "field 'mIcon'", ImageView.class);
    target.mPVCImage = Utils.findRequiredViewAsType(source, R.id.point_pvc, "field 'mPVCImage'", ImageView.class);
    target.mPVCText = Utils.findRequiredViewAsType(source, R.id.text_view_pvc, "field 'mPVCText'", TextView.class);
    target.mPACImage = Utils.findRequiredViewAsType(source, R.id.point_pac, "field 'mPACImage'", ImageView.class);
    target.mPACText = Utils.findRequiredViewAsType(source, R.id.text_view_pac, "field 'mPACText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLineChartView = null;
    target.mValue = null;
    target.mUnit = null;
    target.mIcon = null;
    target.mPVCImage = null;
    target.mPVCText = null;
    target.mPACImage = null;
    target.mPACText = null;

    // Dropping the target lets the holder be garbage-collected even if this binding object is
    // still referenced.
    this.target = null;
  }
}

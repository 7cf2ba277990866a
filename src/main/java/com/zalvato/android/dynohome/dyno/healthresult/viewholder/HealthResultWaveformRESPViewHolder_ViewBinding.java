/*
 * Connects the respiration holder's four annotated fields to views in its layout and clears them
 * again. The constructor looks up each view by id in source and casts it, throwing if a view is
 * missing or of another type. unbind sets the fields and the stored target to null.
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

public class HealthResultWaveformRESPViewHolder_ViewBinding<T extends HealthResultWaveformRESPViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HealthResultWaveformRESPViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the lookup fails.
    target.mLineChartView = Utils.findRequiredViewAsType(source, R.id.wave_from_view, "field 'mLineChartView'", LineChart.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.text_view_value, "field 'mValue'", TextView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.text_view_unit, "field 'mUnit'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.image_view_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLineChartView = null;
    target.mValue = null;
    target.mUnit = null;
    target.mIcon = null;

    this.target = null;
  }
}

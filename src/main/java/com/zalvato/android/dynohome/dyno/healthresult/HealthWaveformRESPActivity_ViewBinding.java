/*
 * Fills the four view fields of the activity from the inflated layout by id, failing with the
 * field name if a view is missing or of the wrong type. Unbinding nulls those fields and drops the
 * target reference.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.github.mikephil.charting.charts.LineChart;

public class HealthWaveformRESPActivity_ViewBinding<T extends HealthWaveformRESPActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HealthWaveformRESPActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mStatus1 = Utils.findRequiredViewAsType(source, R.id.text_view_status1, "field 'mStatus1'", TextView.class);
    target.mStatus2 = Utils.findRequiredViewAsType(source, R.id.text_view_status2, "field 'mStatus2'", TextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.text_view_value, "field 'mValue'", TextView.class);
    target.mLineChartView = Utils.findRequiredViewAsType(source, R.id.wave_from_view, "field 'mLineChartView'", LineChart.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStatus1 = null;
    target.mStatus2 = null;
    target.mValue = null;
    target.mLineChartView = null;

    // Clearing the target is what makes a repeated unbind throw.
    this.target = null;
  }
}

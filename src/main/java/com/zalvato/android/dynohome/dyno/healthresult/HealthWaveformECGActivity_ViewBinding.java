/*
 * Binds and clears the four injected views of HealthWaveformECGActivity. The constructor looks
 * each view up by id in the given root and assigns it to the target's fields, while unbind nulls
 * those fields and the stored target.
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

public class HealthWaveformECGActivity_ViewBinding<T extends HealthWaveformECGActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HealthWaveformECGActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mStatus1 = Utils.findRequiredViewAsType(source, R.id.text_view_status1, "field 'mStatus1'", TextView.class);
    target.mStatus2 = Utils.findRequiredViewAsType(source, R.id.text_view_status2, "field 'mStatus2'", TextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.text_view_value, "field 'mValue'", TextView.class);
    target.mLineChartView = Utils.findRequiredViewAsType(source, R.id.wave_from_view, "field 'mLineChartView'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStatus1 = null;
    target.mStatus2 = null;
    target.mValue = null;
    target.mLineChartView = null;

    this.target = null;
  }
}

/*
 * Fills the list item view holder's fields with views found by ID under its root view, including
 * the chart, the scope view and the time selection radio group, and makes the title layout call
 * clickToUnfold when clicked. The constructor does every lookup at once and each one is required,
 * so a layout lacking any of these IDs fails at bind time. unbind reverses this by nulling each
 * field, detaching the click listener and forgetting the target, and it may be called only once.
 */
package com.zalvato.android.dynohome.dyno.statistics.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.StatisticsScopeView;
import com.github.mikephil.charting.charts.LineChart;

public class HealthResultListItemViewHolder_ViewBinding<T extends HealthResultListItemViewHolder> implements Unbinder {
  protected T target;

  /**
   * The title layout, kept so unbind can clear the click listener set on it.
   */
  private View view2131689809;

  @UiThread
  public HealthResultListItemViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mNameIconIV = Utils.findRequiredViewAsType(source, R.id.image_icon_name, "field 'mNameIconIV'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'mName'", TextView.class);
    target.mTimeScopeTV = Utils.findRequiredViewAsType(source, R.id.timeScope, "field 'mTimeScopeTV'", TextView.class);
    target.mPointValueTV = Utils.findRequiredViewAsType(source, R.id.pointValue, "field 'mPointValueTV'", TextView.class);
    target.mPointTimeTV = Utils.findRequiredViewAsType(source, R.id.pointTime, "field 'mPointTimeTV'", TextView.class);
    target.mTabWeekRB = Utils.findRequiredViewAsType(source, R.id.tab_week, "field 'mTabWeekRB'", RadioButton.class);
    target.mGraphLL = Utils.findRequiredViewAsType(source, R.id.graph, "field 'mGraphLL'", LinearLayout.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.linechart, "field 'mLineChart'", LineChart.class);
    target.mScopeView = Utils.findRequiredViewAsType(source, R.id.scope, "field 'mScopeView'", StatisticsScopeView.class);
    // mScopeType2 is bound as a plain View, with no cast to a narrower type.
    target.mScopeType2 = Utils.findRequiredView(source, R.id.scopeType2, "field 'mScopeType2'");
    target.rgTimeSelect = Utils.findRequiredViewAsType(source, R.id.timeSelect, "field 'rgTimeSelect'", RadioGroup.class);
    // One lookup serves both the mTitleRL field and the click target; castView then checks that it
    // is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.name_value_unit_layout, "field 'mTitleRL' and method 'clickToUnfold'");
    target.mTitleRL = Utils.castView(view, R.id.name_value_unit_layout, "field 'mTitleRL'", RelativeLayout.class);
    view2131689809 = view;
    // The debouncing listener drops clicks that arrive before the previous one is let through
    // again, so a quick double tap does not call clickToUnfold twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToUnfold();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNameIconIV = null;
    target.mName = null;
    target.mTimeScopeTV = null;
    target.mPointValueTV = null;
    target.mPointTimeTV = null;
    target.mTabWeekRB = null;
    target.mGraphLL = null;
    target.mLineChart = null;
    target.mScopeView = null;
    target.mScopeType2 = null;
    target.rgTimeSelect = null;
    target.mTitleRL = null;

    // Detaching the listener stops the view from calling back into a holder whose bindings are
    // cleared.
    view2131689809.setOnClickListener(null);
    view2131689809 = null;

    this.target = null;
  }
}

/*
 * Connects HealthScoreViewHolder's view fields to the views of its row layout and later releases
 * them. The constructor looks up each of the fourteen fields by resource id and casts it to the
 * field's type. unbind sets every one of them back to null and clears its own target reference, so
 * it can succeed only once.
 */
package com.zalvato.android.dynohome.dyno.results.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;

public class HealthScoreViewHolder_ViewBinding<T extends HealthScoreViewHolder> implements Unbinder {
  /**
   * The holder whose fields are filled; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Runs on the UI thread. findRequiredViewAsType throws an exception naming the field if an id is
   * absent from source or its view has another type, so a layout that drops one of these ids makes
   * construction fail.
   */
  @UiThread
  public HealthScoreViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mRoundProgressViewLeft = Utils.findRequiredViewAsType(source, R.id.roundprogressbarleft, "field 'mRoundProgressViewLeft'", RoundProgressView.class);
    target.mRoundProgressViewRight = Utils.findRequiredViewAsType(source, R.id.roundprogressbarright, "field 'mRoundProgressViewRight'", RoundProgressView.class);
    target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.no_data_lay, "field 'mTvNoData'", LinearLayout.class);
    target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mNoDataText'", TextView.class);
    target.rewardRay = Utils.findRequiredViewAsType(source, R.id.reward_ray, "field 'rewardRay'", LinearLayout.class);
    target.mTvReward = Utils.findRequiredViewAsType(source, R.id.tv_reward, "field 'mTvReward'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'mTvDate'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvScoreText = Utils.findRequiredViewAsType(source, R.id.tv_score_text, "field 'mTvScoreText'", TextView.class);
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    target.mTvGradeText = Utils.findRequiredViewAsType(source, R.id.tv_grade_text, "field 'mTvGradeText'", TextView.class);
    target.mLayoutScore = Utils.findRequiredViewAsType(source, R.id.layout_score, "field 'mLayoutScore'", LinearLayout.class);
    target.mLayoutGrade = Utils.findRequiredViewAsType(source, R.id.layout_grade, "field 'mLayoutGrade'", LinearLayout.class);
    target.mTvBPUnit = Utils.findRequiredViewAsType(source, R.id.bp_unit, "field 'mTvBPUnit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRoundProgressViewLeft = null;
    target.mRoundProgressViewRight = null;
    target.mTvNoData = null;
    target.mNoDataText = null;
    target.rewardRay = null;
    target.mTvReward = null;
    target.mTvDate = null;
    target.mTvScore = null;
    target.mTvScoreText = null;
    target.mTvGrade = null;
    target.mTvGradeText = null;
    target.mLayoutScore = null;
    target.mLayoutGrade = null;
    target.mTvBPUnit = null;

    // Dropping the reference is what marks these bindings as cleared for the check above.
    this.target = null;
  }
}

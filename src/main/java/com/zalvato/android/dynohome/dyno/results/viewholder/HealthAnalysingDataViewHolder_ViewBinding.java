/*
 * Connects a HealthAnalysingDataViewHolder to its inflated layout with ButterKnife. The
 * constructor finds fourteen child views in source by id and stores each one in a field of the
 * holder, and unbind later clears those same fields. The constructor must run before unbind, and
 * unbind may run only once per binding, since it empties target and refuses a second call.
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

public class HealthAnalysingDataViewHolder_ViewBinding<T extends HealthAnalysingDataViewHolder> implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public HealthAnalysingDataViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mRoundProgressViewLeft = Utils.findRequiredViewAsType(source, R.id.roundprogressbarleft, "field 'mRoundProgressViewLeft'", RoundProgressView.class);
    target.mRoundProgressViewRight = Utils.findRequiredViewAsType(source, R.id.roundprogressbarright, "field 'mRoundProgressViewRight'", RoundProgressView.class);
    // The field named mTvNoData receives the LinearLayout no_data_lay, while the TextView
    // tv_no_data goes to mTvAnalysingData on the next line.
    target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.no_data_lay, "field 'mTvNoData'", LinearLayout.class);
    target.mTvAnalysingData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mTvAnalysingData'", TextView.class);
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
    // Guards against a second unbind, because the first call sets this.target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the views it was bound to.
    target.mRoundProgressViewLeft = null;
    target.mRoundProgressViewRight = null;
    target.mTvNoData = null;
    target.mTvAnalysingData = null;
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

    this.target = null;
  }
}

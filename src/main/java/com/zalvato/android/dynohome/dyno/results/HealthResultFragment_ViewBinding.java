/*
 * Connects HealthResultFragment's view fields to the views in its inflated layout.
 * ButterKnife.bind in the fragment's onCreateView fills the fields through the constructor here,
 * and unbind clears them again.
 */
package com.zalvato.android.dynohome.dyno.results;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.ViewpagerIndicator;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class HealthResultFragment_ViewBinding<T extends HealthResultFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HealthResultFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mTvCaptureTime = Utils.findRequiredViewAsType(source, R.id.tv_capture_time, "field 'mTvCaptureTime'", TextView.class);
    target.scoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'scoreTv'", TextView.class);
    target.gradeTv = Utils.findRequiredViewAsType(source, R.id.grade_tv, "field 'gradeTv'", TextView.class);
    target.pointsTv = Utils.findRequiredViewAsType(source, R.id.points_tv, "field 'pointsTv'", TextView.class);
    target.mViewpagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewpager_indicator, "field 'mViewpagerIndicator'", ViewpagerIndicator.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.scoreHeaderLayout = Utils.findRequiredViewAsType(source, R.id.score_header_layout, "field 'scoreHeaderLayout'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.scoreLay = Utils.findRequiredViewAsType(source, R.id.score_lay, "field 'scoreLay'", LinearLayout.class);
    target.pointsLay = Utils.findRequiredViewAsType(source, R.id.points_lay, "field 'pointsLay'", LinearLayout.class);
    target.gradeLay = Utils.findRequiredViewAsType(source, R.id.grade_lay, "field 'gradeLay'", LinearLayout.class);
  }

  /**
   * Sets every bound field back to null and forgets the target. A second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mLoadingView = null;
    target.mTvCaptureTime = null;
    target.scoreTv = null;
    target.gradeTv = null;
    target.pointsTv = null;
    target.mViewpagerIndicator = null;
    target.mHeaderLayout = null;
    target.scoreHeaderLayout = null;
    target.swipeLayout = null;
    target.scoreLay = null;
    target.pointsLay = null;
    target.gradeLay = null;

    this.target = null;
  }
}

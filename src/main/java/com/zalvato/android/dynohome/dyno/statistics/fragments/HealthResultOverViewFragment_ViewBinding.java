/*
 * Connects HealthResultOverViewFragment's fields to views in an inflated layout and routes clicks
 * on its six icons to the matching click methods. The constructor looks up each id in source and
 * casts it to the field's type, and Utils reports a missing or mistyped view with the description
 * string it is given. The six icon views are also kept in private fields, so unbind can detach
 * their listeners after it clears the fragment's fields. unbind can succeed only once, because a
 * second call finds target null and throws.
 */
package com.zalvato.android.dynohome.dyno.statistics.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;

public class HealthResultOverViewFragment_ViewBinding<T extends HealthResultOverViewFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's fields so their listeners can still be removed after those fields
   * are nulled in unbind.
   */
  private View leftUpIconView;
  private View middleUpIconView;
  private View rightUpIconView;
  private View leftDownIconView;
  private View middleDownIconView;
  private View rightDownIconView;

  @UiThread
  public HealthResultOverViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, so a failure points at what
    // depends on this view.
    view = Utils.findRequiredView(source, R.id.left_up_icon, "field 'mLeftUpIcon' and method 'clickECGIcon'");
    target.mLeftUpIcon = Utils.castView(view, R.id.left_up_icon, "field 'mLeftUpIcon'", ImageView.class);
    leftUpIconView = view;
    // ButterKnife's debouncing listener is layered on top of the fragment's own 300 ms check in
    // each click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickECGIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.middle_up_icon, "field 'mMiddleUpIcon' and method 'clickPPGIcon'");
    target.mMiddleUpIcon = Utils.castView(view, R.id.middle_up_icon, "field 'mMiddleUpIcon'", ImageView.class);
    middleUpIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPPGIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_up_icon, "field 'mRightUpIcon' and method 'clickBPIcon'");
    target.mRightUpIcon = Utils.castView(view, R.id.right_up_icon, "field 'mRightUpIcon'", ImageView.class);
    rightUpIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBPIcon();
      }
    });
    // The left-down view feeds the field spelled mLeftdownIcon and the respiration click method.
    view = Utils.findRequiredView(source, R.id.left_down_icon, "field 'mLeftdownIcon' and method 'clickRESPIcon'");
    target.mLeftdownIcon = Utils.castView(view, R.id.left_down_icon, "field 'mLeftdownIcon'", ImageView.class);
    leftDownIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRESPIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.middle_down_icon, "field 'mMiddleDownIcon' and method 'clickORALGasIcon'");
    target.mMiddleDownIcon = Utils.castView(view, R.id.middle_down_icon, "field 'mMiddleDownIcon'", ImageView.class);
    middleDownIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickORALGasIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_down_icon, "field 'mRightDownIcon' and method 'clickORALTempIcon'");
    target.mRightDownIcon = Utils.castView(view, R.id.right_down_icon, "field 'mRightDownIcon'", ImageView.class);
    rightDownIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickORALTempIcon();
      }
    });
    // Views without click handlers are found and cast in one call, and no reference is kept here
    // because no listener needs removing.
    target.mRoundProgressViewLeft = Utils.findRequiredViewAsType(source, R.id.roundprogressbarleft, "field 'mRoundProgressViewLeft'", RoundProgressView.class);
    target.mRoundProgressViewRight = Utils.findRequiredViewAsType(source, R.id.roundprogressbarright, "field 'mRoundProgressViewRight'", RoundProgressView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.tt_result_score, "field 'mScore'", TextView.class);
    target.mGrade = Utils.findRequiredViewAsType(source, R.id.tt_result_grade, "field 'mGrade'", TextView.class);
    target.mReward = Utils.findRequiredViewAsType(source, R.id.tt_result_reward, "field 'mReward'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.text_view_time, "field 'mTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of failing later on null icon views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, any of the fragment's update methods throws NullPointerException, so callers
    // must not update the screen once bindings are cleared.
    target.mLeftUpIcon = null;
    target.mMiddleUpIcon = null;
    target.mRightUpIcon = null;
    target.mLeftdownIcon = null;
    target.mMiddleDownIcon = null;
    target.mRightDownIcon = null;
    target.mRoundProgressViewLeft = null;
    target.mRoundProgressViewRight = null;
    target.mScore = null;
    target.mGrade = null;
    target.mReward = null;
    target.mTime = null;

    // Removing each listener drops the anonymous listener objects that hold a reference to target.
    leftUpIconView.setOnClickListener(null);
    leftUpIconView = null;
    middleUpIconView.setOnClickListener(null);
    middleUpIconView = null;
    rightUpIconView.setOnClickListener(null);
    rightUpIconView = null;
    leftDownIconView.setOnClickListener(null);
    leftDownIconView = null;
    middleDownIconView.setOnClickListener(null);
    middleDownIconView = null;
    rightDownIconView.setOnClickListener(null);
    rightDownIconView = null;

    // Marks the bindings as cleared, which the check at the start of unbind relies on.
    this.target = null;
  }
}

/*
 * Connects HealthResultOverViewFragment to its inflated layout for ButterKnife. The constructor
 * looks up each required view by ID, stores it in the fragment's fields and attaches listeners
 * that call the fragment's handlers. References to the seven views with listeners are kept here so
 * unbind can detach them. unbind clears the fragment's view fields, removes the listeners and
 * drops the target, and a second call throws.
 */
package com.zalvato.android.dynohome.dyno.healthresult.fragments;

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
  /**
   * The fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * These view references are held only so unbind can remove their listeners after the fragment's
   * fields are cleared.
   */
  private View ecgIconView;

  private View ppgIconView;

  private View bpIconView;

  private View respIconView;

  private View oralGasIconView;

  private View oralTempIconView;

  private View healthScoreView;

  @UiThread
  public HealthResultOverViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the ID is absent from source. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.left_up_icon, "field 'mLeftUpIcon' and method 'clickECGIcon'");
    // castView checks that the found view is an ImageView before it is assigned to the fragment
    // field.
    target.mLeftUpIcon = Utils.castView(view, R.id.left_up_icon, "field 'mLeftUpIcon'", ImageView.class);
    ecgIconView = view;
    // ButterKnife's debouncing listener filters repeated clicks before calling the handler, which
    // then applies its own 300 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickECGIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.middle_up_icon, "field 'mMiddleUpIcon' and method 'clickPPGIcon'");
    target.mMiddleUpIcon = Utils.castView(view, R.id.middle_up_icon, "field 'mMiddleUpIcon'", ImageView.class);
    ppgIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPPGIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_up_icon, "field 'mRightUpIcon' and method 'clickBPIcon'");
    target.mRightUpIcon = Utils.castView(view, R.id.right_up_icon, "field 'mRightUpIcon'", ImageView.class);
    bpIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBPIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_down_icon, "field 'mLeftdownIcon' and method 'clickRESPIcon'");
    target.mLeftdownIcon = Utils.castView(view, R.id.left_down_icon, "field 'mLeftdownIcon'", ImageView.class);
    respIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRESPIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.middle_down_icon, "field 'mMiddleDownIcon' and method 'clickORALGasIcon'");
    target.mMiddleDownIcon = Utils.castView(view, R.id.middle_down_icon, "field 'mMiddleDownIcon'", ImageView.class);
    oralGasIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickORALGasIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_down_icon, "field 'mRightDownIcon' and method 'clickORALTempIcon'");
    target.mRightDownIcon = Utils.castView(view, R.id.right_down_icon, "field 'mRightDownIcon'", ImageView.class);
    oralTempIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickORALTempIcon();
      }
    });
    // These views have no listeners, so they are only looked up, type-checked and stored in the
    // fragment, with no reference kept here.
    target.mRoundProgressViewLeft = Utils.findRequiredViewAsType(source, R.id.roundprogressbarleft, "field 'mRoundProgressViewLeft'", RoundProgressView.class);
    target.mRoundProgressViewRight = Utils.findRequiredViewAsType(source, R.id.roundprogressbarright, "field 'mRoundProgressViewRight'", RoundProgressView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.tt_result_score, "field 'mScore'", TextView.class);
    target.mGrade = Utils.findRequiredViewAsType(source, R.id.tt_result_grade, "field 'mGrade'", TextView.class);
    target.mReward = Utils.findRequiredViewAsType(source, R.id.tt_result_reward, "field 'mReward'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.text_view_time, "field 'mTime'", TextView.class);
    // The score area has no field in the fragment; it is looked up only to attach the long-press
    // handler.
    view = Utils.findRequiredView(source, R.id.layout_health_score, "method 'clickHealthScore'");
    healthScoreView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The handler's result is returned as-is, so false when no data is shown leaves the long
        // press unconsumed.
        return target.clickHealthScore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binding; the target is nulled at the end, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the view fields stops the fragment from holding views after they are destroyed. Any
    // use of them after this throws a NullPointerException.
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

    // Listeners are removed through this class's own references, because the fragment fields were
    // nulled above and mHealthScore never existed as a field.
    ecgIconView.setOnClickListener(null);
    ecgIconView = null;
    ppgIconView.setOnClickListener(null);
    ppgIconView = null;
    bpIconView.setOnClickListener(null);
    bpIconView = null;
    respIconView.setOnClickListener(null);
    respIconView = null;
    oralGasIconView.setOnClickListener(null);
    oralGasIconView = null;
    oralTempIconView.setOnClickListener(null);
    oralTempIconView = null;
    healthScoreView.setOnLongClickListener(null);
    healthScoreView = null;

    // Dropping the target both releases the fragment and arms the double-unbind check.
    this.target = null;
  }
}

/*
 * Views are found by id in the source view and stored directly in the fragment's package-visible
 * fields, ready before the constructor returns. The skip and next buttons are also kept here,
 * because unbind() must detach their listeners after the fragment's fields are nulled. One binding
 * is made per inflated view, and unbind() is called exactly once when that view is destroyed; a
 * repeat call throws.
 */
package com.zalvato.android.dynohome.dyno.capture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Binds the capture_tutorial_frag views of CaptureTutorialFragment (the three-page capture tutorial)
 * into its fields and routes the skip and next taps to onSkip() and onNext(); unbind() undoes it
 * exactly once.
 */
public class CaptureTutorialFragment_ViewBinding<T extends CaptureTutorialFragment> implements Unbinder {
  /**
   * Cleared by unbind(); the repeat-call check reads it.
   */
  protected T target;

  private View skipView;

  private View nextView;

  @UiThread
  public CaptureTutorialFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    // A missing id or a view that is not a Button fails here with an exception quoting this
    // description, so mSkipBtn is never left null.
    view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipBtn' and method 'onSkip'");
    target.mSkipBtn = Utils.castView(view, R.id.skip, "field 'mSkipBtn'", Button.class);
    skipView = view;
    // Debouncing discards a tap that comes right after another debounced one, so a fast double tap
    // calls onSkip() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextBtn' and method 'onNext'");
    target.mNextBtn = Utils.castView(view, R.id.next, "field 'mNextBtn'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    target.firstStepV = Utils.findRequiredViewAsType(source, R.id.first_step_v, "field 'firstStepV'", View.class);
    target.secondStepV = Utils.findRequiredViewAsType(source, R.id.second_step_v, "field 'secondStepV'", View.class);
    target.thirdStepV = Utils.findRequiredViewAsType(source, R.id.third_step_v, "field 'thirdStepV'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind would otherwise reach skipView, already null, and throw a
    // NullPointerException instead of this message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewpager = null;
    target.mIndicator = null;
    target.mSkipBtn = null;
    target.mNextBtn = null;
    target.firstStepV = null;
    target.secondStepV = null;
    target.thirdStepV = null;

    // Detaching the listener stops a late tap from calling onSkip() on a fragment whose views are
    // gone.
    skipView.setOnClickListener(null);
    skipView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}

/*
 * Connects a DetailLayoutThreeHealthScanView to its layout. The constructor looks up the three
 * scan images and the count label in the source view, stores them in the holder's fields, and
 * gives each image a click listener that calls onScanClicked. unbind undoes this and can be called
 * only once per binding.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class DetailLayoutThreeHealthScanView_ViewBinding<T extends DetailLayoutThreeHealthScanView> implements Unbinder {
  protected T target;

  /**
   * These are kept only so that unbind can remove the click listeners set on these views.
   */
  private View scanImage1View;
  private View scanImage2View;
  private View scanImage3View;

  @UiThread
  public DetailLayoutThreeHealthScanView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not in the source view; the description string names
    // the field and method in that failure message.
    view = Utils.findRequiredView(source, R.id.scan_image_1, "field 'mScanImage1' and method 'onScanClicked'");
    target.mScanImage1 = Utils.castView(view, R.id.scan_image_1, "field 'mScanImage1'", ImageView.class);
    scanImage1View = view;
    // ButterKnife's debouncing listener ignores further taps until the main thread runs the
    // re-enable step it posts after each accepted tap, so a fast double tap calls onScanClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_image_2, "field 'mScanImage2' and method 'onScanClicked'");
    target.mScanImage2 = Utils.castView(view, R.id.scan_image_2, "field 'mScanImage2'", ImageView.class);
    scanImage2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_image_3, "field 'mScanImage3' and method 'onScanClicked'");
    target.mScanImage3 = Utils.castView(view, R.id.scan_image_3, "field 'mScanImage3'", ImageView.class);
    scanImage3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClicked();
      }
    });
    // The label has no click handler, so it is looked up and cast in one call and needs no stored
    // view.
    target.mText = Utils.findRequiredViewAsType(source, R.id.checked_num, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the holder's fields drops its references to the views.
    target.mScanImage1 = null;
    target.mScanImage2 = null;
    target.mScanImage3 = null;
    target.mText = null;

    // Removing the listeners stops later taps from calling onScanClicked on a holder whose fields
    // are already null.
    scanImage1View.setOnClickListener(null);
    scanImage1View = null;
    scanImage2View.setOnClickListener(null);
    scanImage2View = null;
    scanImage3View.setOnClickListener(null);
    scanImage3View = null;

    this.target = null;
  }
}

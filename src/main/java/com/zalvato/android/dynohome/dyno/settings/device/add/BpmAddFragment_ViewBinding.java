/*
 * Connects a BpmAddFragment to its inflated layout. The constructor looks up each required view in
 * source by id and assigns it to a field on target. It also attaches click listeners that all
 * forward to target.onClick. The views that received listeners are kept in this object's own
 * fields. unbind reverses the work: it clears target's view fields, detaches those listeners and
 * drops the target. Calling unbind a second time fails.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class BpmAddFragment_ViewBinding<T extends BpmAddFragment> implements Unbinder {
  /**
   * Held from construction until unbind; its null value is what marks the bindings as cleared.
   */
  protected T target;

  /**
   * These five fields keep the clickable views so unbind can remove their listeners; nothing else
   * reads them.
   */
  private View view2131690077;

  private View view2131689760;

  private View view2131689757;

  private View view2131690065;

  private View view2131690072;

  /**
   * Each lookup is required: a missing id or a view of the wrong type makes construction throw
   * instead of leaving a field null.
   */
  @UiThread
  public BpmAddFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mStartRL = Utils.findRequiredViewAsType(source, R.id.startRL, "field 'mStartRL'", RelativeLayout.class);
    target.mListRL = Utils.findRequiredViewAsType(source, R.id.listRL, "field 'mListRL'", RelativeLayout.class);
    target.mListDeviceLV = Utils.findRequiredViewAsType(source, R.id.listDevice, "field 'mListDeviceLV'", ListView.class);
    target.mResultRL = Utils.findRequiredViewAsType(source, R.id.resultRL, "field 'mResultRL'", RelativeLayout.class);
    target.mResultSensorIV = Utils.findRequiredViewAsType(source, R.id.resultSensorImage, "field 'mResultSensorIV'", ImageView.class);
    target.mResultTitleTV = Utils.findRequiredViewAsType(source, R.id.resultTitle, "field 'mResultTitleTV'", TextView.class);
    target.mCaptureContentTV = Utils.findRequiredViewAsType(source, R.id.captureContent, "field 'mCaptureContentTV'", TextView.class);
    // The capture view is fetched once and cast to Button for mCaptureBTN. The same object is
    // stored in view2131690077 and given the listener, so the field and the listener share one
    // view.
    view = Utils.findRequiredView(source, R.id.capture, "field 'mCaptureBTN' and method 'onClick'");
    target.mCaptureBTN = Utils.castView(view, R.id.capture, "field 'mCaptureBTN'", Button.class);
    view2131690077 = view;
    // The debouncing listener ignores repeat clicks while an earlier click is still being handled.
    // Every handler here calls the same target.onClick, so target must tell the buttons apart by
    // the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipBTN' and method 'onClick'");
    target.mSkipBTN = Utils.castView(view, R.id.skip, "field 'mSkipBTN'", Button.class);
    view2131689760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'mBackBTN' and method 'onClick'");
    target.mBackBTN = Utils.castView(view, R.id.back, "field 'mBackBTN'", Button.class);
    view2131689757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.startScanDevice, "field 'mStartScanDeviceBTN' and method 'onClick'");
    target.mStartScanDeviceBTN = Utils.castView(view, R.id.startScanDevice, "field 'mStartScanDeviceBTN'", Button.class);
    view2131690065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStartUserGuiderTV = Utils.findRequiredViewAsType(source, R.id.startUserGuide, "field 'mStartUserGuiderTV'", TextView.class);
    target.mStartSensorNameTV = Utils.findRequiredViewAsType(source, R.id.startSensorName, "field 'mStartSensorNameTV'", TextView.class);
    target.mStartSensorImageIV = Utils.findRequiredViewAsType(source, R.id.startSensorImage, "field 'mStartSensorImageIV'", ImageView.class);
    // dynoV and cuffV are bound as plain View with no cast, so any view type in the layout is
    // accepted.
    target.dynoV = Utils.findRequiredView(source, R.id.dyno_v, "field 'dynoV'");
    target.cuffV = Utils.findRequiredView(source, R.id.cuff_v, "field 'cuffV'");
    target.mLoadingLV = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingLV'", LoadingView.class);
    // listCancel gets no field on target; only its click listener is wired, and the view is kept
    // solely for unbind.
    view = Utils.findRequiredView(source, R.id.listCancel, "method 'onClick'");
    view2131690072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call it, or the fields and listeners below stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The check rejects a second unbind, since the last step sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps target from holding views after the layout is released.
    target.mStartRL = null;
    target.mListRL = null;
    target.mListDeviceLV = null;
    target.mResultRL = null;
    target.mResultSensorIV = null;
    target.mResultTitleTV = null;
    target.mCaptureContentTV = null;
    target.mCaptureBTN = null;
    target.mSkipBTN = null;
    target.mBackBTN = null;
    target.mStartScanDeviceBTN = null;
    target.mStartUserGuiderTV = null;
    target.mStartSensorNameTV = null;
    target.mStartSensorImageIV = null;
    target.dynoV = null;
    target.cuffV = null;
    target.mLoadingLV = null;

    // Each listener captures target, so detaching them stops these views from keeping the fragment
    // reachable or calling it after unbind.
    view2131690077.setOnClickListener(null);
    view2131690077 = null;
    view2131689760.setOnClickListener(null);
    view2131689760 = null;
    view2131689757.setOnClickListener(null);
    view2131689757 = null;
    view2131690065.setOnClickListener(null);
    view2131690065 = null;
    view2131690072.setOnClickListener(null);
    view2131690072 = null;

    // Setting this last marks the binding as cleared for the check above.
    this.target = null;
  }
}

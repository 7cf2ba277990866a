/*
 * Connects a DynoAddFragment's layout views to its fields and sends taps on five views to its
 * onClick, then undoes both. The constructor looks each view up by id in the source view, failing
 * if one is missing or of the wrong type. It keeps references to the clickable views so unbind can
 * detach their listeners. unbind is meant to run once after construction; a second call throws,
 * because target is cleared at its end.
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

public class DynoAddFragment_ViewBinding<T extends DynoAddFragment> implements Unbinder {
  protected T target;

  /**
   * These five view fields exist only so unbind can remove the listeners set in the constructor.
   */
  private View captureView;

  private View skipView;

  private View backView;

  private View startScanDeviceView;

  private View listCancelView;

  /**
   * Runs on the UI thread, since it touches views and sets listeners on them.
   */
  @UiThread
  public DynoAddFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, then cast into the target field and
    // given a listener.
    View view;
    target.mStartRL = Utils.findRequiredViewAsType(source, R.id.startRL, "field 'mStartRL'", RelativeLayout.class);
    target.mListRL = Utils.findRequiredViewAsType(source, R.id.listRL, "field 'mListRL'", RelativeLayout.class);
    target.mListDeviceLV = Utils.findRequiredViewAsType(source, R.id.listDevice, "field 'mListDeviceLV'", ListView.class);
    target.mStartUserGuiderTV = Utils.findRequiredViewAsType(source, R.id.startUserGuide, "field 'mStartUserGuiderTV'", TextView.class);
    target.mResultRL = Utils.findRequiredViewAsType(source, R.id.resultRL, "field 'mResultRL'", RelativeLayout.class);
    target.mResultSensorIV = Utils.findRequiredViewAsType(source, R.id.resultSensorImage, "field 'mResultSensorIV'", ImageView.class);
    target.mResultTitleTV = Utils.findRequiredViewAsType(source, R.id.resultTitle, "field 'mResultTitleTV'", TextView.class);
    target.mCaptureContentTV = Utils.findRequiredViewAsType(source, R.id.captureContent, "field 'mCaptureContentTV'", TextView.class);
    // The description string names the field and method, and appears in the error if the capture
    // view is absent from the layout.
    view = Utils.findRequiredView(source, R.id.capture, "field 'mCaptureBTN' and method 'onClick'");
    target.mCaptureBTN = Utils.castView(view, R.id.capture, "field 'mCaptureBTN'", Button.class);
    captureView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // released, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipBTN' and method 'onClick'");
    target.mSkipBTN = Utils.castView(view, R.id.skip, "field 'mSkipBTN'", Button.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'mBackBTN' and method 'onClick'");
    target.mBackBTN = Utils.castView(view, R.id.back, "field 'mBackBTN'", Button.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoadingLV = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingLV'", LoadingView.class);
    // startScanDevice and listCancel have no field on target, only a listener. All five listeners
    // call the same target.onClick, which receives the tapped view.
    view = Utils.findRequiredView(source, R.id.startScanDevice, "method 'onClick'");
    startScanDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.listCancel, "method 'onClick'");
    listCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local first lets a repeated unbind fail with a clear message instead
    // of a null dereference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStartRL = null;
    target.mListRL = null;
    target.mListDeviceLV = null;
    target.mStartUserGuiderTV = null;
    target.mResultRL = null;
    target.mResultSensorIV = null;
    target.mResultTitleTV = null;
    target.mCaptureContentTV = null;
    target.mCaptureBTN = null;
    target.mSkipBTN = null;
    target.mBackBTN = null;
    target.mLoadingLV = null;

    // The anonymous listeners capture target, so clearing them stops the views from keeping the
    // fragment reachable.
    captureView.setOnClickListener(null);
    captureView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    backView.setOnClickListener(null);
    backView = null;
    startScanDeviceView.setOnClickListener(null);
    startScanDeviceView = null;
    listCancelView.setOnClickListener(null);
    listCancelView = null;

    // Clearing target is what makes any later unbind call throw.
    this.target = null;
  }
}

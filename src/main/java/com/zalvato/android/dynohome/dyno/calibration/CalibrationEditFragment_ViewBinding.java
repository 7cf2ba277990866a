/*
 * Wires a CalibrationEditFragment to its layout. The constructor finds the systolic input, the
 * diastolic input and the loading view by id and stores them in the fragment's fields. It also
 * routes debounced clicks on the OK button to onCommitClick. unbind reverses this by nulling those
 * fields and removing the click listener, so the fragment stops holding views. Each binding can be
 * unbound only once.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class CalibrationEditFragment_ViewBinding<T extends CalibrationEditFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the OK button.
   */
  private View commitView;

  @UiThread
  public CalibrationEditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSystolicInputEt = Utils.findRequiredViewAsType(source, R.id.systolicEdit, "field 'mSystolicInputEt'", EditText.class);
    target.mDiastolicInputEt = Utils.findRequiredViewAsType(source, R.id.diastolicEdit, "field 'mDiastolicInputEt'", EditText.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onCommitClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call ends up here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSystolicInputEt = null;
    target.mDiastolicInputEt = null;
    target.loadingView = null;

    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}

package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

/**
 * Binds the success fragment's loading view and next button from its inflated root; a missing id
 * or wrong view type throws at bind time.
 */
public class RegisterSuccessFragment_ViewBinding<T extends RegisterSuccessFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterSuccessFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups throw at bind time if the id is missing or the view has the wrong type.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.pre_primary_next_button, "field 'btnNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, so the fragment must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingView = null;
    target.btnNext = null;

    this.target = null;
  }
}

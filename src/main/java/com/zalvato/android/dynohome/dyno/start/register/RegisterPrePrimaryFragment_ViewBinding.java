/*
 * Constructing the binding looks up both views under the given root and writes them into the
 * fragment's fields. unbind() nulls those fields and the held target. Calls must come in that
 * order: after unbind() the target is null, so a second unbind() throws IllegalStateException.
 */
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
 * Binds the fragment's next button and loading view from its inflated root; a missing id or wrong
 * view type throws at bind time.
 */
public class RegisterPrePrimaryFragment_ViewBinding<T extends RegisterPrePrimaryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterPrePrimaryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The view id is pre_primary_next_button while the field is pre_frag_next_button; the quoted
    // string only names the field in the exception message when the lookup fails.
    target.pre_frag_next_button = Utils.findRequiredViewAsType(source, R.id.pre_primary_next_button, "field 'pre_frag_next_button'", Button.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pre_frag_next_button = null;
    target.loadingView = null;

    this.target = null;
  }
}

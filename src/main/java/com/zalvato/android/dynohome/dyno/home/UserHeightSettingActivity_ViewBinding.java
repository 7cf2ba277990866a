package com.zalvato.android.dynohome.dyno.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

/**
 * Binds the height input, the save button (which also gets the onClick handler) and the loading
 * view; unbind() clears them and detaches the listener, and may run only once.
 */
public class UserHeightSettingActivity_ViewBinding<T extends UserHeightSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener; named after the resource id, whose numeric
   * value is only known once aapt has generated R.
   */
  private View viewSave;

  @UiThread
  public UserHeightSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mInputET = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInputET'", EditText.class);
    // Looked up untyped first because the same view gets both the field and the click listener;
    // castView then throws if it is not a Button.
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onClick'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", Button.class);
    viewSave = view;
    // The debouncing listener drops repeat taps that arrive before the first one has been handled,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks the binding as cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInputET = null;
    target.mSave = null;
    target.loadingView = null;

    // Detaching the listener stops the view from keeping the activity reachable through the
    // anonymous class.
    viewSave.setOnClickListener(null);
    viewSave = null;

    this.target = null;
  }
}

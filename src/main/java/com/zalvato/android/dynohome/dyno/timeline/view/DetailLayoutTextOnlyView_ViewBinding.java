/*
 * The constructor copies the row's text view onto the target, and unbind clears that field and the
 * held target, so each binding is unbound at most once.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * Binds the single text view of the text-only detail row; a missing id throws during binding.
 */
public class DetailLayoutTextOnlyView_ViewBinding<T extends DetailLayoutTextOnlyView> implements Unbinder {
  protected T target;

  @UiThread
  public DetailLayoutTextOnlyView_ViewBinding(T target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the first unbind nulls target, any later unbind stops here instead of clearing a row
    // that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mText = null;

    this.target = null;
  }
}

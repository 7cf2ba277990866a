/*
 * The constructor stores the row's day and time text views on the target row, and unbind nulls
 * both and drops the target, so this binding no longer holds the row or its views.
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
 * Binds the day and time text views of the detail page's title row.
 */
public class DetailLayoutTimeTitleView_ViewBinding<T extends DetailLayoutTimeTitleView> implements Unbinder {
  protected T target;

  @UiThread
  public DetailLayoutTimeTitleView_ViewBinding(T target, View source) {
    this.target = target;

    target.mDay = Utils.findRequiredViewAsType(source, R.id.day_text_view, "field 'mDay'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'mTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws rather than passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDay = null;
    target.mTime = null;

    this.target = null;
  }
}

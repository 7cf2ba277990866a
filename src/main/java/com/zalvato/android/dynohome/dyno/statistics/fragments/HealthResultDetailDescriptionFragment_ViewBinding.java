/*
 * Assigns HealthResultDetailDescriptionFragment's title and root layout fields from views found by
 * id in the source view. Binding fails if a required view is missing or has the wrong type. unbind
 * clears both fields and the stored target.
 */
package com.zalvato.android.dynohome.dyno.statistics.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class HealthResultDetailDescriptionFragment_ViewBinding<T extends HealthResultDetailDescriptionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HealthResultDetailDescriptionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitle'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.health_result_detail_root_layout, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mRootLayout = null;

    this.target = null;
  }
}

/*
 * Assigns DetailLayoutImageLeftTextRightView's text and image fields from the inflated row. The
 * lookups are required and fail on a missing id. unbind nulls both fields and the target.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class DetailLayoutImageLeftTextRightView_ViewBinding<T extends DetailLayoutImageLeftTextRightView> implements Unbinder {
  protected T target;

  @UiThread
  public DetailLayoutImageLeftTextRightView_ViewBinding(T target, View source) {
    this.target = target;

    target.mDetailText = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'mDetailText'", TextView.class);
    target.mDetailImage = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'mDetailImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDetailText = null;
    target.mDetailImage = null;

    this.target = null;
  }
}

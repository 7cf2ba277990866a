/*
 * Finds EcgActivity's chart and close layout by id in the source view and assigns them to its
 * fields, throwing if either is missing or of another type. unbind nulls both fields and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class EcgActivity_ViewBinding<T extends EcgActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EcgActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.qrsDataImg = Utils.findRequiredViewAsType(source, R.id.qrs_data_img, "field 'qrsDataImg'", ChartView.class);
    target.closeLay = Utils.findRequiredViewAsType(source, R.id.close_lay, "field 'closeLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.qrsDataImg = null;
    target.closeLay = null;

    this.target = null;
  }
}

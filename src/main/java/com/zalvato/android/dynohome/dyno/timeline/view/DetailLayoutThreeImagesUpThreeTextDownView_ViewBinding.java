/*
 * The constructor looks up three image views and three text views in the row view by id and stores
 * them on the target row; unbind sets all six fields and the held target back to null. Binding and
 * unbinding pair one to one, since a repeated unbind throws.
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

/**
 * Binds the three images and three texts of the three-column detail row.
 */
public class DetailLayoutThreeImagesUpThreeTextDownView_ViewBinding<T extends DetailLayoutThreeImagesUpThreeTextDownView> implements Unbinder {
  protected T target;

  @UiThread
  public DetailLayoutThreeImagesUpThreeTextDownView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks that the id is present and that the view has the expected type; the
    // quoted field name appears in the error it raises.
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;

    this.target = null;
  }
}

/*
 * Connects the fragment's ten annotated view fields to views found by id in the inflated layout,
 * and later clears them. The constructor resolves each id under source with
 * findRequiredViewAsType, which throws an error naming the field if the view is missing or has
 * another type. unbind nulls every field and then the stored target.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ProfileSettingEditTextFragment_ViewBinding<T extends ProfileSettingEditTextFragment> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public ProfileSettingEditTextFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.text_right1, "field 'tvRight'", TextView.class);
    target.btnIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right_button, "field 'btnIconRight'", Button.class);
    target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.text, "field 'etText'", EditText.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'flDelete'", FrameLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException, rather than
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;
    target.tvRight = null;
    target.btnIconRight = null;
    target.ivIconArrowDown = null;
    target.ivIconRight = null;
    target.etText = null;
    target.flDelete = null;
    target.loadingView = null;

    // Dropping the reference last lets the guard above detect any repeated unbind.
    this.target = null;
  }
}

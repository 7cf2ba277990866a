/*
 * Connects the fragment's @BindView fields to views in an inflated layout and clears them again.
 * The constructor looks up each id in the source view and assigns the result to the matching
 * field. unbind sets the same fields to null so the fragment drops its view references, and it may
 * be called only once per binding.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ProfileSettingEditPasswordFragment_ViewBinding<T extends ProfileSettingEditPasswordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ProfileSettingEditPasswordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is not in the source
    // layout or the view has a different type.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
    target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.text_right1, "field 'tvRight'", TextView.class);
    target.btnIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right_button, "field 'btnIconRight'", Button.class);
    target.etCurrentPassword = Utils.findRequiredViewAsType(source, R.id.text_current_password, "field 'etCurrentPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.text_new_password, "field 'etNewPassword'", EditText.class);
    target.etConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.text_confirm_new_password, "field 'etConfirmNewPassword'", EditText.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;
    target.ivIconArrowDown = null;
    target.ivIconRight = null;
    target.tvRight = null;
    target.btnIconRight = null;
    target.etCurrentPassword = null;
    target.etNewPassword = null;
    target.etConfirmNewPassword = null;
    target.loadingView = null;

    this.target = null;
  }
}

/*
 * Connects the address-list fragment's eight view fields to the views in its layout, and clears
 * them again on unbind. Construction must come first; unbind then nulls each field and the stored
 * target, and a second unbind throws.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ProfileSettingEditAddressFragment_ViewBinding<T extends ProfileSettingEditAddressFragment> implements Unbinder {
  /**
   * Not null from construction until unbind, and read only by unbind.
   */
  protected T target;

  /**
   * Each lookup is required: a missing id, or a view of another class, makes the library call
   * throw with the field named, so the layout must contain all eight ids.
   */
  @UiThread
  public ProfileSettingEditAddressFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.profile_list_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
    target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
    target.btnAddAddress = Utils.findRequiredViewAsType(source, R.id.button_add_address, "field 'btnAddAddress'", Button.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops the bindings from being cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.ivLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;
    target.ivIconArrowDown = null;
    target.ivIconRight = null;
    target.btnAddAddress = null;
    target.loadingView = null;

    // Clearing the target last marks this binding as used up, so the check above catches any
    // further unbind.
    this.target = null;
  }
}

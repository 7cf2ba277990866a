/*
 * Connects the address-detail fragment's nineteen view fields to the views in its inflated layout,
 * and later releases them. The constructor looks up each view by resource id in the given root
 * view and stores it, cast to the right class, in the matching field of the target. unbind then
 * sets every one of those fields to null and drops the target. The calls pair up: one
 * construction, then at most one unbind.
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
import com.zalvato.android.dynohome.ui.PickerView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ProfileSettingEditAddressDetailFragment_ViewBinding<T extends ProfileSettingEditAddressDetailFragment> implements Unbinder {
  /**
   * Kept only so that unbind can reach the same fragment; it becomes null once unbind has run,
   * which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Marked for the UI thread because it reads the view hierarchy. Every lookup is required: if an
   * id is missing from source, or its view is not of the requested class, the library call throws
   * with the field named from the description string, and binding stops there.
   */
  @UiThread
  public ProfileSettingEditAddressDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The header ids bound here (icon_left through icon_right_button) are the same ones the
    // address-list fragment binds, so both layouts must provide them.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
    target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.text_right1, "field 'tvRight'", TextView.class);
    target.btnIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right_button, "field 'btnIconRight'", Button.class);
    // The form mixes EditText for typed values with TextView for address type and country, so a
    // layout change to one of these views' class must be matched here and in the fragment, or the
    // lookup throws.
    target.etAddressName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'etAddressName'", EditText.class);
    target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.text_address_type, "field 'tvAddressType'", TextView.class);
    target.etStreet1 = Utils.findRequiredViewAsType(source, R.id.text_street_one, "field 'etStreet1'", EditText.class);
    target.etStreet2 = Utils.findRequiredViewAsType(source, R.id.text_street_two, "field 'etStreet2'", EditText.class);
    target.etStreet3 = Utils.findRequiredViewAsType(source, R.id.text_street_three, "field 'etStreet3'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.text_city, "field 'etCity'", EditText.class);
    target.etState = Utils.findRequiredViewAsType(source, R.id.text_state, "field 'etState'", EditText.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.text_country, "field 'tvCountry'", TextView.class);
    target.etZipcode = Utils.findRequiredViewAsType(source, R.id.text_zipcode, "field 'etZipcode'", EditText.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.flPicker = Utils.findRequiredViewAsType(source, R.id.layout_picker, "field 'flPicker'", FrameLayout.class);
    target.tenPicker = Utils.findRequiredViewAsType(source, R.id.ten_picker, "field 'tenPicker'", PickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are cleared, the fragment no longer holds its old views, and any later use of
    // these fields in the fragment sees null.
    target.ivLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;
    target.ivIconArrowDown = null;
    target.ivIconRight = null;
    target.tvRight = null;
    target.btnIconRight = null;
    target.etAddressName = null;
    target.tvAddressType = null;
    target.etStreet1 = null;
    target.etStreet2 = null;
    target.etStreet3 = null;
    target.etCity = null;
    target.etState = null;
    target.tvCountry = null;
    target.etZipcode = null;
    target.loadingView = null;
    target.flPicker = null;
    target.tenPicker = null;

    this.target = null;
  }
}

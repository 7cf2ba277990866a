/*
 * Connects the address holder's eight view fields to the views in its row layout, and clears them
 * again on unbind. The constructor looks up each id under the source view and fails if a view is
 * absent or of the wrong type. The quoted field name appears in the error. unbind nulls every
 * field and then the target, so calling it a second time throws.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class ProfileAddressViewHolder_ViewBinding<T extends ProfileAddressViewHolder> implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public ProfileAddressViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'tvAddressName'", TextView.class);
    target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.address_type, "field 'tvAddressType'", TextView.class);
    target.tvAddressStreet1 = Utils.findRequiredViewAsType(source, R.id.address_street1, "field 'tvAddressStreet1'", TextView.class);
    target.tvAddressStreet2 = Utils.findRequiredViewAsType(source, R.id.address_street2, "field 'tvAddressStreet2'", TextView.class);
    target.tvAddressStreet3 = Utils.findRequiredViewAsType(source, R.id.address_street3, "field 'tvAddressStreet3'", TextView.class);
    target.tvAddressDetail = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'tvAddressDetail'", TextView.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.button_edit, "field 'btnEdit'", Button.class);
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.button_remove, "field 'btnRemove'", Button.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once; the fields were cleared then and are not
    // cleared again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAddressName = null;
    target.tvAddressType = null;
    target.tvAddressStreet1 = null;
    target.tvAddressStreet2 = null;
    target.tvAddressStreet3 = null;
    target.tvAddressDetail = null;
    target.btnEdit = null;
    target.btnRemove = null;

    this.target = null;
  }
}

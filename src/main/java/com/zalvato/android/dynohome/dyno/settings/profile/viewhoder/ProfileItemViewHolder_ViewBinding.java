/*
 * Wires the five view fields of a ProfileItemViewHolder to views found by id under a source view,
 * and clears them again on unbind. The constructor has to run before the holder touches those
 * fields. unbind works once only: after it, target is null and a second call throws.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class ProfileItemViewHolder_ViewBinding<T extends ProfileItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProfileItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another class, makes Butter Knife throw
    // with the quoted field name in the message, so the layout ids and field types must stay in
    // step.
    target.tvProfileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'tvProfileName'", TextView.class);
    target.tvProfileValue = Utils.findRequiredViewAsType(source, R.id.profile_value, "field 'tvProfileValue'", TextView.class);
    target.tvProfileUnit = Utils.findRequiredViewAsType(source, R.id.profile_unit, "field 'tvProfileUnit'", TextView.class);
    target.ivArrowRight = Utils.findRequiredViewAsType(source, R.id.arrow_right, "field 'ivArrowRight'", ImageView.class);
    target.rlProfileItem = Utils.findRequiredViewAsType(source, R.id.profile_item_layout, "field 'rlProfileItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvProfileName = null;
    target.tvProfileValue = null;
    target.tvProfileUnit = null;
    target.ivArrowRight = null;
    target.rlProfileItem = null;

    // Nulling target marks the binding as cleared, which is what the null check above detects on a
    // repeat call.
    this.target = null;
  }
}

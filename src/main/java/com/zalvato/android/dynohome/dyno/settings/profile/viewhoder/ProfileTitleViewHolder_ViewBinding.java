/*
 * Stores the header row's title view on the holder when the row is bound and drops it on unbind,
 * so afterwards the holder keeps no view reference.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * Binds the section title text of a profile list header row.
 */
public class ProfileTitleViewHolder_ViewBinding<T extends ProfileTitleViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProfileTitleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup is required and typed: a layout without profile_title, or with a non-TextView
    // under it, throws here rather than when the text is first set.
    target.tvProfileTitle = Utils.findRequiredViewAsType(source, R.id.profile_title, "field 'tvProfileTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvProfileTitle = null;

    this.target = null;
  }
}

/*
 * Binds the picture and e-mail views of a ProfilePictureViewHolder by id from a source view. On
 * unbind it nulls both fields and drops the target, so calling unbind a second time throws.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.viewhoder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class ProfilePictureViewHolder_ViewBinding<T extends ProfilePictureViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProfilePictureViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent or the view is not of the given class.
    target.ivProfilePicture = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'ivProfilePicture'", ImageView.class);
    target.tvProfileEmail = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'tvProfileEmail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivProfilePicture = null;
    target.tvProfileEmail = null;

    this.target = null;
  }
}

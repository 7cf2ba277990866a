/*
 * Connects HealthResultListViewHolder's annotated fields to views found by id in the inflated
 * layout and routes clicks on the favorite icon to clickMarkIcon; unbind reverses all of it.
 */
package com.zalvato.android.dynohome.dyno.healthresult.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class HealthResultListViewHolder_ViewBinding<T extends HealthResultListViewHolder> implements Unbinder {
  protected T target;

  private View favoriteView;

  @UiThread
  public HealthResultListViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.text_view_group_name, "field 'mGroupName'", TextView.class);
    // One lookup serves both the mFavorite field and the click binding, and the description names
    // both uses for the error raised when the view is missing.
    View view = Utils.findRequiredView(source, R.id.image_view_favorite, "field 'mFavorite' and method 'clickMarkIcon'");
    target.mFavorite = Utils.castView(view, R.id.image_view_favorite, "field 'mFavorite'", ImageView.class);
    // Kept so unbind can detach the click listener.
    favoriteView = view;
    // The debouncing listener drops a click that arrives before a previous one has been handled,
    // so a quick double tap does not toggle the mark twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMarkIcon();
      }
    });

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.health_result_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootLayout = null;
    target.mGroupName = null;
    target.mFavorite = null;
    target.mRecyclerView = null;

    // Removing the listener stops the view from holding a reference to the holder after unbinding.
    favoriteView.setOnClickListener(null);

    favoriteView = null;

    this.target = null;
  }
}

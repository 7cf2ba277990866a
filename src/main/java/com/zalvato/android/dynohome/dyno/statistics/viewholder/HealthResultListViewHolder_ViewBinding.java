/*
 * Construction finds four views under the row's root and stores them in the holder's fields. It
 * also keeps the favorite icon separately so unbind() can later detach the click listener set on
 * it. unbind() nulls those fields, removes the listener and drops the target; a second call
 * throws.
 */
package com.zalvato.android.dynohome.dyno.statistics.viewholder;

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

/**
 * Binds the group row of the statistics list and routes debounced taps on the mark icon to
 * clickMarkIcon().
 */
public class HealthResultListViewHolder_ViewBinding<T extends HealthResultListViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind() can still reach the icon after the holder's mFavorite has been nulled.
   */
  private View viewImageViewFavorite;

  @UiThread
  public HealthResultListViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.text_view_group_name, "field 'mGroupName'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", RelativeLayout.class);
    // Looked up as a plain View because the same view serves both the field and the click handler;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.image_view_favorite, "field 'mFavorite' and method 'clickMarkIcon'");
    target.mFavorite = Utils.castView(view, R.id.image_view_favorite, "field 'mFavorite'", ImageView.class);
    viewImageViewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMarkIcon();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.health_result_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGroupName = null;
    target.mRootLayout = null;
    target.mFavorite = null;
    target.mRecyclerView = null;

    // The anonymous listener captures the target, so removing it drops that last reference from
    // the view back to the holder.
    viewImageViewFavorite.setOnClickListener(null);
    viewImageViewFavorite = null;

    this.target = null;
  }
}

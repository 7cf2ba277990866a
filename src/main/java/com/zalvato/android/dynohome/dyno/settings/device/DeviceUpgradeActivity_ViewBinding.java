/*
 * Connects DeviceUpgradeActivity to its layout: the back icon, the status text, the loading GIF
 * and both progress bar images are stored in the activity, and taps on the back icon are routed to
 * its onClick(). unbind() reverses both steps once; calling it again throws.
 */
package com.zalvato.android.dynohome.dyno.settings.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds DeviceUpgradeActivity's views and the back icon click, and undoes both in unbind.
 */
public class DeviceUpgradeActivity_ViewBinding<T extends DeviceUpgradeActivity> implements Unbinder {
  protected T target;

  /**
   * The back icon as a plain View, held so unbind() can still remove the listener after the
   * activity's field has been nulled.
   */
  private View iconLeftView;

  @UiThread
  public DeviceUpgradeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the cast view and the listened
    // view are the same object.
    view = Utils.findRequiredView(source, R.id.icon_left, "field 'mBackIV' and method 'onClick'");
    target.mBackIV = Utils.castView(view, R.id.icon_left, "field 'mBackIV'", ImageView.class);
    iconLeftView = view;
    // The debouncing listener lets one click through and ignores further clicks until the main
    // thread re-enables it, so a double tap calls onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.update_info_text_view, "field 'mInfo'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_gif, "field 'mLoadingView'", GifImageView.class);
    target.mProgressBarBg = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBarBg'", ImageView.class);
    target.mProgressBarFg = Utils.findRequiredViewAsType(source, R.id.progress_bar_fg, "field 'mProgressBarFg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackIV = null;
    target.mInfo = null;
    target.mLoadingView = null;
    target.mProgressBarBg = null;
    target.mProgressBarFg = null;

    iconLeftView.setOnClickListener(null);
    iconLeftView = null;

    this.target = null;
  }
}

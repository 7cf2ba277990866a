/*
 * Binds BaseBodyView's annotated fields to views found in the inflated source and sends clicks on
 * the lower body area to onClickImage. Every lookup is required, so a layout missing any of these
 * ids fails in the constructor with the field name in the message. unbind nulls each field,
 * detaches the click listener and releases the target; a second call throws IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class BaseBodyView_ViewBinding<T extends BaseBodyView> implements Unbinder {
  protected T target;

  /**
   * Holds the lower-part view so unbind can remove its listener after the target's fields are
   * cleared.
   */
  private View view2131690452;

  @UiThread
  public BaseBodyView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mBodyUpPart = Utils.findRequiredViewAsType(source, R.id.layout_body_up_part, "field 'mBodyUpPart'", RelativeLayout.class);
    target.mBodyTitle = Utils.findRequiredViewAsType(source, R.id.body_title_text_view, "field 'mBodyTitle'", TextView.class);
    // Looked up once and used both for the mBodyDownPart field and as the click source.
    view = Utils.findRequiredView(source, R.id.layout_body_down_part, "field 'mBodyDownPart' and method 'onClickImage'");
    target.mBodyDownPart = Utils.castView(view, R.id.layout_body_down_part, "field 'mBodyDownPart'", RelativeLayout.class);
    view2131690452 = view;
    // The debouncing listener drops further clicks until the next frame, so rapid taps do not each
    // open the detail page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage();
      }
    });
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.button_status, "field 'mStatus'", Button.class);
    target.mTaskTime = Utils.findRequiredViewAsType(source, R.id.task_time, "field 'mTaskTime'", TextView.class);
    target.mGeneralTime = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'mGeneralTime'", TextView.class);
    target.mTaskTimeLayout = Utils.findRequiredViewAsType(source, R.id.task_time_layout, "field 'mTaskTimeLayout'", RelativeLayout.class);
    target.mRecyclerViewItemWrap = Utils.findRequiredViewAsType(source, R.id.recycler_view_item_wrap_layout, "field 'mRecyclerViewItemWrap'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBodyUpPart = null;
    target.mBodyTitle = null;
    target.mBodyDownPart = null;
    target.mStatus = null;
    target.mTaskTime = null;
    target.mGeneralTime = null;
    target.mTaskTimeLayout = null;
    target.mRecyclerViewItemWrap = null;

    view2131690452.setOnClickListener(null);
    view2131690452 = null;

    // Cleared last so that a later unbind hits the check above.
    this.target = null;
  }
}

/*
 * Assigns the activity's annotated view fields by id from a root view when constructed, and sets
 * them back to null in unbind. Only the ten annotated fields are handled here; the per-row value
 * and bar views are looked up by the activity itself.
 */
package com.zalvato.android.dynohome.dyno.timeline.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.capture.DetailValueRoundView;

public class TimelineStatisticsActivity_ViewBinding<T extends TimelineStatisticsActivity> implements Unbinder {

    /**
     * Activity whose fields are filled; null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public TimelineStatisticsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is missing from source
        // or the view is of another type, naming the field in the message.
        target.mProgressHealthScan = Utils.findRequiredViewAsType(source, R.id.progress_health_scan, "field 'mProgressHealthScan'", LinearLayout.class);
        target.mProgressFood = Utils.findRequiredViewAsType(source, R.id.progress_food, "field 'mProgressFood'", LinearLayout.class);
        target.mProgressSport = Utils.findRequiredViewAsType(source, R.id.progress_sport, "field 'mProgressSport'", LinearLayout.class);
        target.mProgressLife = Utils.findRequiredViewAsType(source, R.id.progress_life, "field 'mProgressLife'", LinearLayout.class);

        target.ivIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivIconLeft'", ImageView.class);
        target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
        target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);

        target.mTotalProgress = Utils.findRequiredViewAsType(source, R.id.total_progress, "field 'mTotalProgress'", DetailValueRoundView.class);
        // progress_value is also the value id inside each progress row, so the view taken here is
        // the first match in the search over source's tree.
        target.mTotalValue = Utils.findRequiredViewAsType(source, R.id.progress_value, "field 'mTotalValue'", TextView.class);

        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;

        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mProgressHealthScan = null;
        target.mProgressFood = null;
        target.mProgressSport = null;
        target.mProgressLife = null;

        target.ivIconLeft = null;
        target.btnIconLeft = null;
        target.tvMiddle = null;

        target.mTotalProgress = null;
        target.mTotalValue = null;

        target.mTime = null;

        this.target = null;
    }

}

/*
 * Connects HealthResultDetailDescriptionFragment's two view fields to views in an inflated layout
 * and clears them later. The constructor finds each view by id and casts it, failing if a view is
 * missing or has the wrong type. unbind nulls both fields and can succeed only once.
 */
package com.zalvato.android.dynohome.dyno.healthresult.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class HealthResultDetailDescriptionFragment_ViewBinding<T extends HealthResultDetailDescriptionFragment> implements Unbinder {
    protected T target;

    @UiThread
    public HealthResultDetailDescriptionFragment_ViewBinding( T target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitle'", TextView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.health_result_detail_root_layout, "field 'mRootLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mRootLayout = null;

        this.target = null;
    }
}

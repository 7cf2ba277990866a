/*
 * Wires the capture start fragment's layout to its fields and click handlers, following
 * ButterKnife's generated-binding pattern. The constructor looks up each required view, fills the
 * image and text fields, and attaches debounced listeners to the assist and cancel views. unbind
 * undoes all of this and may run only once.
 */
package com.zalvato.android.dynohome.dyno.capture.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class CaptureStartFragment_ViewBinding<T extends CaptureStartFragment> implements Unbinder {
    protected T target;

    private View assistView;
    private View cancelView;

    @UiThread
    public CaptureStartFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, so binding fails at once
        // instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.assist, "field 'mIvAssit' and method 'onAssist'");
        target.mIvAssit = Utils.castView(view, R.id.assist, "field 'mIvAssit'", ImageView.class);
        assistView = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // previous one, so onAssist does not run twice for one burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAssist();
            }
        });
        target.howImg = Utils.findRequiredViewAsType(source, R.id.how_img, "field 'howImg'", ImageView.class);
        target.syncingDeviceImg = Utils.findRequiredViewAsType(source, R.id.syncing_device_img, "field 'syncingDeviceImg'", ImageView.class);
        target.syncingDeviceTv = Utils.findRequiredViewAsType(source, R.id.syncing_device_tv, "field 'syncingDeviceTv'", TextView.class);

        // Cancel has no field, only a click handler, so only the view is kept so its listener can
        // be removed.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, and a second call throws.
        if(target == null) {
            throw  new IllegalStateException("Bindings already cleared.");
        }

        target.mIvAssit = null;
        target.howImg = null;
        target.syncingDeviceImg = null;
        target.syncingDeviceTv = null;

        assistView.setOnClickListener(null);
        assistView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }


}

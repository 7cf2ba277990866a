/*
 * Connects BPSelectFragment's annotated fields to views in the inflated layout and sends clicks on
 * the Next button to onNextClicked. unbind later reverses each assignment and detaches the
 * listener.
 */
package com.zalvato.android.dynohome.dyno.capture.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * {@link BPSelectFragment}'s view binding.
 */
public class BPSelectFragment_ViewBinding<T extends BPSelectFragment> implements Unbinder {

    protected T target;
    /**
     * Kept so unbind can remove the click listener after the fragment's fields are cleared.
     */
    private View btnNext;

    @UiThread
    public BPSelectFragment_ViewBinding(final T target, View source) {
        this.target = target;
        // Each lookup throws, naming the field, if the id is missing from source or the view has a
        // different type.
        target.mBPKinds = Utils.findRequiredViewAsType(source, R.id.bp_kinds, "field 'mBPKinds'", RadioGroup.class);
        target.mRBDynoCuff = Utils.findRequiredViewAsType(source, R.id.dynocuff, "field 'mRBDynoCuff'", RadioButton.class);
        target.mRBThirdParty = Utils.findRequiredViewAsType(source, R.id.third_party, "field 'mRBThirdParty'", RadioButton.class);
        View view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClicked'");
        btnNext = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a
        // double tap calls onNextClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBPKinds = null;
        target.mRBDynoCuff = null;
        target.mRBThirdParty = null;

        // Removing the listener drops the anonymous listener's captured reference to the fragment.
        btnNext.setOnClickListener(null);
        btnNext = null;

        this.target = null;
    }

}

/*
 * Connects BPThirdPartyFragment's two input fields and its Submit button to the inflated layout,
 * and sends Submit clicks to onSubmitClicked. unbind clears every reference it set.
 */
package com.zalvato.android.dynohome.dyno.capture.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

/**
 * {@link BPThirdPartyFragment}'s view binding.
 */
public class BPThirdPartyFragment_ViewBinding<T extends BPThirdPartyFragment> implements Unbinder {

    protected T target;
    private View btnSubmit;

    @UiThread
    public BPThirdPartyFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.mETSystolic = Utils.findRequiredViewAsType(source, R.id.et_systolic, "field 'mETSystolic'", EditText.class);
        target.mETDiastolic = Utils.findRequiredViewAsType(source, R.id.et_diastolic, "field 'mETDiastolic'", EditText.class);
        // One lookup serves both the mBtnSubmit field and the click handler, so the error text
        // names both uses.
        View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onSubmitClicked'");
        // castView throws if the view found under this id is not a Button.
        target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
        btnSubmit = view;
        // Debounced, so taps in quick succession trigger one onSubmitClicked and one upload
        // instead of several.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind clears target, so calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mETSystolic = null;
        target.mETDiastolic = null;
        target.mBtnSubmit = null;

        // Detaching the listener drops its captured reference to the fragment.
        btnSubmit.setOnClickListener(null);
        btnSubmit = null;

        this.target = null;
    }

}

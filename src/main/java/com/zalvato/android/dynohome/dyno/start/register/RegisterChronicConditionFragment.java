package com.zalvato.android.dynohome.dyno.start.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;

/**
 * Chronic condition page as a fragment of RegisterActivity, on the same layout as
 * RegisterChronicConditionActivity. Nothing in the app shows it yet
 * (RegisterActivity.showRegisterSuccessChronicCondition has no caller), so it only shows the page.
 */
public class RegisterChronicConditionFragment extends BaseFragment {

    /**
     * Takes no arguments because the page needs no state from the host.
     */
    public static RegisterChronicConditionFragment newInstance() {
        return new RegisterChronicConditionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.mobile_register_success_chronic_frag, container, false);
    }
}

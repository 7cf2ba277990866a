/*
 * Binds the views of ProfileSettingFragment for ButterKnife. ButterKnife.bind calls the
 * constructor, which looks up each annotated view by id in the inflated layout and assigns it to
 * the matching fragment field. unbind clears those fields again.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class ProfileSettingFragment_ViewBinding<T extends ProfileSettingFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ProfileSettingFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.profile_list_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.llRiskFactors = Utils.findRequiredViewAsType(source, R.id.llRiskFactors, "field 'llRiskFactors'", LinearLayout.class);
        target.lvRiskFactors = Utils.findRequiredViewAsType(source, R.id.lvRiskFactors, "field 'lvRiskFactors'", ListView.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivLeft'", ImageView.class);
        target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
        target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
        target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
        target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws. The fields are nulled so the fragment
        // holds no views after unbinding, and target is cleared last.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.llRiskFactors = null;
        target.lvRiskFactors = null;
        target.ivLeft = null;
        target.btnIconLeft = null;
        target.tvMiddle = null;
        target.ivIconArrowDown = null;
        target.ivIconRight = null;
        target.loadingView = null;

        this.target = null;
    }
}

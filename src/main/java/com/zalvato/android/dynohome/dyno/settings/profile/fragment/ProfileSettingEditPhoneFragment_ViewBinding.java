/*
 * Connects ProfileSettingEditPhoneFragment to its inflated views. The constructor looks up six
 * views by id in the root and writes them straight into the fragment's package-private fields, and
 * unbind later clears those fields and the held target. It is built on the UI thread once the
 * layout exists, and unbind may run only once.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class ProfileSettingEditPhoneFragment_ViewBinding<T extends ProfileSettingEditPhoneFragment>
        implements Unbinder {
    protected T target;

    @UiThread
    public ProfileSettingEditPhoneFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the message
        // carries the quoted field name.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.profile_list_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivLeft'", ImageView.class);
        target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
        target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
        target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
        target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.ivLeft = null;
        target.btnIconLeft = null;
        target.tvMiddle = null;
        target.ivIconArrowDown = null;
        target.ivIconRight = null;

        // Clearing target makes a second unbind throw at the check above.
        this.target = null;
    }
}

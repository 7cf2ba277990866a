/*
 * Wires the views of a settings home layout into eleven fields of a SettingHomeActivity and later
 * releases them. The constructor resolves each field from the given root view by resource id
 * through Butter Knife's Utils.findRequiredViewAsType. That call raises an error when a view is
 * absent or of the wrong class, so any layout change must keep every id listed here. unbind()
 * nulls the same eleven fields and then drops the target, so it may run only once per binding.
 */
package com.zalvato.android.dynohome.dyno.settings.home;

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

// @see Generated code from Butter Knife.
public class SettingHomeActivity_ViewBinding<T extends SettingHomeActivity> implements Unbinder {
    /**
     * Activity whose fields are filled; it stays set until unbind(), and null here means the
     * bindings have already been released.
     */
    protected T target;

    @UiThread
    public SettingHomeActivity_ViewBinding(T target, View view) {
        this.target = target;

        // The quoted text only names the target field in the error message raised when the lookup
        // fails; it does not change which view is found.
        target.rv_settingList = Utils.findRequiredViewAsType(view, R.id.settingList, "field 'rv_settingList'",
            RecyclerView.class);
        target.tv_middleTitle = Utils.findRequiredViewAsType(view, R.id.text_middle, "field 'tv_middleTitle'",
            TextView.class);
        target.iv_arrow_down = Utils.findRequiredViewAsType(view, R.id.icon_middle, "field 'iv_arrow_down'",
            ImageView.class);
        target.iv_leftIcon = Utils.findRequiredViewAsType(view, R.id.icon_left, "field 'iv_leftIcon'",
            ImageView.class);
        target.bt_left = Utils.findRequiredViewAsType(view, R.id.icon_left_button, "field 'bt_left'",
            Button.class);
        target.ivIconRight = Utils.findRequiredViewAsType(view, R.id.icon_right, "field 'ivIconRight'",
            ImageView.class);
        target.iv_profilePicture = Utils.findRequiredViewAsType(view, R.id.profile_picture, "field 'iv_profilePicture'",
            ImageView.class);
        target.tv_profileFullname = Utils.findRequiredViewAsType(view, R.id.profile_fullname, "field 'tv_profileFullname'",
                TextView.class);
        target.tv_profileEmail = Utils.findRequiredViewAsType(view, R.id.profile_email, "field 'tv_profileEmail'",
                TextView.class);
        target.iv_email_confirmed = Utils.findRequiredViewAsType(view, R.id.ivEmailConfirmed, "field 'iv_email_confirmed'",
            ImageView.class);
        target.tv_profileComplete = Utils.findRequiredViewAsType(view, R.id.profile_complete, "field 'tv_profileComplete'",
                TextView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv_settingList = null;
        target.tv_middleTitle = null;
        target.iv_arrow_down = null;
        target.iv_leftIcon = null;
        target.bt_left = null;
        target.ivIconRight = null;

        target.iv_profilePicture = null;
        target.tv_profileFullname = null;
        target.tv_profileEmail = null;
        target.iv_email_confirmed = null;
        target.tv_profileComplete = null;

        // Clearing the reference is what makes the null check above reject a second unbind() call.
        this.target = null;
    }
}

/*
 * Connects a HealthResultListItemViewHolder's view fields to the views under the given root, one
 * id per field. It also routes taps on the header layout to clickToUnfold. ButterKnife.bind in the
 * holder's constructor creates this object, so the fields are set before any refresh. unbind
 * reverses the constructor, and calling it twice throws.
 */
package com.zalvato.android.dynohome.dyno.healthresult.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.capture.DetailScopeLineView;

public class HealthResultListItemViewHolder_ViewBinding<T extends HealthResultListItemViewHolder> implements Unbinder {
    /**
     * Holder being bound. Null once unbind has run, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can detach the click listener it attached.
     */
    private View clickView;

    /**
     * Runs on the UI thread because it reads the view tree and sets listeners.
     */
    @UiThread
    public HealthResultListItemViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup fails at once when the id is absent or the view has another type,
        // instead of leaving a null field to fail later.
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'mLinearLayout'", LinearLayout.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.text_view_name, "field 'mName'", TextView.class);
        target.mUnit = Utils.findRequiredViewAsType(source, R.id.text_view_unit, "field 'mUnit'", TextView.class);
        target.mValue = Utils.findRequiredViewAsType(source, R.id.text_view_value, "field 'mValue'", TextView.class);
        // One lookup serves both the header field and the click method. The message names both, so
        // a missing view points at each user.
        View view = Utils.findRequiredView(source, R.id.name_value_unit_layout, "field 'mNameLayout' and method 'clickToUnfold'");
        // The same view is checked against RelativeLayout before it is stored in the field.
        target.mNameLayout = Utils.castView(view, R.id.name_value_unit_layout, "field 'mNameLayout'", RelativeLayout.class);
        clickView = view;
        // The debouncing listener ignores a second tap that lands before it re-enables itself, so
        // a quick double tap does not fold the panel straight back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Captured target is used directly, so the listener calls into the holder even
                // after this binding has cleared its own target field.
                target.clickToUnfold();
            }
        });
        target.mDescriptionTitle = Utils.findRequiredViewAsType(source, R.id.description_title, "field 'mDescriptionTitle'", TextView.class);
        target.mDescriptionDetail = Utils.findRequiredViewAsType(source, R.id.description_detail, "field 'mDescriptionDetail'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon_image_view, "field 'mIcon'", ImageView.class);
        target.mDetailScopeLineView = Utils.findRequiredViewAsType(source, R.id.standards_view, "field 'mDetailScopeLineView'", DetailScopeLineView.class);
        target.mStandardsLayout = Utils.findRequiredViewAsType(source, R.id.standards_layout, "field 'mStandardsLayout'", RelativeLayout.class);
        target.mStandardUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mStandardUnit'", TextView.class);
        target.mStandardCaution1 = Utils.findRequiredViewAsType(source, R.id.tv_caution1, "field 'mStandardCaution1'", TextView.class);
        target.mStandardCaution2 = Utils.findRequiredViewAsType(source, R.id.tv_caution2, "field 'mStandardCaution2'", TextView.class);
        target.mStandardWarning1 = Utils.findRequiredViewAsType(source, R.id.tv_warning1, "field 'mStandardWarning1'", TextView.class);
        target.mStandardWarning2 = Utils.findRequiredViewAsType(source, R.id.tv_warning2, "field 'mStandardWarning2'", TextView.class);
        target.mStandardNormal = Utils.findRequiredViewAsType(source, R.id.tv_normal, "field 'mStandardNormal'", TextView.class);
        target.mCaution1Text = Utils.findRequiredViewAsType(source, R.id.tv_caution1_text, "field 'mCaution1Text'", TextView.class);
        target.mWarning1Text = Utils.findRequiredViewAsType(source, R.id.tv_warning1_text, "field 'mWarning1Text'", TextView.class);
        target.mNormalText = Utils.findRequiredViewAsType(source, R.id.tv_normal_text, "field 'mNormalText'", TextView.class);
        target.mCaution2Text = Utils.findRequiredViewAsType(source, R.id.tv_caution2_text, "field 'mCaution2Text'", TextView.class);
        target.mWarning2Text = Utils.findRequiredViewAsType(source, R.id.tv_warning2_text, "field 'mWarning2Text'", TextView.class);
        target.mLinearLayoutCaution1 = Utils.findRequiredViewAsType(source, R.id.caution1, "field 'mLinearLayoutCaution1'", LinearLayout.class);
        target.mLinearLayoutWarning1 = Utils.findRequiredViewAsType(source, R.id.warning1, "field 'mLinearLayoutWarning1'", LinearLayout.class);
        target.mLinearLayoutNormal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'mLinearLayoutNormal'", LinearLayout.class);
        target.mLinearLayoutWarning2 = Utils.findRequiredViewAsType(source, R.id.warning2, "field 'mLinearLayoutWarning2'", LinearLayout.class);
        target.mLinearLayoutCaution2 = Utils.findRequiredViewAsType(source, R.id.caution2, "field 'mLinearLayoutCaution2'", LinearLayout.class);
        target.mValueIndicator = Utils.findRequiredViewAsType(source, R.id.iv_value_indicator, "field 'mValueIndicator'", ImageView.class);
    }

    /**
     * Subclasses overriding unbind must call this one so the listener is still detached.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws rather than silently clearing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every bound field is nulled so the holder no longer references its views.
        target.mLinearLayout = null;
        target.mName = null;
        target.mUnit = null;
        target.mValue = null;
        target.mNameLayout = null;
        target.mDescriptionTitle = null;
        target.mDescriptionDetail = null;
        target.mIcon = null;
        target.mDetailScopeLineView = null;
        target.mStandardsLayout = null;
        target.mStandardUnit = null;
        target.mStandardCaution1 = null;
        target.mStandardCaution2 = null;
        target.mStandardWarning1 = null;
        target.mStandardWarning2 = null;
        target.mStandardNormal = null;
        target.mCaution1Text = null;
        target.mWarning1Text = null;
        target.mNormalText = null;
        target.mCaution2Text = null;
        target.mWarning2Text = null;
        target.mLinearLayoutCaution1 = null;
        target.mLinearLayoutWarning1 = null;
        target.mLinearLayoutNormal = null;
        target.mLinearLayoutWarning2 = null;
        target.mLinearLayoutCaution2 = null;
        target.mValueIndicator = null;

        // Detaching the listener breaks the view's reference back to the holder through the
        // captured target.
        clickView.setOnClickListener(null);
        clickView = null;

        // Cleared last; this also arms the double-unbind check above.
        this.target = null;
    }
}

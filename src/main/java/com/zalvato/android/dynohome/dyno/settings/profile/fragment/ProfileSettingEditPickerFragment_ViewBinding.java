/*
 * Connects ProfileSettingEditPickerFragment to its inflated views. The constructor finds 21 views
 * by id and assigns each to a field of the fragment, and unbind sets those same 21 fields and the
 * held target back to null. Header controls, a text view, three pickers named hundred, ten and
 * one, a loading view, four linear layouts and five more pickers are bound in one pass, so a
 * missing id stops binding before later fields are filled. The constructor runs on the UI thread
 * after inflation, and unbind may be called only once.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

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
import com.zalvato.android.dynohome.ui.PickerView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

/**
 * T lets a subclass of the fragment reuse this binding.
 */
public class ProfileSettingEditPickerFragment_ViewBinding<T extends ProfileSettingEditPickerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ProfileSettingEditPickerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Header views: the left icon and its button, title text, middle icon, right icon, right text
    // and right button.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
    target.ivIconArrowDown = Utils.findRequiredViewAsType(source, R.id.icon_middle, "field 'ivIconArrowDown'", ImageView.class);
    target.ivIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'ivIconRight'", ImageView.class);
    // R.id.text_right1 is bound to tvRight; the id and field names differ, so match by id when
    // editing the layout.
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.text_right1, "field 'tvRight'", TextView.class);
    target.btnIconRight = Utils.findRequiredViewAsType(source, R.id.icon_right_button, "field 'btnIconRight'", Button.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvText'", TextView.class);
    // The hundred, ten and one pickers are separate PickerView instances, bound in that order.
    target.hundredPicker = Utils.findRequiredViewAsType(source, R.id.hundred_picker, "field 'hundredPicker'", PickerView.class);
    target.tenPicker = Utils.findRequiredViewAsType(source, R.id.ten_picker, "field 'tenPicker'", PickerView.class);
    target.onePicker = Utils.findRequiredViewAsType(source, R.id.one_picker, "field 'onePicker'", PickerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    // Four layouts are bound here; note that llNumUnitCm comes from the id ll_number_unit_com.
    target.llNumber = Utils.findRequiredViewAsType(source, R.id.ll_number, "field 'llNumber'", LinearLayout.class);
    target.llNumUnit = Utils.findRequiredViewAsType(source, R.id.ll_number_unit, "field 'llNumUnit'", LinearLayout.class);
    target.llNumUnitCm = Utils.findRequiredViewAsType(source, R.id.ll_number_unit_com, "field 'llNumUnitCm'", LinearLayout.class);
    target.llNumUnitFt = Utils.findRequiredViewAsType(source, R.id.ll_number_unit_ft, "field 'llNumUnitFt'", LinearLayout.class);
    // Five further pickers bound by id: cmPicker and unitCmPicker, then footPicker, inchPicker and
    // unitFtPicker.
    target.cmPicker = Utils.findRequiredViewAsType(source, R.id.cm_picker, "field 'cmPicker'", PickerView.class);
    target.unitCmPicker = Utils.findRequiredViewAsType(source, R.id.unit_cm_picker, "field 'unitCmPicker'", PickerView.class);
    target.footPicker = Utils.findRequiredViewAsType(source, R.id.foot_picker, "field 'footPicker'", PickerView.class);
    target.inchPicker = Utils.findRequiredViewAsType(source, R.id.inch_picker, "field 'inchPicker'", PickerView.class);
    target.unitFtPicker = Utils.findRequiredViewAsType(source, R.id.unit_ft_picker, "field 'unitFtPicker'", PickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and the exception stops a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to the view tree so the views can be
    // collected after they are destroyed.
    target.ivLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;
    target.ivIconArrowDown = null;
    target.ivIconRight = null;
    target.tvRight = null;
    target.btnIconRight = null;
    target.tvText = null;
    target.hundredPicker = null;
    target.tenPicker = null;
    target.onePicker = null;
    target.loadingView = null;
    target.llNumber = null;
    target.llNumUnit = null;
    target.llNumUnitCm = null;
    target.llNumUnitFt = null;
    target.cmPicker = null;
    target.unitCmPicker = null;
    target.footPicker = null;
    target.inchPicker = null;
    target.unitFtPicker = null;

    this.target = null;
  }
}

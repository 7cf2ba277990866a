/*
 * Wires the view fields of a RegisterSecondaryFragment to views in its inflated layout, and clears
 * those fields again later. The constructor looks up each view by id with
 * Utils.findRequiredViewAsType, which fails at bind time if a view is missing or has the wrong
 * type; the quoted field name is used in that error message. The calls must come in order:
 * construct once with the fragment and its root view, then call unbind once. A second unbind
 * throws because the stored target is already null.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.PickerView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

/**
 * The type parameter lets a subclass of the fragment reuse this binding for the inherited fields.
 */
public class RegisterSecondaryFragment_ViewBinding<T extends RegisterSecondaryFragment> implements Unbinder {
  /**
   * Kept so unbind clears the same fragment that was bound; null means the bindings are already
   * cleared.
   */
  protected T target;

  /**
   * The source is the root view, and every id below is searched inside it, so all of them must be
   * in that one layout.
   */
  @UiThread
  public RegisterSecondaryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each assignment writes straight into a field of the fragment, so those fields cannot be
    // private.
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.registerMaleLay = Utils.findRequiredViewAsType(source, R.id.register_male_lay, "field 'registerMaleLay'", LinearLayout.class);
    target.registerFemaleLay = Utils.findRequiredViewAsType(source, R.id.register_female_lay, "field 'registerFemaleLay'", LinearLayout.class);
    target.registerMaleTv = Utils.findRequiredViewAsType(source, R.id.register_male_tv, "field 'registerMaleTv'", TextView.class);
    target.registerFemaleTv = Utils.findRequiredViewAsType(source, R.id.register_female_tv, "field 'registerFemaleTv'", TextView.class);
    target.ivMale = Utils.findRequiredViewAsType(source, R.id.register_male, "field 'ivMale'", ImageView.class);
    target.ivFemale = Utils.findRequiredViewAsType(source, R.id.register_female, "field 'ivFemale'", ImageView.class);
    target.weightPicker = Utils.findRequiredViewAsType(source, R.id.weight_picker, "field 'weightPicker'", PickerView.class);
    // Both height modes are bound, the centimetre picker and the feet and inch pair, whichever one
    // is on screen.
    target.heightCmPicker = Utils.findRequiredViewAsType(source, R.id.height_cm_picker, "field 'heightCmPicker'", PickerView.class);
    target.feetPicker = Utils.findRequiredViewAsType(source, R.id.feet_picker, "field 'feetPicker'", PickerView.class);
    target.inchPicker = Utils.findRequiredViewAsType(source, R.id.inch_picker, "field 'inchPicker'", PickerView.class);
    // Month, day and year are three separate pickers, each bound on its own.
    target.monthPicker = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'monthPicker'", PickerView.class);
    target.dayPicker = Utils.findRequiredViewAsType(source, R.id.day_picker, "field 'dayPicker'", PickerView.class);
    target.yearPicker = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'yearPicker'", PickerView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'btnNext'", Button.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.registerHeightCmTv = Utils.findRequiredViewAsType(source, R.id.register_height_cm_tv, "field 'registerHeightCmTv'", TextView.class);
    target.registerHeightFtTv = Utils.findRequiredViewAsType(source, R.id.register_height_ft_tv, "field 'registerHeightFtTv'", TextView.class);
    target.registerWeightKgTv = Utils.findRequiredViewAsType(source, R.id.register_weight_kg_tv, "field 'registerWeightKgTv'", TextView.class);
    target.registerWeightLbTv = Utils.findRequiredViewAsType(source, R.id.register_weight_lb_tv, "field 'registerWeightLbTv'", TextView.class);
    target.registerWeightUnit = Utils.findRequiredViewAsType(source, R.id.register_weight_unit, "field 'registerWeightUnit'", TextView.class);
    // These two frame layouts are the containers for the feet and the centimetre height modes.
    target.heightFtFLayout = Utils.findRequiredViewAsType(source, R.id.height_ft_f_layout, "field 'heightFtFLayout'", FrameLayout.class);
    target.heightCmFLayout = Utils.findRequiredViewAsType(source, R.id.height_cm_f_layout, "field 'heightCmFLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This check comes before any field is touched, so a repeated call fails without writing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the views, so the fragment holds no view references after its
    // view is gone.
    target.btnIconLeft = null;
    target.registerMaleLay = null;
    target.registerFemaleLay = null;
    target.registerMaleTv = null;
    target.registerFemaleTv = null;
    target.ivMale = null;
    target.ivFemale = null;
    target.weightPicker = null;
    target.heightCmPicker = null;
    target.feetPicker = null;
    target.inchPicker = null;
    target.monthPicker = null;
    target.dayPicker = null;
    target.yearPicker = null;
    target.btnNext = null;
    target.loadingView = null;
    target.registerHeightCmTv = null;
    target.registerHeightFtTv = null;
    target.registerWeightKgTv = null;
    target.registerWeightLbTv = null;
    target.registerWeightUnit = null;
    target.heightFtFLayout = null;
    target.heightCmFLayout = null;

    // Clearing the target last is what makes the check above fail on the next call.
    this.target = null;
  }
}

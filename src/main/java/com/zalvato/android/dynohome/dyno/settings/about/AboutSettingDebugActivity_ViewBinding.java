/*
 * Connects the debug settings layout to its view fields. The constructor looks up the title-bar
 * views and the seven check boxes by id under the given root, checks each type and stores it on
 * the target. unbind nulls every one of those fields and then the target. The quoted field names
 * are used in the error raised when a required view is missing or of the wrong type.
 */
package com.zalvato.android.dynohome.dyno.settings.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class AboutSettingDebugActivity_ViewBinding<T extends AboutSettingDebugActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; the null afterwards marks the binding as already
   * cleared.
   */
  protected T target;

  @UiThread
  public AboutSettingDebugActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain every listed id with the matching widget
    // type or construction fails.
    target.ivIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivIconLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
    target.cbEmailLog = Utils.findRequiredViewAsType(source, R.id.email_log, "field 'cbEmailLog'", CheckBox.class);
    target.cbMonkey = Utils.findRequiredViewAsType(source, R.id.monkey, "field 'cbMonkey'", CheckBox.class);
    target.cbPVI = Utils.findRequiredViewAsType(source, R.id.pvi, "field 'cbPVI'", CheckBox.class);
    target.cbRESP = Utils.findRequiredViewAsType(source, R.id.resp_waveform, "field 'cbRESP'", CheckBox.class);
    target.cbUpgrade = Utils.findRequiredViewAsType(source, R.id.upgrade_debug_control, "field 'cbUpgrade'", CheckBox.class);
    target.cbPAI = Utils.findRequiredViewAsType(source, R.id.pai, "field 'cbPAI'", CheckBox.class);
    target.cbSTR = Utils.findRequiredViewAsType(source, R.id.str, "field 'cbSTR'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise run on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the same fields the constructor set, in the same order; a field added to one list
    // must be added to the other.
    target.ivIconLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;
    target.cbEmailLog = null;
    target.cbMonkey = null;
    target.cbPVI = null;
    target.cbRESP = null;
    target.cbUpgrade = null;
    target.cbPAI = null;
    target.cbSTR = null;

    // Released last, after all view fields are cleared.
    this.target = null;
  }
}

/*
 * Finds the loading view, left icon, left button and middle title by id in the source view and
 * assigns them to HealthResultActivity's fields, throwing if any is missing or of the wrong type.
 * The constructor is marked to run on the UI thread. unbind nulls all four fields and the target,
 * so it works once and a second call throws IllegalStateException.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

public class HealthResultActivity_ViewBinding<T extends HealthResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HealthResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_page, "field 'mLoadingView'", LoadingView.class);
    target.ivIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'ivIconLeft'", ImageView.class);
    target.btnIconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left_button, "field 'btnIconLeft'", Button.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.text_middle, "field 'tvMiddle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLoadingView = null;
    target.ivIconLeft = null;
    target.btnIconLeft = null;
    target.tvMiddle = null;

    this.target = null;
  }
}

/*
 * Connects ProgramViewHolder's annotated fields and click methods to views in the row layout, and
 * undoes that on unbind. The constructor looks up each id under source and casts it to the
 * declared widget type. It wraps clicks on the card and on the explain button in debouncing
 * listeners that call onRootLayoutClick and onDetailsClick. The two clickable views are kept in
 * view2131690441 and view2131690444 so that unbind can detach their listeners. unbind then nulls
 * every field and target, so a second call throws.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvato.android.dynohome.R;

public class ProgramViewHolder_ViewBinding<T extends ProgramViewHolder> implements Unbinder {
  protected T target;

  private View view2131690441;

  private View view2131690444;

  @UiThread
  public ProgramViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.program_layout, "field 'mProgramLayout' and method 'onRootLayoutClick'");
    target.mProgramLayout = Utils.castView(view, R.id.program_layout, "field 'mProgramLayout'", RelativeLayout.class);
    view2131690441 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved on from the
    // first one, so a quick double tap toggles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootLayoutClick();
      }
    });
    target.mProgramStatus = Utils.findRequiredViewAsType(source, R.id.program_status, "field 'mProgramStatus'", TextView.class);
    target.mPrgramIcon = Utils.findRequiredViewAsType(source, R.id.program_icon, "field 'mPrgramIcon'", ImageView.class);
    target.mCategoryName = Utils.findRequiredViewAsType(source, R.id.program_category_name, "field 'mCategoryName'", TextView.class);
    target.mProgramName = Utils.findRequiredViewAsType(source, R.id.program_name, "field 'mProgramName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.program_explain, "field 'mProgramExplain' and method 'onDetailsClick'");
    target.mProgramExplain = Utils.castView(view, R.id.program_explain, "field 'mProgramExplain'", Button.class);
    view2131690444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailsClick();
      }
    });
    target.mTaskList = Utils.findRequiredViewAsType(source, R.id.tasks_list, "field 'mTaskList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target is what marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgramLayout = null;
    target.mProgramStatus = null;
    target.mPrgramIcon = null;
    target.mCategoryName = null;
    target.mProgramName = null;
    target.mProgramExplain = null;
    target.mTaskList = null;

    // Clearing the listeners drops the anonymous classes' references to target.
    view2131690441.setOnClickListener(null);
    view2131690441 = null;
    view2131690444.setOnClickListener(null);
    view2131690444 = null;

    this.target = null;
  }
}

/*
 * Row holder for the health result list that inflates the fixed health_blank_view_holder layout
 * and shows no item data.
 */
package com.zalvato.android.dynohome.dyno.results.viewholder;

import android.view.ViewGroup;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;

public class HealthBlankViewHolder extends BaseViewHolder<HealthResultListItemEntity, OperationCallback> {

  public HealthBlankViewHolder(ViewGroup parent, OperationCallback callback) {
    super(R.layout.health_blank_view_holder, parent, callback);
  }

  /**
   * Leaves the row unchanged for any entity, including null, since nothing here reads data.
   */
  @Override
  public void refresh(HealthResultListItemEntity data) {

  }
}

/*
 * Shows selected records with the check icon, on top of the row text that the base adapter binds.
 */
package com.zalvato.android.dynohome.dyno.capture.sync;

import com.zalvato.android.dynohome.R;

import java.util.List;

public class AdoreSyncSelectedDataListAdapter extends BaseAdoreSyncDataListAdapter {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        holder.adoreDataItemChecked.setImageResource(R.drawable.check);
    }
}

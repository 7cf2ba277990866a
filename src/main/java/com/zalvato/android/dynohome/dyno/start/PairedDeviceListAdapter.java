/*
 * A RecyclerView adapter that lists paired devices. setDeviceInfoEntityList copies the devices it
 * is given into its own list, keeps only the first entry whose name contains "DSR", and counts
 * every such entry in dynoCount. onBindViewHolder picks the image and label for each row from the
 * device name, the model name and that count. A tap on any row passes its entity to the
 * PairedDeviceItemListener that the fragment sets.
 */
package com.zalvato.android.dynohome.dyno.start;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class PairedDeviceListAdapter extends RecyclerView.Adapter<PairedDeviceListAdapter.ViewHolder> {

    private static final String TAG = "PairedDeviceListAdapter";
    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private PairedDeviceListFragment.PairedDeviceItemListener pairedDeviceItemListener;

    /**
     * Holds the number of DSR entries found by the last setDeviceInfoEntityList call; a value
     * above 1 shows the merged entry as a generic "Dyno".
     */
    private int dynoCount = 0;

    /**
     * Owned by the adapter and refilled in place rather than replaced, so the getter always
     * returns this same instance.
     */
    private List<DeviceInfoEntity> deviceInfoEntityList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paired_device_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (deviceInfoEntityList != null && deviceInfoEntityList.size() > 0) {

            final DeviceInfoEntity deviceInfoEntity = deviceInfoEntityList.get(position);
            String name = deviceInfoEntity.getDeviceName();

            // Names that are empty, equal to the text "null" or contain "Electronic" keep their
            // place in the list but their row is set to GONE, so they still count in getItemCount.
            if (isNotEmpty(name) && !name.contains("Electronic")) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.deviceName.setText(name);
                // The first matching branch wins, so a name containing both "ADORE" and "BP" shows
                // as ADORE. A name that contains "ADORE" is at least 5 characters long, so
                // substring(0, 5) cannot throw.
                if (name.contains("ADORE")) {
                    holder.deviceImage.setImageResource(R.drawable.adore_new_actions);
                    holder.deviceName.setText(deviceInfoEntity.getDeviceName().substring(0, 5));
                } else if (name.contains("BP")) {
                    holder.deviceImage.setImageResource(R.drawable.cuff_9);
                    holder.deviceName.setText("DynoCuff");
                } else if (name.contains("DSR") && dynoCount > 1) {
                    holder.deviceImage.setImageResource(R.drawable.dyno50_100);
                    holder.deviceName.setText("Dyno");
                } else if ("Dyno50".equals(deviceInfoEntity.getmSensorModelName())) {
                    holder.deviceImage.setImageResource(R.drawable.dyno50);
                    holder.deviceName.setText(deviceInfoEntity.getmSensorModelName());
                } else if ("Dyno100".equals(deviceInfoEntity.getmSensorModelName())) {
                    holder.deviceImage.setImageResource(R.drawable.dyno100);
                    holder.deviceName.setText(deviceInfoEntity.getmSensorModelName());
                }
            } else {
                holder.itemLayout.setVisibility(View.GONE);
            }

            // The listener goes on the whole item view, and it is attached to hidden rows as well.
            holder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pairedDeviceItemListener.onOpenDeviceClick(deviceInfoEntity);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return deviceInfoEntityList != null ? deviceInfoEntityList.size() : 0;
    }

    /**
     * Needs a non-null list in which every entry it reads has a non-null name, because contains is
     * called on it. For example, entries named DSR-A, BP-1 and DSR-B become DSR-A and BP-1, with
     * dynoCount set to 2.
     */
    public void setDeviceInfoEntityList(List<DeviceInfoEntity> deviceInfoEntityList) {

        dynoCount = 0;
        this.deviceInfoEntityList.clear();
        for (int i = 0; i < deviceInfoEntityList.size() - 1; i++) {

            DeviceInfoEntity deviceInfoEntity = deviceInfoEntityList.get(i);

            // Several Dyno sensors are shown as a single entry
            if (deviceInfoEntity.getDeviceName().contains("DSR")) {
                if (dynoCount == 0) {
                    this.deviceInfoEntityList.add(deviceInfoEntityList.get(i));
                }
                dynoCount++;
            } else {
                this.deviceInfoEntityList.add(deviceInfoEntityList.get(i));
            }

        }
        notifyDataSetChanged();
    }

    public List<DeviceInfoEntity> getDeviceInfoEntityList() {

        return deviceInfoEntityList;
    }

    public void setPairedDeviceItemListener(PairedDeviceListFragment.PairedDeviceItemListener pairedDeviceItemListener) {

        this.pairedDeviceItemListener = pairedDeviceItemListener;
    }

    public PairedDeviceListFragment.PairedDeviceItemListener getPairedDeviceItemListener() {

        return pairedDeviceItemListener;
    }

    /**
     * Looks up the row's views once so that binding does not search for them again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView deviceName;
        LinearLayout itemLayout;
        ImageView deviceImage;
        View mainView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.paired_device_list_item_layout);
            deviceName = (TextView) itemView.findViewById(R.id.paired_device_name);
            deviceImage = (ImageView) itemView.findViewById(R.id.paired_device_image);

            mainView = itemView;
        }
    }


    /**
     * Returns true only for a non-null string that is neither "" nor "null"; a string made only of
     * spaces counts as not empty.
     */
    public static Boolean isNotEmpty(String msg) {
        return msg != null && (!msg.equals("")) && (!msg.equals("null")) ? true : false;
    }

}

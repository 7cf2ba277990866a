/*
 * Fills a ListView with one row per DeviceDto. getView inflates item_device_info for each position
 * and sets its icon, name, introduction, health score and health indicators from the entry at that
 * position. The last row also shows the line1 image, and every other row shows line2.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.dto.DeviceDto;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so getCount and getView always reflect its
     * current contents; it must be non-null.
     */
    private List<DeviceDto> data;

    public DeviceListAdapter(Context context, List<DeviceDto> data)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same device only while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so line1 and line2 start from their layout defaults
        // before one of them is made visible below.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_device_info,null);

        ImageView deviceIconImg = (ImageView) convertView.findViewById(R.id.device_icon_img);
        TextView deviceNameTv = (TextView) convertView.findViewById(R.id.device_name_tv);
        TextView deviceIntroductionTv = (TextView) convertView.findViewById(R.id.device_introduction_tv);
        TextView healthScoreTv = (TextView) convertView.findViewById(R.id.health_score_tv);
        TextView healthIndicatorsTv = (TextView) convertView.findViewById(R.id.health_indicators_tv);

        deviceIconImg.setImageResource(data.get(position).getIcon());
        deviceNameTv.setText(data.get(position).getDeviceName());
        deviceIntroductionTv.setText(data.get(position).getDeviceIntroduction());
        healthScoreTv.setText(data.get(position).getAddHealthScore());
        healthIndicatorsTv.setText(data.get(position).getHealthIndicators());
        // With three devices, positions 0 and 1 show line2 and position 2 shows line1.
        if (position == (data.size()-1)) {
            ImageView line1 = (ImageView) convertView.findViewById(R.id.line1);
            line1.setVisibility(View.VISIBLE);
        } else {
            ImageView line2 = (ImageView) convertView.findViewById(R.id.line2);
            line2.setVisibility(View.VISIBLE);
        }
            return convertView;
    }


}

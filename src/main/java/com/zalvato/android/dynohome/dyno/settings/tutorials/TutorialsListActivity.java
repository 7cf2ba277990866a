/*
 * Shows the fixed TUTORIALS table as a list under a title bar whose back button closes the screen.
 * The table is the only source of data: the adapter reads the row titles from it and the click
 * handler indexes it by the tapped position. So the list rows and the table rows always stay in
 * the same order, and adding a tutorial only needs a new table row.
 */
package com.zalvato.android.dynohome.dyno.settings.tutorials;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.VideoActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.utils.LogUtils;

/**
 * Tutorials setting: lists the device setup videos; a tap plays one in VideoActivity, chosen by
 * its extras deviceType (1 Dyno sensor, 2 scale, 3 BP cuff) and videoType (the scale's two parts).
 */
public class TutorialsListActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(TutorialsListActivity.class);

    /**
     * One row per video VideoActivity plays: title, deviceType, videoType.
     */
    private static final int[][] TUTORIALS = {
            {R.string.mobile_tutorials_list_act_sensor, 1, 0},
            {R.string.mobile_tutorials_list_act_scale_one, 2, 0},
            {R.string.mobile_tutorials_list_act_scale_two, 2, 1},
            {R.string.mobile_tutorials_list_act_cuff, 3, 0},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_tutorials_list_act);

        TextView titleTV = (TextView) findViewById(R.id.text_middle);
        titleTV.setText(R.string.settings_tutorials);
        ImageView backIV = (ImageView) findViewById(R.id.icon_left);
        backIV.setImageResource(R.drawable.common_icon_back);
        backIV.setVisibility(View.VISIBLE);
        // Of the shared title bar only the back icon and the centre text are used, and the other
        // icons are hidden.
        findViewById(R.id.icon_middle).setVisibility(View.GONE);
        findViewById(R.id.icon_right).setVisibility(View.GONE);
        findViewById(R.id.icon_right_button).setVisibility(View.GONE);
        // Back only finishes this screen, and nothing here needs saving.
        findViewById(R.id.icon_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.tutorials_list);
        listView.setAdapter(new ArrayAdapter<int[]>(this, R.layout.setting_home_item_view, TUTORIALS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is and only its title is rewritten, so any other
                // view in the row layout keeps whatever the earlier position left in it.
                View rowView = convertView;
                if (rowView == null) {
                    rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_home_item_view, parent, false);
                }
                TextView titleTV = (TextView) rowView.findViewById(R.id.title);
                // Element 0 is a string resource id, so setText(int) shows that string; for
                // position 2 it shows the title of the second scale tutorial.
                titleTV.setText(getItem(position)[0]);
                return rowView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto the table because the list adds no header rows:
                // tapping the third row sends deviceType 2 and videoType 1.
                int[] tutorial = TUTORIALS[position];
                LogUtils.LOGD(TAG, "play tutorial " + tutorial[1] + "/" + tutorial[2]);
                Intent intent = new Intent(TutorialsListActivity.this, VideoActivity.class);
                intent.putExtra("deviceType", tutorial[1]);
                intent.putExtra("videoType", tutorial[2]);
                startActivity(intent);
            }
        });
    }
}

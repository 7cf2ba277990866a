/*
 * Lists the devices on offer, built from parallel resource arrays, and routes the user onward in
 * the registration flow. onCreate binds the views, fills the list through initData, then wires the
 * next button to a confirmation dialog and the left button to finish. Tapping a row opens
 * RegisterOpenBTActivity with the row index as the "position" extra. Choosing the dialog's
 * yes-labelled negative button starts RegisterChronicConditionActivity for result with request
 * code 0, and an OK result from it finishes this activity with OK as well.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.dto.DeviceDto;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.ui.CommomDialog;

import java.util.ArrayList;
import java.util.List;

public class RegisterDeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.data_list)
    ListView dataList;

    @BindView(R.id.icon_left_button)
    Button iconLeftButton;

    private TypedArray deviceIconList;

    private String[] deviceNameList;

    private String[] healthScoreList;

    /**
     * Holds the rows built in initData; created once per onCreate.
     */
    DeviceListAdapter adapter;
    /**
     * Created after the click listeners are set, but the next button's listener only reads it when
     * clicked, by which time it exists.
     */
    private CommomDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_register_device_list);
        ButterKnife.bind(this);
        initData();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        iconLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The positive button carries the "no" label and the negative the "yes" label; positive
        // dismisses and goes back, negative starts the chronic-condition step under request code
        // 0, which onActivityResult handles.
        dialog = new CommomDialog(this, R.style.dialog, getString(R.string.start_register_join_without_device_message), new CommomDialog.OnCloseListener() {
            @Override
            public void onPositiveClick(Dialog dialog, String edit_text) {
                dialog.dismiss();
                onBackPressed();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                Intent intent = new Intent(RegisterDeviceListActivity.this, RegisterChronicConditionActivity.class);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onSingleClick(Dialog dialog) {
            }
        })
                .setTitle(getString(R.string.start_register_join_without_device))
                .setPositiveButton(getString(R.string.mobile_dyno_config_no))
                .setNegativeButton(getString(R.string.mobile_dyno_config_yes))
                .showButtonStyleOne(true);

        //获取当前窗口大小，设置dialog宽度
        WindowManager windowManager = getWindowManager();
        // Widens the dialog to the display's full width in pixels by rewriting its window layout
        // attributes.
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Builds one DeviceDto per entry of device_name, taking the score and icon at the same index,
     * so health_score needs at least as many entries and a missing icon gives resource id -1. With
     * four names the list shows four rows, and row 2 gets name[2], score[2] and icon 2. The
     * introduction and indicator strings are identical for every row.
     */
    private void initData() {
        deviceNameList = getResources().getStringArray(R.array.device_name);
        healthScoreList = getResources().getStringArray(R.array.health_score);
        deviceIconList = getResources().obtainTypedArray(R.array.device_icon);

        List<DeviceDto> data = new ArrayList<>();
        for (int i = 0; i < deviceNameList.length; i++) {
            DeviceDto deviceDto = new DeviceDto();
            deviceDto.setIcon(deviceIconList.getResourceId(i, -1));
            deviceDto.setDeviceName(deviceNameList[i]);
            deviceDto.setDeviceIntroduction(getResources().getString(R.string.start_register_digital_monitoring_monitor));
            deviceDto.setAddHealthScore(healthScoreList[i]);
            deviceDto.setHealthIndicators(getResources().getString(R.string.start_register_health_indicators));
            data.add(deviceDto);
        }
        adapter = new DeviceListAdapter(this, data);
        dataList.setAdapter(adapter);
        // Row taps go to onItemClick below.
        dataList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index is forwarded as "position", so the next screen can look up the same device
        // in arrays with the same order.
        Intent intent = new Intent(this, RegisterOpenBTActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is acted on; other codes and cancelled results leave
        // this screen open.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    // Passes OK with an empty intent up to whoever started this screen, then
                    // closes it.
                    setResult(RESULT_OK, intent);
                    finish();
                }
        }
    }

}

/*
 * Lets the user pick an HTTP timeout as three digits on three picker wheels and saves it. onCreate
 * reads the stored value, defaulting to 10, and splits it into hundreds, tens and ones to preset
 * the pickers. Each picker's listener then rewrites its digit. Save joins the digits, stores them
 * under KEY_HTTP_TIMEOUT, asks ServerOperation to update and returns RESULT_OK. A touch outside
 * the edit area returns RESULT_CANCELED instead.
 */
package com.zalvato.android.dynohome.dyno.settings.about;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ServerOperation;
import com.zalvato.android.dynohome.ui.PickerView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

public class AboutSettingTimeoutActivity extends BaseActivity {
    private final String TAG = LogUtils.makeLogTag(this.getClass().getSimpleName());

    /**
     * Written by the picker listeners and read by the save handler; because they start from the
     * stored value, saving without touching a picker keeps that digit.
     */
    private int selectedHundred;
    private int selectedTen;
    private int selectedOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_about_setting_timeout_act);
        Button saveButton = (Button) findViewById(R.id.save_button);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits are joined back in base ten, for example 1, 2 and 5 give 125.
                SPUtils.put("KEY_HTTP_TIMEOUT",
                        selectedHundred * 100 + selectedTen * 10 + selectedOne);
                // Runs after the put, so the new value is already stored when ServerOperation is
                // told to update.
                ServerOperation.updateHttpTimeout();
                setResult(RESULT_OK);
                AboutSettingTimeoutActivity.this.finish();
            }
        });

        PickerView hundredPickerView = (PickerView) findViewById(R.id.hundred_picker);
        PickerView tenPickerView = (PickerView) findViewById(R.id.ten_picker);
        PickerView onePickerView = (PickerView) findViewById(R.id.one_picker);

        // The cast to int unboxes, so the stored value must be an Integer; with no stored value
        // the default 10 is used.
        int defaultTimeout = (int) SPUtils.get("KEY_HTTP_TIMEOUT", 10);
        // Worked example: 10 gives 0, 1, 0 and 250 gives 2, 5, 0; a value above 999 would give a
        // hundreds digit above 9.
        selectedHundred = defaultTimeout / 100;
        selectedTen = (defaultTimeout % 100) / 10;
        selectedOne = defaultTimeout % 10;

        LogUtils.LOGD(TAG, + selectedHundred + ","+ selectedTen + ","+ selectedOne);
        hundredPickerView.setSelected(selectedHundred);
        tenPickerView.setSelected(selectedTen);
        onePickerView.setSelected(selectedOne);

        hundredPickerView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // parseInt throws NumberFormatException unless the picker item text is a plain
                // integer, so the wheels must hold digits only.
                selectedHundred = Integer.parseInt(text);
            }
        });

        tenPickerView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedTen = Integer.parseInt(text);
            }
        });

        onePickerView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedOne = Integer.parseInt(text);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is checked; the edit-area rectangle comes from dimension
        // resources and is compared directly with the touch position.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Resources res = getResources();
            float x_left = res.getDimension(R.dimen.setting_profile_edit_window_x_left);
            float x_right = res.getDimension(R.dimen.setting_profile_edit_window_x_right);
            float y_top = res.getDimension(R.dimen.setting_profile_edit_window_y_top);
            float y_bottom = res.getDimension(R.dimen.setting_profile_edit_window_y_bottom);

            float x = event.getX();
            float y = event.getY();

            // Bounds are inclusive, so a touch exactly on an edge counts as inside and only logs.
            if (x >= x_left && x <= x_right && y >= y_top && y <= y_bottom) {
                LogUtils.LOGD(TAG, "Edit area is touched");
            } else {
                LogUtils.LOGD(TAG, "Edit activity is finished");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // Always passes the event on to the default handling, whether or not the screen was just
        // finished.
        return super.onTouchEvent(event);
    }
}

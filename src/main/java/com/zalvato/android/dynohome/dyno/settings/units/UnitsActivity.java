/*
 * Reads both stored units once, when the screen is created, and ticks the matching radio buttons.
 * After that, each change of a group is written straight away through SPUtils, with no separate
 * save step. Stored values are compared as text against this app's localized strings.
 */
package com.zalvato.android.dynohome.dyno.settings.units;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

/**
 * Units setting: the temperature unit (℃/℉) and the weight unit (KG/LBS). A choice is stored at
 * once under KEY_UNITS_TEMP / KEY_UNITS_WEIGHT as the text of R.string.unit_temp_c/unit_temp_f
 * and unit_weight_kg/unit_weight_lbs, the values the goal screens compare against.
 */
public class UnitsActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(UnitsActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_units_act);

        TextView titleTV = (TextView) findViewById(R.id.text_middle);
        titleTV.setText(R.string.settings_units);
        ImageView backIV = (ImageView) findViewById(R.id.icon_left);
        backIV.setImageResource(R.drawable.common_icon_back);
        backIV.setVisibility(View.VISIBLE);
        findViewById(R.id.icon_middle).setVisibility(View.GONE);
        findViewById(R.id.icon_right).setVisibility(View.GONE);
        findViewById(R.id.icon_right_button).setVisibility(View.GONE);
        findViewById(R.id.icon_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The stored defaults are the ones the readers use: ℃ and KG.
        String tempUnit = (String) SPUtils.get(Constant.KEY_UNITS_TEMP, getString(R.string.unit_temp_c));
        String weightUnit = (String) SPUtils.get(Constant.KEY_UNITS_WEIGHT, getString(R.string.unit_weight_kg));

        RadioGroup tempGroup = (RadioGroup) findViewById(R.id.units_temp_group);
        // Only an exact match with the ℉ text selects ℉; any other stored string, including one
        // saved under another language, ticks ℃. check runs before the listener is attached, so
        // restoring the stored choice does not write it back.
        tempGroup.check(tempUnit.equals(getString(R.string.unit_temp_f)) ? R.id.units_temp_f : R.id.units_temp_c);
        tempGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the ℉ button counts as ℃, so this key only ever
                // receives one of the two temperature strings.
                String unit = getString(checkedId == R.id.units_temp_f ? R.string.unit_temp_f : R.string.unit_temp_c);
                LogUtils.LOGD(TAG, "temperature unit " + unit);
                SPUtils.put(Constant.KEY_UNITS_TEMP, unit);
            }
        });

        RadioGroup weightGroup = (RadioGroup) findViewById(R.id.units_weight_group);
        // The same rule as for temperature: only the LBS text selects LBS, and the listener is
        // attached afterwards, so this first check stores nothing.
        weightGroup.check(weightUnit.equals(getString(R.string.unit_weight_lbs)) ? R.id.units_weight_lbs : R.id.units_weight_kg);
        weightGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The value is stored on every change, not when the screen closes.
                String unit = getString(checkedId == R.id.units_weight_lbs ? R.string.unit_weight_lbs : R.string.unit_weight_kg);
                LogUtils.LOGD(TAG, "weight unit " + unit);
                SPUtils.put(Constant.KEY_UNITS_WEIGHT, unit);
            }
        });
    }
}

/*
 * Debug settings screen where each of seven check boxes mirrors one boolean preference held
 * through SPUtils. On create, each box is set from its stored key, with false when the key is
 * absent. Each box then gets a listener that writes every change straight back under the same key.
 * There is no save step, so a toggle is stored as soon as it is made, and the back button just
 * closes the screen.
 */
package com.zalvato.android.dynohome.dyno.settings.about;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.utils.SPUtils;

public class AboutSettingDebugActivity extends BaseActivity {
    @BindView(R.id.icon_left)
    ImageView ivIconLeft;
    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.text_middle)
    TextView tvMiddle;
    @BindView(R.id.email_log)
    CheckBox cbEmailLog;
    @BindView(R.id.monkey)
    CheckBox cbMonkey;
    @BindView(R.id.pvi)
    CheckBox cbPVI;
    @BindView(R.id.resp_waveform)
    CheckBox cbRESP;
    @BindView(R.id.upgrade_debug_control)
    CheckBox cbUpgrade;

    @BindView(R.id.pai)
    CheckBox cbPAI;
    @BindView(R.id.str)
    CheckBox cbSTR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_about_setting_debug_act);
        // Must follow setContentView so the ids resolve in the inflated layout.
        ButterKnife.bind(this);

        ivIconLeft.setVisibility(View.VISIBLE);
        ivIconLeft.setImageResource(R.drawable.common_icon_back);
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText(getResources().getString(R.string.mobile_about));

        cbEmailLog.setVisibility(View.VISIBLE);
        // The result is cast to Boolean, so a value of another type stored under this key would
        // throw ClassCastException here.
        cbEmailLog.setChecked((Boolean) SPUtils.get("KEY_IS_SEND_EMAIL_LOG", false));
        // The stored state is applied before the listener is attached, so loading it does not
        // trigger a write back.
        cbEmailLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written on every change, so toggling twice leaves the original value stored.
                SPUtils.put("KEY_IS_SEND_EMAIL_LOG", isChecked);
            }
        });

        cbMonkey.setVisibility(View.VISIBLE);
        cbMonkey.setChecked((Boolean) SPUtils.get("KEY_MONKEY_TEST", false));
        cbMonkey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("KEY_MONKEY_TEST", isChecked);
            }
        });

        // The remaining boxes repeat the same read-then-listen order; each read key must match its
        // write key exactly, or the box would show one preference while saving another.
        cbPVI.setVisibility(View.VISIBLE);
        cbPVI.setChecked((Boolean) SPUtils.get("KEY_SHOW_PVI", false));
        cbPVI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("KEY_SHOW_PVI", isChecked);
            }
        });

        cbRESP.setVisibility(View.VISIBLE);
        cbRESP.setChecked((Boolean) SPUtils.get("KEY_SHOW_RESP_WAVEFORM", false));
        cbRESP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("KEY_SHOW_RESP_WAVEFORM", isChecked);
            }
        });

        cbUpgrade.setVisibility(View.VISIBLE);
        // Same pattern for the upgrade debug flag; its default is also false, so a fresh install
        // starts with the box cleared.
        cbUpgrade.setChecked((Boolean) SPUtils.get("KEY_UPGRADE_DEBUG", false));
        cbUpgrade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("KEY_UPGRADE_DEBUG", isChecked);
            }
        });

        cbPAI.setVisibility(View.VISIBLE);
        cbPAI.setChecked((Boolean) SPUtils.get("KEY_SHOW_PAI", false));
        cbPAI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("KEY_SHOW_PAI", isChecked);
            }
        });

        cbSTR.setVisibility(View.VISIBLE);
        // Last box, same pattern; adding another means a new bound field, a matching entry in the
        // view binding, and its own key.
        cbSTR.setChecked((Boolean) SPUtils.get("KEY_SHOW_STR", false));
        cbSTR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put("KEY_SHOW_STR", isChecked);
            }
        });
    }
}

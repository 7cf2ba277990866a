/*
 * Shows an about screen in a shared title-bar layout. The middle title and a back icon are shown,
 * and the arrow and right icon are hidden. The screen then fills in a fixed version string and the
 * server URL read from a new ServerOperation. Views are injected by ButterKnife after the layout
 * is set.
 */
package com.zalvato.android.dynohome.dyno.settings.about;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.amazons3.AppUpgradeService;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ServerOperation;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.icon_left)
    ImageView ivIconLeft;
    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.text_middle)
    TextView tv_middleTitle;
    @BindView(R.id.icon_middle)
    ImageView ivIconArrowDown;
    @BindView(R.id.icon_right)
    ImageView ivIconRight;
    @BindView(R.id.server_url)
    TextView tvServerURL;
    @BindView(R.id.app_version)
    TextView tvAppVersionName;

    private AppUpgradeService.UpgradeServiceCallback mServiceCallback;
    private ServiceConnection mServiceConnection;
    private AppUpgradeService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_about1_act);
        // Binding must come after setContentView because the views are looked up by id in the
        // inflated layout; calling it earlier would find none of them.
        ButterKnife.bind(this);

        tv_middleTitle.setVisibility(View.VISIBLE);
        tv_middleTitle.setText(R.string.about_title);
        ivIconArrowDown.setVisibility(View.GONE);
        ivIconLeft.setVisibility(View.VISIBLE);
        ivIconLeft.setImageResource(R.drawable.common_icon_back);
        ivIconRight.setVisibility(View.GONE);

        // The back icon is only an image; clicks land on the separate button bound from
        // icon_left_button, which closes this screen.
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ServerOperation service = new ServerOperation();
        // The version shown is this literal string, so changing the app's version elsewhere does
        // not change what appears here.
        tvAppVersionName.setText("2.1.4");
        // A new ServerOperation is created only to read the URL it reports.
        tvServerURL.setText(service.getServerURL());

    }
}

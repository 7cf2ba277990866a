/*
 * Shows the step asking the user to turn on Bluetooth. The "position" extra from the launching
 * intent is carried on to RegisterDevicePicActivity when the next button is pressed, while the
 * left icon just closes the screen.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;

public class RegisterOpenBTActivity extends BaseActivity {
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.mobile_register_bt_open_icon_left)
    ImageView mobileRegisterBtOpenIconLeft;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_register_bt_open);
        ButterKnife.bind(this);

        // Defaults to 0 when the launching intent has no such extra.
        position = getIntent().getIntExtra("position", 0);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterOpenBTActivity.this, RegisterDevicePicActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        mobileRegisterBtOpenIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // For position 2 the picture step opens right away, without waiting for the button. This
        // activity is not finished, so going back from that step lands here.
        if (position == 2) {
            Intent intent = new Intent(this, RegisterDevicePicActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
        }

    }
}

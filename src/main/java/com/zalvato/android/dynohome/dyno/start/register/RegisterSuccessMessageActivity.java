package com.zalvato.android.dynohome.dyno.start.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;

/**
 * Last page of registration: tells the user the account is ready. OK returns RESULT_OK to the
 * chronic condition screen, which then closes the registration screens below it.
 */
public class RegisterSuccessMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_register_success_message);

        Button okButton = (Button) findViewById(R.id.register_success_message_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is what the chronic condition screen checks for; leaving with the back
                // key returns RESULT_CANCELED instead.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }
}

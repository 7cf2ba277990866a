/*
 * Displays a bundled policy page in a WebView and reports whether the user accepted it. The
 * "status" extra picks the document, and the device language picks the Chinese or default version.
 * Only the agree button sets RESULT_OK before closing; close and decline finish without a result,
 * which the caller receives as RESULT_CANCELED.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;

import java.util.Locale;

public class RegisterPolicyActivity extends BaseActivity{
    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.service_agreement_wv)
    WebView serviceAgreementWv;
    @BindView(R.id.decline_btn)
    Button declineBtn;
    @BindView(R.id.agree_btn)
    Button agreeBtn;

    private int status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_register_policy);
        ButterKnife.bind(this);

        // With no extra, status is 0 and the privacy policy is shown. Values other than 0 and 1
        // leave the WebView empty.
        status = getIntent().getIntExtra("status",0);
        Locale locale=getResources().getConfiguration().locale;
        String language = locale.getLanguage();

        if(status==0) {
            // Only the language code is compared, so for example zh-CN and zh-TW both get the CN
            // page.
            if (language.equals("zh")) {
                serviceAgreementWv.loadUrl("file:///android_asset/PrivacyPolicyCN.html");
            } else {
                serviceAgreementWv.loadUrl("file:///android_asset/PrivacyPolicy.html");
            }
        }else if(status==1) {
            if (language.equals("zh")) {
                serviceAgreementWv.loadUrl("file:///android_asset/MedicalPolicyCN.html");
            } else {
                serviceAgreementWv.loadUrl("file:///android_asset/MedicalPolicy.html");
            }
        }

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the activity_close animation replaces the default exit
                // transition.
                overridePendingTransition(0, R.anim.activity_close);
            }
        });

        declineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_close);
            }
        });
        //同意
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The returned intent carries no extras, so only the result code tells the caller
                // the policy was accepted.
                setResult(RESULT_OK,intent);

                finish();
                overridePendingTransition(0, R.anim.activity_close);
            }
        });
    }

}

/*
 * Runs the authorization-code sign-in of a linked fitness service inside a WebView. onCreate picks
 * the service key, the title and the authorization page by one index, builds the page URL around
 * the app's redirect URL and loads it. The WebViewClient checks every navigation; one starting
 * with the redirect URL is kept from the WebView and handed to onRedirect, which either closes the
 * screen at once or posts the code to the cloud and closes when the answer comes. The loading view
 * shows while pages load and while that request runs.
 */
package com.zalvato.android.dynohome.dyno.settings.device;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.SignUpOtherDevicesOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Links a third-party fitness service to the account. The "status" extra (0-3, the order of the
 * services block in DeviceListFragment) picks the service; its authorization page opens in a
 * WebView, and when the page redirects to the redirect URL with a "code", the code and the service
 * are sent to the cloud (SignUpOtherDevicesOperation) and the screen closes, so the device list
 * reloads with the service switched on.
 */
public class DeviceWebActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(DeviceWebActivity.class);

    /**
     * The cloud's service keys, by status; the same keys DeviceListFragment revokes with.
     */
    private static final String[] SERVICES = {"fitbit", "ihealth", "jawbone", "misfit"};
    /**
     * Read by the same index as SERVICES and the authorization URL array, so all three must keep
     * one order.
     */
    private static final int[] TITLES = {R.string.mobile_device_single_item_service_one, R.string.mobile_device_single_item_service_two,
            R.string.mobile_device_single_item_service_three, R.string.mobile_device_single_item_service_four};

    private String mService;
    private String mRedirectUrl;
    private LoadingView mLoadingLV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_device_web_act);

        // The index must lie in 0-3, with 0 when the extra is missing; any other value makes the
        // array reads below throw ArrayIndexOutOfBoundsException.
        int status = getIntent().getIntExtra("status", 0);
        mService = SERVICES[status];
        mRedirectUrl = getString(R.string.mobile_device_web_act_redirect_url);

        TextView titleTV = (TextView) findViewById(R.id.text_middle);
        titleTV.setText(TITLES[status]);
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

        mLoadingLV = (LoadingView) findViewById(R.id.device_web_loading);
        WebView webView = (WebView) findViewById(R.id.device_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix match, so the redirect is caught with any query string: the redirect
                // URL followed by "?code=abc" goes to onRedirect, and returning true keeps the
                // WebView from loading it. Every other URL returns false and loads normally.
                if (url.startsWith(mRedirectUrl)) {
                    onRedirect(Uri.parse(url));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadingLV.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoadingLV.hide();
            }
        });

        // Uri.encode percent-encodes characters such as ':' and '/', so the whole redirect URL
        // travels as a single query value.
        String authUrl = getResources().getStringArray(R.array.mobile_device_web_act_auth_urls)[status]
                + "?response_type=code&redirect_uri=" + Uri.encode(mRedirectUrl);
        LogUtils.LOGD(TAG, "link " + mService + ": " + authUrl);
        webView.loadUrl(authUrl);
    }

    /**
     * The redirect carries "code" when the user allowed the link, or an error when not.
     */
    private void onRedirect(Uri uri) {
        String code = uri.getQueryParameter("code");
        // TextUtils.isEmpty is true for both a missing and an empty "code", so a redirect carrying
        // only "error" closes the screen without contacting the cloud.
        if (TextUtils.isEmpty(code)) {
            LogUtils.LOGD(TAG, "link " + mService + " refused: " + uri.getQueryParameter("error"));
            finish();
            return;
        }
        // Stays on until one of the callbacks below hides it.
        mLoadingLV.show();
        // The request list carries the code first and the service key second.
        List<String> params = new ArrayList<>();
        params.add(code);
        params.add(mService);
        new SignUpOtherDevicesOperation().run(params, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudEmptyData data) {
                LogUtils.LOGD(TAG, "SignUpOtherDevicesOperation " + mService + " successful.");
                // Views may only be touched on the main thread; runOnUiThread runs the block at
                // once when already there and posts it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingLV.hide();
                        finish();
                    }
                });
            }

            @Override
            public void onFail(final DynoCloudUtils.ErrorEvent errorEvent) {
                LogUtils.LOGE(TAG, "SignUpOtherDevicesOperation " + mService + " failed, error = " + errorEvent.getErrMsg());
                // On failure the user gets a short toast and the screen closes as well, so a new
                // attempt starts again from the device list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingLV.hide();
                        Toast.makeText(DeviceWebActivity.this, R.string.mobile_device_web_act_failed, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}

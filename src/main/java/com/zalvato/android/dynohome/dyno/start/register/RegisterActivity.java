/*
 * Hosts the registration flow by swapping fragments into R.id.contentFrame, as the View side of
 * RegisterContract. onCreate binds views and starts on the primary fragment. Most show methods
 * look up a fragment by tag first, so showing a view that already exists does not add a second
 * copy, while the secondary view gets a fresh instance on every call. The helper methods post
 * their work through runOnUiThread, so they can be called from any thread.
 * RegisterDeviceListActivity is started with request code 0, and a RESULT_OK from it is passed on
 * to this activity's own caller.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.login.LoginActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.ActivityUtils;

public class RegisterActivity extends BaseActivity implements RegisterContract.View {

    /**
     * Null until ButterKnife.bind runs in onCreate, so hideLoadingView must not run earlier.
     */
    @BindView(R.id.loading_view)
    LoadingView loadingView;


    /**
     * Tags passed to findFragmentByTag so each show method can find a fragment it added earlier.
     */
    private static final String TAG_REGISTER_SECONDARY_VIEW = "TAG_REGISTER_SECONDARY_VIEW";
    private static final String TAG_REGISTER_SUCCESS_VIEW = "TAG_REGISTER_SUCCESS_VIEW";
    private static final String TAG_REGISTER_PRIMARY_VIEW = "TAG_REGISTER_PRIMARY_VIEW";
    private static final String TAG_REGISTER_PRE_PRIMARY_VIEW = "TAG_REGISTER_PRE_PRIMARY_VIEW";
    private static final String TAG_REGISTER_SUCCESS_CHRONIC_VIEW = "TAG_REGISTER_SUCCESS_CHRONIC_VIEW";

    public static final String DYNO_CLOUD_REGISTER_PARAMS_ENTITY = "DynoCloudRegisterParamsEntity";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_register_act);

        // Must follow setContentView, because ButterKnife looks up the bound views in the inflated
        // layout.
        ButterKnife.bind(this);

        showRegisterPrimaryView();
    }

    @Override
    public void onDestroy(){

        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so tapping outside a field still reaches the view that
        // was touched.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showRegisterPrePrimaryView(Bundle mBundle){

        RegisterPrePrimaryFragment registerPrePrimaryFragment =
                (RegisterPrePrimaryFragment) getFragmentManager().findFragmentByTag(TAG_REGISTER_PRE_PRIMARY_VIEW);
        // The fragment is added only when no fragment carries this tag yet; otherwise nothing
        // changes.
        if(registerPrePrimaryFragment == null){
            // Create the fragment
            registerPrePrimaryFragment = RegisterPrePrimaryFragment.newInstance();
            ActivityUtils.replaceFragmentToActivity(
                    getFragmentManager(), registerPrePrimaryFragment, R.id.contentFrame, TAG_REGISTER_PRE_PRIMARY_VIEW);
        }
    }

    @Override
    public void showRegisterPrimaryView(){

        RegisterPrimaryFragment registerPrimaryFragment =
                (RegisterPrimaryFragment) getFragmentManager().findFragmentByTag(TAG_REGISTER_PRIMARY_VIEW);
        // If the primary fragment already exists, the newest back-stack entry is popped instead of
        // adding the fragment again.
        if(registerPrimaryFragment == null){
            // Create the fragment
            registerPrimaryFragment = RegisterPrimaryFragment.newInstance();
            ActivityUtils.replaceFragmentToActivity(
                    getFragmentManager(), registerPrimaryFragment, R.id.contentFrame, TAG_REGISTER_PRIMARY_VIEW);
        }
        else{
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void showRegisterSecondaryView(Bundle mBundle){
        // No tag lookup here, so each call builds a new fragment with the given arguments.
        RegisterSecondaryFragment registerSecondaryFragment = RegisterSecondaryFragment.newInstance();

        // A null bundle leaves the fragment with no arguments.
        if(mBundle != null){
            // Add argument to bundle for future use
            registerSecondaryFragment.setArguments(mBundle);
        }

        ActivityUtils.replaceFragmentToActivityWithBackStack(
                getFragmentManager(), registerSecondaryFragment, R.id.contentFrame, TAG_REGISTER_SECONDARY_VIEW);
    }

    @Override
    public void showRegisterSuccessView(Bundle mBunbdle){
        RegisterSuccessFragment registerSuccessFragment =
                (RegisterSuccessFragment) getFragmentManager().findFragmentByTag(TAG_REGISTER_SUCCESS_VIEW);
        // An existing success fragment is reused; only when none is found is a new one created.
        if(registerSuccessFragment==null){
            RegisterSuccessFragment.newInstance();
            // Create the fragment
            registerSuccessFragment = RegisterSuccessFragment.newInstance();
        }

        if(mBunbdle != null){
            // Add argument to bundle for future use
            registerSuccessFragment.setArguments(mBunbdle);
        }

        ActivityUtils.replaceFragmentToActivity(
                getFragmentManager(), registerSuccessFragment, R.id.contentFrame, TAG_REGISTER_SECONDARY_VIEW);
    }

    @Override
    public void showRegisterSuccessChronicCondition(){

        RegisterChronicConditionFragment registerChronicConditionFragment =
                (RegisterChronicConditionFragment) getFragmentManager().findFragmentByTag(TAG_REGISTER_SUCCESS_CHRONIC_VIEW);
        if(registerChronicConditionFragment== null){
            registerChronicConditionFragment = RegisterChronicConditionFragment.newInstance();
            ActivityUtils.replaceFragmentToActivity(
                    getFragmentManager(), registerChronicConditionFragment, R.id.contentFrame, TAG_REGISTER_SUCCESS_CHRONIC_VIEW);
        }
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {

    }

    /**
     * A thin wrapper around runOnUiThread, which runs the Runnable at once when called on the UI
     * thread and otherwise posts it there.
     */
    private void runOnUIThread(Runnable runnable) {
        RegisterActivity.this.runOnUiThread(runnable);
    }

    /**
     * Finishing returns the user to whichever activity started registration.
     */
    public void showStartActivity() {
        finish();
    }

    public void showHomeActivity() {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(RegisterActivity.this, RegisterDeviceListActivity.class);
                    // Request code 0 is the one handled in onActivityResult.
                    RegisterActivity.this.startActivityForResult(intent, 0);
                }
            });
    }

    public void showLoginActivity() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Intent intentLogin = new Intent(RegisterActivity.this, LoginActivity.class);
                RegisterActivity.this.startActivity(intentLogin);
            }
        });
    }

    public void hideLoadingView() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        });
    }

    public void showToast(String line) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String info = line;
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RegisterActivity.this, info, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 with RESULT_OK closes this activity, reporting RESULT_OK with an empty
        // intent. Any other result keeps registration on screen.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Hosts the health-result pages and acts as the view side of HealthResultContract. It reads a data
 * key and an after-capture flag from its intent, creates a presenter and forwards navigation,
 * status and waveform requests to it. The current data type and page type survive recreation as
 * enum ordinals in the saved-state bundle. onRestoreInstanceState runs before onResume, so
 * onResume either shows the first page and sets defaults, or reopens the stored page. The toolbar
 * button and the system back key both go to the presenter's back rather than finishing directly.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.healthresult.fragments.HealthResultFragment;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;

public class HealthResultActivity extends BaseActivity implements HealthResultContract.HealthResultView,
        HealthResultFragment.onListener{

    /**
     * EXTRA_DATA_KEY carries a string key into this screen and a HealthWrapperEntity out to the
     * waveform pages.
     */
    public static final String EXTRA_DATA_KEY = "extra_data_key";
    public static final String EXTRA_IS_AFTER_CAPTURE = "extra_is_after_capture";

    @BindView(R.id.loading_page)
    LoadingView mLoadingView;

    @BindView(R.id.icon_left)
    ImageView ivIconLeft;
    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.text_middle)
    TextView tvMiddle;

    private final String SAVED_KEY_HEALTH_DATA_TYPE = "health_data_type";
    private final String SAVED_KEY_PAGE_TYPE = "page_type";

    private HealthResultContract.HealthResultPresenter mHealthResultPresenter;
    private String mExtraData = null;
    private boolean isAfterCapture = false;
    /**
     * Null until the first onResume or a restore. Only onResume and onRestoreInstanceState assign
     * these two fields, so switching pages through switchHealthView does not change them.
     */
    private HealthResultUtils.HEALTH_DATA_TYPE mDataType = null;
    private HealthResultUtils.PAGE_TYPE mPAGEType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.health_result_act);
        ButterKnife.bind(this);
        // get extra data
        Intent intent = getIntent();
        isAfterCapture = intent.getBooleanExtra(EXTRA_IS_AFTER_CAPTURE, false);
        mExtraData = intent.getStringExtra(EXTRA_DATA_KEY);
        mHealthResultPresenter = new HealthResultPresenter(this);
        LogUtils.LOGD(TAG, "isAfterCapture = " + isAfterCapture);
        // The intent values are read before the presenter starts, so any getKey or
        // getIsAfterCapture call it makes sees them.
        mHealthResultPresenter.start();
        ivIconLeft.setVisibility(View.VISIBLE);
        ivIconLeft.setImageResource(R.drawable.common_icon_back);
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHealthResultPresenter.back();
            }
        });
        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText(getResources().getString(R.string.home_health_result));
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first showing both types are null. Later resumes, for example on return from a
        // waveform page, take the else branch with the values set here or restored.
        if(mDataType == null || mPAGEType == null){

            mHealthResultPresenter.showFirstPage();
            mDataType = HealthResultUtils.HEALTH_DATA_TYPE.VITAL_SIGN;
            mPAGEType = HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW;
            // The sensor's last-used time is updated only when this screen opens right after a
            // capture.
            if(isAfterCapture) {
                mHealthResultPresenter.updateSensorLastUsedTime();
            }
        }else if(mDataType != null && mPAGEType != null) {
            LogUtils.LOGD(TAG, "restore page...");
            switchHealthView(mDataType, mPAGEType);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.LOGD(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {

            // An absent key falls back to the default's ordinal, so a bundle saved while a type
            // was still null restores VITAL_SIGN or MOBILE_OVERVIEW.
            mDataType = HealthResultUtils.HEALTH_DATA_TYPE.values()[savedInstanceState.getInt(SAVED_KEY_HEALTH_DATA_TYPE,
                    HealthResultUtils.HEALTH_DATA_TYPE.VITAL_SIGN.ordinal())];
            mPAGEType = HealthResultUtils.PAGE_TYPE.values()[savedInstanceState.getInt(SAVED_KEY_PAGE_TYPE,
                    HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW.ordinal())];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Types that are still null are not written, and the defaults in onRestoreInstanceState
        // cover that case.
        if(mDataType != null)
            outState.putInt(SAVED_KEY_HEALTH_DATA_TYPE, mDataType.ordinal());
        if(mPAGEType != null)
            outState.putInt(SAVED_KEY_PAGE_TYPE, mPAGEType.ordinal());
        LogUtils.LOGD(TAG, "onSaveInstanceState");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHealthResultPresenter.onDestroy();
    }

    @Override
    public void showRefreshView() {
        // The work is posted to the UI thread, so these methods can be called from a background
        // thread.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mLoadingView.show();
            }
        });
    }

    @Override
    public void hideRefreshView() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mLoadingView.hide();
            }
        });
    }

    @Override
    public void runOnUIThread(Runnable task) {
        this.runOnUiThread(task);
    }

    @Override
    public boolean getIsAfterCapture() {
        return isAfterCapture;
    }

    @Override
    public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType) {
        mHealthResultPresenter.switchHealthView(dataType, pageType);
    }

    @Override
    public HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType, HealthDataEntity healthDataEntity) {
        return mHealthResultPresenter.getHealthDataStatus(dataType, pageType, healthDataEntity);
    }

    @Override
    public void getWaveformData(String key, String sessionId, ViewHolderCallback.OnWaveformDataReceived listener) {
        mHealthResultPresenter.getWaveformData(key, sessionId, listener);
    }

    @Override
    public void startWaveformPage(String type, HealthWrapperEntity wrapperEntity) {
        // Only "ecg" and "resp" open a page; any other type does nothing, and a null type throws.
        if(type.equals("ecg")) {
            Intent intent = new Intent(this, HealthWaveformECGActivity.class);
            intent.putExtra(EXTRA_DATA_KEY, wrapperEntity);
            startActivity(intent);
        }else if(type.equals("resp")) {
            Intent intent = new Intent(this, HealthWaveformRESPActivity.class);
            intent.putExtra(EXTRA_DATA_KEY, wrapperEntity);
            startActivity(intent);
        }
    }

    @Override
    public void saveHealthDataProperties() {
        mHealthResultPresenter.saveHealthDataProperties();
    }

    @Override
    public Context getContext() {
        // Returns the base context, not the activity instance itself.
        return getBaseContext();
    }

    @Override
    public void finishView() {
        // After a capture, HomeActivity is started in a cleared new task before this screen
        // finishes, so the home screen becomes the task's only activity.
        if(isAfterCapture){
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public String getKey() {
        return mExtraData;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing is left to the presenter.
        mHealthResultPresenter.back();
    }
}

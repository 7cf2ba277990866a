package com.zalvato.android.dynohome.dyno.settings.device;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.calibration.CalibrationActivity;
import com.zalvato.android.dynohome.dyno.capture.HealthBPActivity;
import com.zalvato.android.dynohome.dyno.capture.HealthScaleActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.settings.device.add.DeviceAddFragment;
import com.zalvato.android.dynohome.dyno.settings.device.detail.DeviceDetailFragment;
import com.zalvato.android.dynohome.dyno.settings.device.list.DeviceListFragment;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.utils.ActivityUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

/**
 * Hub of the device screens: swaps the paired-device list, a device's details and the add pages
 * in one content frame, and opens the firmware upgrade and the first measurement of a new device.
 * Opened from calibration (CalibrationActivity.INTENT_KEY_FROM_CAL) it starts on the add pages and
 * their back/skip buttons return to calibration.
 */
public class DeviceActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(DeviceActivity.class);

    private static final String TAG_DEVICE_LIST = "TAG_DEVICE_LIST";
    private static final String TAG_DEVICE_DETAIL = "TAG_DEVICE_DETAIL";
    private static final String TAG_DEVICE_ADD = "TAG_DEVICE_ADD";

    private TextView mTitleTV;
    private TextView mAddTV;
    private Button mAddBTN;

    private boolean mFromCal = false;
    private String mCurrentTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_device_act);

        // Read once, this flag decides both the first page and where back and skip lead.
        mFromCal = getIntent().getBooleanExtra(CalibrationActivity.INTENT_KEY_FROM_CAL, false);

        mTitleTV = (TextView) findViewById(R.id.text_middle);
        mAddTV = (TextView) findViewById(R.id.text_right1);
        mAddBTN = (Button) findViewById(R.id.icon_right_button);
        ImageView backIV = (ImageView) findViewById(R.id.icon_left);
        backIV.setImageResource(R.drawable.common_icon_back);
        backIV.setVisibility(View.VISIBLE);
        findViewById(R.id.icon_middle).setVisibility(View.GONE);
        findViewById(R.id.icon_right).setVisibility(View.GONE);
        mAddTV.setText(R.string.mobile_device_act_add);

        // The title back icon goes through onBackPressed, so it follows the same rules as the
        // system back key.
        findViewById(R.id.icon_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAddBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddUi();
            }
        });

        // From calibration the list is never shown first; the add pages open directly.
        if (mFromCal) {
            showAddUi();
        } else {
            showListUi();
        }
    }

    /**
     * Shows the paired devices and the third-party services, with the "Add" button in the title.
     */
    public void showListUi() {
        LogUtils.LOGD(TAG, "showListUi");
        // Only the list shows the Add text and button; the other pages hide them in showFragment.
        showFragment(DeviceListFragment.newInstance(), TAG_DEVICE_LIST, R.string.settings_my_devices, true);
    }

    /**
     * Shows the cloud details of one paired device.
     */
    public void showDetailUi(DeviceInfoEntity deviceInfoEntity) {
        LogUtils.LOGD(TAG, "showDetailUi");
        showFragment(DeviceDetailFragment.newInstance(deviceInfoEntity), TAG_DEVICE_DETAIL,
                R.string.mobile_device_act_detail_title, false);
    }

    /**
     * Opens the firmware upgrade of the sensor the detail screen has just found. The detail
     * screen stays, and refreshes its versions on DeviceUpgradeActivity.ACTION_UPDATE_FINISHED.
     */
    public void showFirmwareUpgradeUi(DynoCloudDeviceInfoDetailEntity dynoCloudDeviceInfoDetailEntity) {
        LogUtils.LOGD(TAG, "showFirmwareUpgradeUi");
        // The activity does not finish, so the detail page is still there when the upgrade screen
        // closes.
        Intent intent = new Intent(this, DeviceUpgradeActivity.class);
        intent.putExtra(DeviceUpgradeActivity.EXTRA_DEVICE_INFO_PARAM, dynoCloudDeviceInfoDetailEntity);
        startActivity(intent);
    }

    /**
     * Starts the first measurement with a device just added: 1 Dyno sensor, 2 scale, 3 BP cuff
     * (the numbering of CaptureFragment.KEY_DEVICE_TYPE), on the home screen of that device.
     */
    public void showCaptureUi(int deviceType) {
        LogUtils.LOGD(TAG, "showCaptureUi " + deviceType);
        Class<?> target;
        // Example: 2 opens HealthScaleActivity and 3 opens HealthBPActivity. 1 and any other value
        // open HomeActivity.
        switch (deviceType) {
            case 2:
                target = HealthScaleActivity.class;
                break;
            case 3:
                target = HealthBPActivity.class;
                break;
            default:
                target = HomeActivity.class;
                break;
        }
        Intent intent = new Intent(this, target);
        // A plain string key, so the receiving screen must read exactly this name.
        intent.putExtra("KEY_SHOW_CAPTURE", true);
        startActivity(intent);
        // Finishing means back from the capture screen does not return to the add pages.
        finish();
    }

    /**
     * Back and skip of the add pages: back to the list, or to calibration when opened from there.
     */
    public void onBackClicked() {
        // Unlike onBackPressed, this is only reached from the add pages, so it never closes the
        // activity from the list.
        if (mFromCal) {
            finish();
        } else {
            showListUi();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity on the list, or on any page when opened from calibration. From
        // the detail or add pages it returns to the list.
        if (TAG_DEVICE_LIST.equals(mCurrentTag) || mFromCal) {
            finish();
        } else {
            showListUi();
        }
    }

    private void showAddUi() {
        LogUtils.LOGD(TAG, "showAddUi");
        showFragment(DeviceAddFragment.newInstance(), TAG_DEVICE_ADD, R.string.mobile_device_act_add_title, false);
    }

    private void showFragment(Fragment fragment, String tag, int titleId, boolean showAdd) {
        // Set before the replace because onBackPressed decides by this tag.
        mCurrentTag = tag;
        mTitleTV.setText(titleId);
        mAddTV.setVisibility(showAdd ? View.VISIBLE : View.GONE);
        mAddBTN.setVisibility(showAdd ? View.VISIBLE : View.GONE);
        // Every call passes a new fragment instance, so returning to a page starts it fresh rather
        // than restoring its earlier state.
        ActivityUtils.replaceFragmentToActivity(getFragmentManager(), fragment, R.id.contentFrame, tag);
    }
}

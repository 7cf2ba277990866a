package com.zalvato.android.dynohome.dyno.start.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.home.UserHeightSettingActivity;
import com.zalvato.android.dynohome.dyno.start.AppGuideActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * The connect step of registration shared by the three device types: scans over Bluetooth, lists
 * the devices not yet on the account, pairs the one the user picks with the server through the
 * device type's add presenter, then goes on to the chronic condition page. Status one is "turn the
 * device on, searching", two is the found list, three is the picked device and its pairing result.
 * Each subclass supplies its presenter, the presenter calls whose names differ, how a device is
 * named and the failure message; the public show* methods implement its contract's View. The view
 * fields are package-private so each subclass's _ViewBinding can bind them.
 */
public abstract class RegisterDeviceConnectBaseActivity extends BaseActivity {

    /**
     * The only message mHandler acts on; any other what is ignored.
     */
    private static final int MSG_REFRESH_VIEW = 4;
    /**
     * Interval between polls of the scan results, in milliseconds.
     */
    private static final int REFRESH_DELAY = 1000;
    private static final int RC_PERMISSION = 123;
    /**
     * Request code for the chronic condition page, matched in onActivityResult.
     */
    private static final int RC_CHRONIC_CONDITION = 0;

    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.mobile_register_device_connect_icon_left)
    ImageView mobileRegisterDeviceConnectIconLeft;
    @BindView(R.id.device_use_img)
    ImageView deviceUseImg;
    @BindView(R.id.device_icon)
    ImageView deviceIcon;
    @BindView(R.id.device_name_tv)
    TextView deviceNameTv;
    @BindView(R.id.open_device_tv)
    TextView openDeviceTv;
    @BindView(R.id.syncing_device_tv)
    TextView syncingDeviceTv;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.status_one_lay)
    LinearLayout statusOneLay;
    @BindView(R.id.status_two_ray)
    LinearLayout statusTwoLay;
    @BindView(R.id.status_three_ray)
    LinearLayout statusThreeLay;
    @BindView(R.id.device_list)
    ListView mListDeviceLV;
    @BindView(R.id.loading)
    LoadingView loadingView;

    /**
     * Index into device_name, device_icon and device_icon_1; an extra past the end of device_name
     * throws in onCreate.
     */
    private int position;
    private String mDeviceTypeName;
    private DeviceScanListAdapter mListAdapter;
    /**
     * True from the moment a device is picked, so late scan results no longer switch the page.
     */
    private boolean mIsPairing = false;

    /**
     * Each poll asks the presenter for the filtered scan list and schedules the next one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    pollScanDevices();
                    // Dropping any pending poll before scheduling keeps at most one in the queue,
                    // even when startScan sent another meanwhile.
                    removeMessages(MSG_REFRESH_VIEW);
                    sendEmptyMessageDelayed(MSG_REFRESH_VIEW, REFRESH_DELAY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes the device type's add presenter, hands it to setPresenter and returns it.
     */
    abstract BasePresenter createPresenter();

    /**
     * Starts the Bluetooth scan; called again after each failed pairing.
     */
    abstract void scanStart();

    /**
     * Asks the presenter for the filtered scan list; each add contract names this call its own way.
     */
    abstract void pollScanDevices();

    /**
     * Starts pairing with the server; the presenter reports the outcome through showAddResult.
     */
    abstract void addDevice(BTDevice device);

    /**
     * Called from onDestroy only after all pending polls are removed.
     */
    abstract void destroyPresenter();

    /**
     * The name a found device is listed and shown under.
     */
    abstract String deviceName(BTDevice device);

    /**
     * The message shown when pairing fails.
     */
    abstract int addFailedMessage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_register_device_connect);
        ButterKnife.bind(this);

        // Same position extra as the previous screens; it indexes the device arrays.
        position = getIntent().getIntExtra("position", 0);
        mDeviceTypeName = getResources().getStringArray(R.array.device_name)[position];
        TypedArray deviceUseIcons = getResources().obtainTypedArray(R.array.device_icon_1);
        TypedArray deviceIcons = getResources().obtainTypedArray(R.array.device_icon);
        deviceUseImg.setImageResource(deviceUseIcons.getResourceId(position, -1));
        deviceIcon.setImageResource(deviceIcons.getResourceId(position, -1));
        // TypedArrays are pooled and must be recycled once read; the resource ids taken from them
        // stay valid.
        deviceUseIcons.recycle();
        deviceIcons.recycle();
        openDeviceTv.setText(getString(R.string.mobile_register_device_connect_open_device, mDeviceTypeName));

        mobileRegisterDeviceConnectIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Next stays off until a pairing succeeds in showAddResult.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterDeviceConnectBaseActivity.this, RegisterChronicConditionActivity.class);
                // Started for a result so onActivityResult can act on the RESULT_OK that ends
                // registration.
                startActivityForResult(intent, RC_CHRONIC_CONDITION);
            }
        });

        // Starts empty; each poll replaces the whole list.
        mListAdapter = new DeviceScanListAdapter(new ArrayList<BTDevice>(0));
        mListDeviceLV.setAdapter(mListAdapter);
        // Stays at status one until a poll returns a non-empty list.
        showStatus(1);

        // Loads the devices already on the account, which the scan filter leaves out.
        createPresenter().start();
        // The permission request is asynchronous, so the scan below starts before the user
        // answers.
        checkPermissions();
        // Needs the presenter made above: scanStart and the first poll go straight to it.
        startScan();
    }

    @Override
    protected void onDestroy() {
        // Removes pending polls first so none reaches the presenter after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        destroyPresenter();
        super.onDestroy();
    }

    private void startScan() {
        // Clears the pairing flag so scan results may switch the page again after a failed
        // pairing.
        mIsPairing = false;
        scanStart();
        // The first poll runs at once; each poll then schedules the next one a second later.
        mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
    }

    /**
     * Shows exactly one of the three status blocks (1, 2 or 3).
     */
    private void showStatus(int status) {
        statusOneLay.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        statusTwoLay.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        statusThreeLay.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
    }

    public void showLoading(final boolean isShow) {
        // The presenter may call in from a background thread, so view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    loadingView.show();
                } else {
                    loadingView.hide();
                }
            }
        });
    }

    public void showDeviceScanList(final List<BTDevice> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A list posted before a pick but run after it is dropped, as is one arriving
                // while the screen finishes.
                if (mIsPairing || isFinishing()) {
                    return;
                }
                mListAdapter.replaceData(list);
                // An empty list returns to status one, so the list hides again once no device is
                // found.
                showStatus(list.isEmpty() ? 1 : 2);
            }
        });
    }

    public void showAddResult(final boolean b) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (b) {
                    LogUtils.LOGD(TAG, "device paired: " + deviceNameTv.getText());
                    // deviceNameTv still holds the picked device's name, set in onDeviceClick.
                    syncingDeviceTv.setText(getString(R.string.mobile_register_device_connect_paired, deviceNameTv.getText()));
                    nextButton.setEnabled(true);
                } else {
                    // Also reached when the account's device list cannot be loaded; either way the
                    // user is back at the search and can pick again.
                    Toast.makeText(RegisterDeviceConnectBaseActivity.this, addFailedMessage(), Toast.LENGTH_SHORT).show();
                    // Only after a pick: a failure while still scanning shows the toast and leaves
                    // the scan and polls running.
                    if (mIsPairing) {
                        showStatus(1);
                        startScan();
                    }
                }
            }
        });
    }

    private void onDeviceClick(BTDevice device) {
        mIsPairing = true;
        // Stops polling so late scan results cannot change the page while the server pairs;
        // startScan restarts it on failure.
        mHandler.removeMessages(MSG_REFRESH_VIEW);
        // Set before addDevice so showAddResult can read the name back from the view.
        deviceNameTv.setText(deviceName(device));
        syncingDeviceTv.setText(getString(R.string.mobile_register_device_connect_pairing, mDeviceTypeName));
        showStatus(3);
        // Called last, after the page is at status three, so a fast result lands on the pairing
        // view.
        addDevice(device);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the chronic condition page, leaves this screen
        // showing the paired device.
        if (requestCode == RC_CHRONIC_CONDITION && resultCode == RESULT_OK) {
            showRegisteredHome();
        }
    }

    /**
     * This screen was opened without a request code, so the result cannot travel back through the
     * device list to the start screen. Instead it does what StartActivity does when registration
     * returns RESULT_OK (height setup, or the guide marked as first open) in a fresh task, which
     * also closes the start and registration screens.
     */
    private void showRegisteredHome() {
        Intent intent;
        // With no height on the profile, height setup comes first; otherwise the guide opens
        // straight away.
        if (UserProfile.getUserProfile().getHeight() == null) {
            intent = new Intent(this, UserHeightSettingActivity.class);
        } else {
            intent = new Intent(this, AppGuideActivity.class);
            Bundle bd = new Bundle();
            bd.putBoolean("first_open", true);
            intent.putExtras(bd);
        }
        // CLEAR_TASK only takes effect together with NEW_TASK; the two drop every activity in the
        // task before the new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Bluetooth scans need the location permission from Android M on; the scan is started anyway,
     * as the device settings' add screens do.
     */
    private void checkPermissions() {
        // Below M the permission is granted at install, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RC_PERMISSION);
        }
    }

    private class DeviceScanListAdapter extends BaseAdapter {
        private List<BTDevice> mDevices;

        DeviceScanListAdapter(List<BTDevice> devices) {
            mDevices = Preconditions.checkNotNull(devices);
        }

        void replaceData(List<BTDevice> devices) {
            // A null list throws here instead of emptying the list.
            mDevices = Preconditions.checkNotNull(devices);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public BTDevice getItem(int i) {
            return mDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position stands in as id, so ids shift whenever the list is replaced.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView = view;
            // Reuses a recycled row; only the name and the click target are rebound.
            if (rowView == null) {
                rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mobile_device_item, viewGroup, false);
            }
            final BTDevice device = getItem(i);
            TextView nameTV = (TextView) rowView.findViewById(R.id.name);
            nameTV.setText(deviceName(device));
            // Set on every call because a recycled row would otherwise keep the listener of the
            // device it showed before.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeviceClick(device);
                }
            });
            return rowView;
        }
    }
}

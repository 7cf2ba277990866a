/*
 * Shows one device action page for the device passed in through the fragment arguments, choosing
 * image, labels and click action from substrings of the device name. For names containing "ADORE",
 * a click stores the device serial and weight units in static AdoreBLEUtils fields, then runs an
 * AdoreSyncManager sync that retries on failure and, on success, opens AdoreSyncActivity or an
 * empty-data dialog. Names containing "BP" or "DSR" start other activities with a capture flag. A
 * scan path shares the discovered and connected flags with posted timeout checks, and it needs
 * initializeAdoreSync to have created the handlers first.
 */
package com.zalvato.android.dynohome.dyno.capture.actions;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthBPActivity;
import com.zalvato.android.dynohome.dyno.capture.sync.AdoreSyncActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.utils.AdoreBLEUtils;
import com.zalvato.android.dynohome.model.capture.DeviceScanManager;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.utils.Constant;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The Adore sync code casts its host to WelcomeActionsActivity to toggle the loading view, so the
 * fragment must be hosted by that activity or those casts throw ClassCastException.
 */
public class DeviceActionFragment extends Fragment {

    private final static String TAG = "DeviceActionFragment";

    private View pagerLayout;
    private ImageView deviceImage;
    private TextView deviceSelecting, deviceCapture;

    /**
     * Bundle key under which newInstance stores the DeviceInfoEntity and bindView reads it back.
     */
    public final static String DEVICE_INFO_ENTITY = "device_info_entity";

    // Flags
    private boolean deviceDiscovered = false;
    /**
     * Set by the scan subscriber and reset by initializeAdoreSync and clearSyncHandlers; the
     * timeout runnables read these flags to decide whether to hide the loading view and show a
     * toast.
     */
    private boolean deviceConnected = false;

    // Delay in milliseconds before the discovery timeout check runs
    private int DISCOVERY_TIMEOUT = 10000;

    // Delay in milliseconds before the connection timeout check runs
    private int CONNECTION_TIMEOUT = 30000;
    // Handlers / Runnables for the timeout checks
    private Handler discoveryHandler, connectionHandler;
    private Runnable discoveryCallback, connectionCallback;

    private boolean paused = false;
    /**
     * Holds the subscription to the Adore scan started in performAdoreSync.
     */
    private Subscription mSubscription;

    /**
     * Failed sync attempts still allowed before the failure dialog is shown; it goes back to 10
     * after success or after giving up.
     */
    private int retryCounter = 10;

    public DeviceActionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.welcome_action_slide_page, container, false);
        bindView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only resets the two flags, so a later sync starts from the undiscovered, unconnected
        // state.
        clearSyncHandlers();
    }

    private void bindView(View rootView) {

        pagerLayout = rootView.findViewById(R.id.welcome_action_slide_pager_layout);
        deviceImage = (ImageView) rootView.findViewById(R.id.welcome_action_device_image);
        deviceSelecting = (TextView) rootView.findViewById(R.id.welcome_action_device_selecting);
        deviceCapture = (TextView) rootView.findViewById(R.id.welcome_action_device_capture);

        // Arguments must come from newInstance; without the entity, the next line throws
        // NullPointerException.
        final DeviceInfoEntity deviceInfoEntity = (DeviceInfoEntity) getArguments()
                .getSerializable(DeviceActionFragment.DEVICE_INFO_ENTITY);
        String deviceName = deviceInfoEntity.getDeviceName();
        // A null, empty or literal "null" name hides the whole page instead of binding any action.
        if (isNotEmpty(deviceName)){
            // Checks run in order, so a name containing both "ADORE" and "BP" takes the Adore
            // branch.
            if(deviceName.contains("ADORE")) {
                deviceImage.setImageResource(R.drawable.adore_new_actions);
                deviceSelecting.setText("Selecting Adore");
                deviceCapture.setText("Sync Now");
                // Handlers and timeout callbacks are created only on this branch, so the timeout
                // listeners can only run after an Adore device has been bound.
                initializeAdoreSync();
                deviceCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdoreBLEUtils.adoreMACId = deviceInfoEntity.getSerialNumber();
                        AdoreBLEUtils.unitKg = getString(R.string.unit_weight_kg);
                        AdoreBLEUtils.unitLbs = getString(R.string.unit_weight_lbs);
                        // Reads the saved weight unit and falls back to the kilogram label when
                        // none is stored; the cast assumes the stored value is a String.
                        AdoreBLEUtils.currentWeightUnit = (String) SPUtils.get(Constant.KEY_UNITS_WEIGHT, AdoreBLEUtils.unitKg);
                        handleAdoreSync();
                    }
                });
            } else {
                if(deviceName.contains("BP")) {
                    deviceImage.setImageResource(R.drawable.dynocuff_new_action);
                    deviceSelecting.setText("Selecting DynoCuff");
                    deviceCapture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), HealthBPActivity.class);
                            intent.putExtra("KEY_SHOW_CAPTURE",true);
                            startActivity(intent);
                        }
                    });
                }
                else {
                    if(deviceName.contains("DSR")) {
                        deviceImage.setImageResource(R.drawable.dyno50_100);
                        deviceSelecting.setText("Selecting Dyno");
                        deviceCapture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), HomeActivity.class);
                                intent.putExtra("KEY_SHOW_CAPTURE",true);
                                startActivity(intent);
                            }
                        });
                    }
                    else {
                        // Names that match none of the substrings get an image and label but no
                        // click listener.
                        deviceImage.setImageResource(R.drawable.dyno100);
                        deviceSelecting.setText("Selecting Dyno");
                    }
                }
            }
        }
        else {
            pagerLayout.setVisibility(View.GONE);
        }
    }

    private void initializeAdoreSync() {
        // Initialize flags and handlers
        discoveryHandler = new Handler();
        connectionHandler = new Handler();
        deviceDiscovered = false;
        deviceConnected = false;
        // Runs when the delay posted in startDiscoveryTimeoutListener expires; if deviceConnected
        // is still false, it hides the loading view and shows a short toast.
        discoveryCallback = new Runnable() {
            @Override
            public void run() {
                if(!deviceConnected) {
                    ((WelcomeActionsActivity) getActivity()).showLoading(false);
                    Toast.makeText(getActivity(), "Connection Timeout", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Runs when the delay posted in startConnectionTimeoutListener expires; it acts only if
        // deviceDiscovered is still false.
        connectionCallback = new Runnable() {
            @Override
            public void run() {
                if(!deviceDiscovered) {
                    ((WelcomeActionsActivity) getActivity()).showLoading(false);
                    Toast.makeText(getActivity(), "Discovery Timeout", Toast.LENGTH_SHORT).show();
                }
            }
        };

    }

    /**
     * Each call builds a new AdoreSyncManager and shows the loading view. Failure retries call
     * this method again, so a single click can start several managers one after another.
     */
    private void handleAdoreSync() {
        ((WelcomeActionsActivity) getActivity()).showLoading(true);
        final AdoreSyncManager adoreSyncManager = new AdoreSyncManager(getActivity(), AdoreSyncManager.AdoreOperation.SYNC);
        adoreSyncManager.setAdoreOperationListener(new AdoreSyncManager.AdoreOperationListener() {
            @Override
            public void onOperationComplete(AdoreSyncManager.AdoreOperation type, final AdoreSyncManager.AdoreOperationStatus status) {
                // The listener may be called off the main thread and after the fragment has
                // detached, so it bails out when there is no activity and then hops to the UI
                // thread.
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment can detach between posting this
                        // runnable and running it.
                        if (getActivity() == null) return;
                        switch (status) {
                            case SUCCESS:
                                ((WelcomeActionsActivity) getActivity()).showLoading(false);
                                retryCounter = 10;
                                // AdoreSyncActivity is opened only when the sync left at least one
                                // record in AdoreBLEUtils; otherwise the user sees the empty-data
                                // dialog.
                                if (AdoreBLEUtils.getAdoreDataList().size() != 0) {
                                    startActivity(new Intent(getActivity(), AdoreSyncActivity.class));
                                } else {
                                    showEmptyDataDialog();
                                }
                                break;
                            case FAILED:
                                // Starting at 10, the counter goes 10 to 0 over ten scheduled
                                // retries, so the eleventh consecutive failure shows the dialog.
                                // That makes at most 11 attempts per click.
                                if (retryCounter > 0) {
                                    // Created inside the UI-thread runnable, so it binds to the
                                    // main looper; each retry waits 100 ms.
                                    Handler retryHandler = new Handler();
                                    retryHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null)
                                                handleAdoreSync();
                                        }
                                    }, 100);
                                    retryCounter--;
                                } else {
                                    ((WelcomeActionsActivity) getActivity()).showLoading(false);
                                    showSyncFailedDialog();
                                    retryCounter = 10;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        adoreSyncManager.startOperation();
    }

    private void clearSyncHandlers() {
        deviceDiscovered = false;
        deviceConnected = false;
    }

    /**
     * Marks the current Adore action as SYNC, arms the discovery timeout, then scans for the
     * device whose MAC is in AdoreBLEUtils.adoreMACId. startTime is taken here so the first log
     * line reports discovery time.
     */
    private void performAdoreSync() {
        AdoreBLEUtils.currentAdoreAction = AdoreBLEUtils.AdoreAction.SYNC;
        startDiscoveryTimeoutListener();
        AdoreBLEUtils.startTime = System.currentTimeMillis();
        // A one-element array lets the anonymous subscriber change a captured local; it ensures
        // startAdoreSync runs only for the first device the scan emits.
        final boolean[] scanStarted = {false};
        mSubscription = DeviceScanManager.scanAdoreService(getActivity(), AdoreBLEUtils.adoreMACId)
                .subscribe(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice bluetoothDevice) {
                        // Every emission sets the flag and replaces the stored device, even after
                        // the first one has started the sync.
                        deviceDiscovered = true;
                        AdoreBLEUtils.currentAdoreDevice = bluetoothDevice;
                        Log.d(TAG, "Adore Time - Discovery: " + (System.currentTimeMillis() - AdoreBLEUtils.startTime) + " millis");

                        if (!scanStarted[0] ) {

                            startAdoreSync(bluetoothDevice);
                            scanStarted[0] = true;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Scan errors are only logged; the flags stay as they were, so the pending
                        // timeout check decides what the user sees.
                        LogUtils.LOGD(TAG, "Exception: " + throwable.getMessage());
                    }
                });
    }

    /**
     * Arms the connection timeout and restarts the AdoreBLEUtils timer, so later timing logs
     * measure from this point rather than from discovery.
     */
    private void startAdoreSync(final BluetoothDevice device) {
        final boolean[] deviceConnected = {false};
        startConnectionTimeoutListener();
        AdoreBLEUtils.startTime = System.currentTimeMillis();
        Log.d(TAG, "Adore Time - connectDevice called");
    }

    private void startDiscoveryTimeoutListener() {
        // Needs discoveryHandler from initializeAdoreSync, otherwise it throws
        // NullPointerException. After 10000 ms it runs discoveryCallback on the UI thread, but
        // only while the fragment is still attached.
        discoveryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    getActivity().runOnUiThread(discoveryCallback);
            }
        }, DISCOVERY_TIMEOUT);
    }

    private void startConnectionTimeoutListener() {
        // Posts through discoveryHandler with the 30000 ms delay and runs connectionCallback on
        // the UI thread, with the same attached-fragment check.
        discoveryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    getActivity().runOnUiThread(connectionCallback);
            }
        }, CONNECTION_TIMEOUT);
    }

    /**
     * Posts to the UI thread, so it works even when called from a background callback. It still
     * needs an attached activity, because it calls getActivity directly.
     */
    private void showEmptyDataDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog,
                        getString(R.string.adore_sync_empty_msg),
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, String edit_text) {}
                            @Override
                            public void onNegativeClick(Dialog dialog) {}
                            @Override
                            public void onSingleClick(Dialog dialog) {
                                // The single button only dismisses the dialog; the positive and
                                // negative callbacks above do nothing.
                                dialog.dismiss();
                            }
                        }).setTitle(getString(R.string.adore_sync_empty_title))
                        .setSingleButton(getString(R.string.adore_sync_empty_ok))
                        .showButtonStyleTwo(true);
                dialog.show();
            }
        });
    }

    /**
     * Same dialog setup as the empty-data case, but with a fixed title and message. Only the
     * button label comes from resources.
     */
    private void showSyncFailedDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog,
                        "Adore Sync Failed",
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, String edit_text) {}
                            @Override
                            public void onNegativeClick(Dialog dialog) {}
                            @Override
                            public void onSingleClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).setTitle("Adore Sync Failed")
                        .setSingleButton(getString(R.string.adore_sync_empty_ok))
                        .showButtonStyleTwo(true);
                dialog.show();
            }
        });
    }

    /**
     * Putting the entity in the arguments Bundle lets the Android framework restore it when it
     * recreates the fragment, so bindView reads it from there instead of from a constructor.
     */
    public static DeviceActionFragment newInstance(DeviceInfoEntity deviceInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_INFO_ENTITY, deviceInfoEntity);
        DeviceActionFragment fragment = new DeviceActionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false for null, "" and the literal text "null". For example, "ADORE-1" gives true
     * and "null" gives false.
     */
    public static Boolean isNotEmpty(String data) {
        if (data != null && !data.equals("") && !data.equals("null")) {
            return true;
        } else
            return false;
    }
}

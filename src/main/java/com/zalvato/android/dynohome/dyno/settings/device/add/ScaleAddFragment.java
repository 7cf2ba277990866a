/*
 * Shows the screen for adding a scale over Bluetooth and passes user actions to its presenter.
 * Tapping the start button begins a scan and a handler loop that asks the presenter for scale
 * devices once a second. The list is refilled whenever showDeviceScanList is called. Tapping a row
 * stops the loop and asks the presenter to add that device; the outcome arrives through
 * showLoading and showAddResult. Each view update is posted to the UI thread and checks that the
 * fragment is still attached. Location and camera permissions are requested when the fragment is
 * created.
 */
package com.zalvato.android.dynohome.dyno.settings.device.add;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.device.DeviceActivity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.capture.device.BTDevice;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class ScaleAddFragment extends BaseFragment implements ScaleAddContract.View {
    private static final String TAG = LogUtils.makeLogTag(ScaleAddFragment.class);
    /**
     * Milliseconds between scale list refreshes while scanning.
     */
    private static final int REFRESH_DELAY = 1000;
    private static final int MSG_REFRESH_VIEW = 4;
    /**
     * Order matters: the permission result handler checks only the first entry, location.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA};
    public static final int RC_PERMISSION = 123;
    @BindView(R.id.startRL)
    RelativeLayout mStartRL;
    @BindView(R.id.startScanDevice)
    Button mStartScanDeviceBTN;
    @BindView(R.id.listRL)
    RelativeLayout mListRL;
    @BindView(R.id.listDevice)
    ListView mListDeviceLV;
    @BindView(R.id.resultRL)
    RelativeLayout mResultRL;
    @BindView(R.id.resultSensorImage)
    ImageView mResultSensorIV;
    @BindView(R.id.captureContent)
    TextView mCaptureContentTV;
    @BindView(R.id.capture)
    Button mCaptureBTN;
    @BindView(R.id.skip)
    Button mSkipBTN;
    @BindView(R.id.loading)
    LoadingView mLoadingLV;
    @BindView(R.id.resultTitle)
    TextView mResultTitleTV;
    @BindView(R.id.startUserGuide)
    TextView mStartUserGuiderTV;
    @BindView(R.id.startSensorImage)
    ImageView mStartSensorImageIV;
    @BindView(R.id.startSensorName)
    TextView mStartSensorNameTV;
    @BindView(R.id.back)
    Button mBackBTN;
    @BindView(R.id.dyno_v)
    View dynoV;
    @BindView(R.id.adore_v)
    View adoreV;
    /**
     * Created in onCreate, not passed in through setPresenter.
     */
    private ScaleAddContract.Presenter mPresenter;
    private ScaleAddFragment.DeviceScanListAdapter mListAdapter;
    /**
     * Calibration mode, read from the KEY_IS_CALIBRATION argument and false when there are no
     * arguments. It changes the buttons shown after a successful add.
     */
    private boolean mIsCal = false;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each refresh asks the presenter for scale devices and schedules the next one
                // after REFRESH_DELAY. Removing pending messages first keeps at most one refresh
                // queued, so repeated start taps do not speed up polling. Once the fragment is
                // detached nothing is rescheduled and the loop ends.
                case MSG_REFRESH_VIEW:
                    if (getActivity() != null) {
                        mPresenter.getScaleDevices();
                        mHandler.removeMessages(MSG_REFRESH_VIEW);
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIEW, REFRESH_DELAY);
                    }
                    break;
            }
        }
    };

    ScaleAddFragment.DeviceItemListener mItemListener = new ScaleAddFragment.DeviceItemListener() {
        @Override
        public void onDeviceClick(BTDevice device) {
            // Stops polling before the add, so the list is not refreshed while the device is being
            // added.
            mHandler.removeMessages(MSG_REFRESH_VIEW);
            mPresenter.addDevice(device);
        }
    };

    public ScaleAddFragment() {

    }

    public static ScaleAddFragment newInstance() {
        return new ScaleAddFragment();
    }

    /**
     * Does nothing, because the presenter is built in onCreate instead.
     */
    @Override
    public void setPresenter(@NonNull ScaleAddContract.Presenter presenter) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsCal = bundle.getBoolean("KEY_IS_CALIBRATION");
        }

        // The presenter gets this fragment as its view and the host activity as its context.
        mPresenter = new ScaleAddPresenter(this, getActivity());
        // Starts with an empty list; rows appear when showDeviceScanList replaces the data.
        mListAdapter = new DeviceScanListAdapter(new ArrayList<BTDevice>(0), mItemListener);
        // Permissions are requested as soon as the fragment is created, before any scan.
        checkPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.mobile_device_add_layout, container, false);
        ButterKnife.bind(this, root);
        // Relabels the start panel for a scale.
        mStartScanDeviceBTN.setText(R.string.add_scale);
        mStartUserGuiderTV.setText(R.string.get_new_scale);
        mStartSensorNameTV.setText(R.string.scale);
        mStartSensorImageIV.setImageResource(R.drawable.adore_c);
        mListDeviceLV.setAdapter(mListAdapter);
        mPresenter.start();
        // Sets dynoV to unchecked and adoreV to checked.
        dynoV.setBackgroundResource(R.drawable.design_un_check_point);
        adoreV.setBackgroundResource(R.drawable.design_check_point);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears every pending refresh and drops the handler before the presenter is destroyed, so
        // no refresh reaches it afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void showDeviceScanList(List<BTDevice> devices) {
        // The outer check avoids posting once detached. The inner check covers a detach between
        // posting and running on the UI thread. showAddResult and showLoading use the same pair of
        // checks.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // Makes the list visible and swaps in the new data on each refresh.
                        mListRL.setVisibility(View.VISIBLE);
                        mListAdapter.replaceData(devices);
                    }
                }
            });
        }
    }

    @Override
    public void showAddResult(final boolean isOK) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // Both outcomes hide the start and list panels and show the result panel.
                        mStartRL.setVisibility(View.INVISIBLE);
                        mListRL.setVisibility(View.INVISIBLE);
                        mResultRL.setVisibility(View.VISIBLE);//show add sucess or failed
                        if (isOK) {
                            mResultSensorIV.setVisibility(View.VISIBLE);//show sensor pic
                            mResultSensorIV.setImageResource(R.drawable.adore_p);
                            mResultTitleTV.setVisibility(View.VISIBLE);
                            // Outside calibration, a successful add also offers the capture prompt
                            // and button. In calibration the skip button is relabelled as the
                            // end-of-calibration button instead. Either way skip leads back
                            // through onBackClicked.
                            if (!mIsCal) {
                                mCaptureContentTV.setVisibility(View.VISIBLE);
                                mCaptureBTN.setVisibility(View.VISIBLE);

                            } else {
                                mSkipBTN.setText(getText(R.string.mobile_calibration_end));
                                mSkipBTN.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.common_button_xml_solid_blue));

                            }
                            mSkipBTN.setVisibility(View.VISIBLE);
                        } else {
                            // A failure shows a warning icon, a failure message and only the back
                            // button.
                            mResultSensorIV.setImageResource(R.drawable.common_icon_sensor_dyno_warning);
                            mResultSensorIV.setVisibility(View.VISIBLE);
                            mResultTitleTV.setText(getText(R.string.add_new_scale_failed));
                            mResultTitleTV.setVisibility(View.VISIBLE);//show hints text
                            mBackBTN.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showLoading(final boolean isShow) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        if (isShow) mLoadingLV.show();
                        else mLoadingLV.hide();
                    }
                }
            });
        }

    }

    @OnClick({R.id.back, R.id.skip, R.id.startScanDevice, R.id.listCancel, R.id.capture})
    public void onClick(View view) {
        // The host must be a DeviceActivity, or the cast fails. Once the fragment is detached,
        // clicks do nothing.
        DeviceActivity activity = (DeviceActivity) getActivity();
        if (activity == null) return;
        switch (view.getId()) {
            case R.id.back:
                activity.onBackClicked();
                break;
            case R.id.skip:
                activity.onBackClicked();
                break;
            case R.id.startScanDevice:
                // Starts the scan and sends the first refresh at once; the handler then repeats it
                // every REFRESH_DELAY.
                mPresenter.scanStart();
                mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                break;
            case R.id.listCancel:
                // Cancels all pending refreshes, which ends the poll loop, then hides the list and
                // stops the scan.
                mHandler.removeCallbacksAndMessages(null);
                mListRL.setVisibility(View.INVISIBLE);
                mPresenter.scanStop();
                break;
            case R.id.capture:
                activity.showCaptureUi(2);
                break;
            default:
                break;
        }
    }

    /**
     * Lists scanned devices by name, and each row passes taps to the item listener.
     */
    private class DeviceScanListAdapter extends BaseAdapter {
        private List<BTDevice> mDevices;
        private ScaleAddFragment.DeviceItemListener mItemListener;

        public DeviceScanListAdapter(List<BTDevice> devices, ScaleAddFragment.DeviceItemListener itemListener) {
            setList(devices);
            mItemListener = itemListener;
        }

        /**
         * Takes the given list as the new data and redraws the list.
         */
        public void replaceData(List<BTDevice> tasks) {
            setList(tasks);
            notifyDataSetChanged();
        }

        private void setList(List<BTDevice> tasks) {
            mDevices = Preconditions.checkNotNull(tasks);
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
            // The row position serves as the id.
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView = view;
            // Reuses a recycled row when one is given and inflates a new row only when needed.
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                rowView = inflater.inflate(R.layout.mobile_device_item, viewGroup, false);
            }

            // Get the device for this row.
            final BTDevice device = getItem(i);
            TextView nameTV = (TextView) rowView.findViewById(R.id.name);
            nameTV.setText(device.getDeviceName());
            // A new listener is set on every bind, so a recycled row reports the device now at its
            // position, not the one it first showed.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemListener.onDeviceClick(device);
                }
            });
            return rowView;
        }

        /**
         * Empties the list in place without notifying the view.
         */
        public void clear() {
            if (mDevices != null) {
                mDevices.clear();
            }
        }
    }


    private void checkPermissions() {
        // Before Build.VERSION_CODES.M permissions are granted at install time, so nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. The sum is therefore 0 only
            // when both location and camera are granted. A result of -1 or -2 means at least one
            // is missing, and then both are requested.
            permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION) + ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        PERMISSIONS,
                        RC_PERMISSION);
            }
        }
    }

    /**
     * Connects taps on adapter rows to the fragment.
     */
    public interface DeviceItemListener {
        void onDeviceClick(BTDevice clickedDevice);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case RC_PERMISSION:
                // Only the location result is checked. On denial a toast is shown and the request
                // is made again at once.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Please grant location Permission", Toast.LENGTH_SHORT).show();
                    checkPermissions();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }
}

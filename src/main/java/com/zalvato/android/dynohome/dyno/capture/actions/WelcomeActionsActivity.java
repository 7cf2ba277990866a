package com.zalvato.android.dynohome.dyno.capture.actions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.device.list.DeviceListContract;
import com.zalvato.android.dynohome.dyno.settings.device.list.DeviceListPresenter;
import com.zalvato.android.dynohome.dyno.start.PairedDeviceListFragment;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable device actions: one {@link DeviceActionFragment} page per paired device (capture with
 * the sensor or the cuff, sync the scale). The devices come from the user's paired-device list;
 * the pages call {@link #showLoading(boolean)} while a scale sync runs. The paired-device list lies
 * over the pages each time they come into view: a device chosen there opens its home, and its close
 * button uncovers the pages.
 */
public class WelcomeActionsActivity extends BaseActivity implements DeviceListContract.View {

    private ViewPager mViewPager;
    private LoadingView mLoadingView;

    /**
     * Touched only on the main thread: it is filled in showDevices() and read by the adapter.
     * ViewPager throws if the adapter's data changes without a following notifyDataSetChanged().
     */
    private final List<DeviceInfoEntity> mDevices = new ArrayList<>();
    private DevicePagerAdapter mPagerAdapter;

    private DeviceListContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_actions_act);

        mViewPager = (ViewPager) findViewById(R.id.welcome_actions_pager);
        mLoadingView = (LoadingView) findViewById(R.id.welcome_actions_loading);

        mPagerAdapter = new DevicePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        // One presenter serves the activity's whole life: it is started on every resume and
        // destroyed in onDestroy().
        mPresenter = new DeviceListPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a device paired elsewhere shows up on return.
        mPresenter.start();
        // Added only when the content frame is empty, so resuming does not stack a second list.
        // Once its close button removes it, the next resume covers the pages again.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PairedDeviceListFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter's work before the activity goes. A list that still arrives late is
        // dropped by the isFinishing() check.
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(@NonNull DeviceListContract.Presenter presenter) {
    }

    @Override
    public void showDevices(final List<DeviceInfoEntity> devices) {
        // The list arrives on the model's worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A list that lands after finish() is dropped.
                if (isFinishing()) {
                    return;
                }
                LogUtils.LOGD(TAG, "paired devices = " + (devices == null ? 0 : devices.size()));
                mDevices.clear();
                if (devices != null) {
                    // The list ends with a nameless entry for other devices, which has no page.
                    for (DeviceInfoEntity device : devices) {
                        if (DeviceActionFragment.isNotEmpty(device.getDeviceName())) {
                            mDevices.add(device);
                        }
                    }
                }
                // Called after every reload, even an empty one, so pages for devices no longer
                // listed go away.
                mPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showDeviceUi(DeviceInfoEntity clickedDevice) {
    }

    /**
     * Called from any thread, by the device-list presenter and by the pages.
     */
    @Override
    public void showLoading(final boolean isLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {
                    mLoadingView.show();
                } else {
                    mLoadingView.hide();
                }
            }
        });
    }

    private class DevicePagerAdapter extends FragmentStatePagerAdapter {

        DevicePagerAdapter() {
            // Uses the activity's fragment manager, the same one that holds the paired-device
            // list.
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for a page the pager needs, with a position from 0 to getCount() - 1.
            return DeviceActionFragment.newInstance(mDevices.get(position));
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        /**
         * A reloaded list may differ in order or length, so every page is rebuilt.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}

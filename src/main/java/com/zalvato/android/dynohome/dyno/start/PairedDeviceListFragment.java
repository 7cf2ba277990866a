/*
 * A fragment that shows the paired devices in a vertical list with dividers. It builds its own
 * DeviceListPresenter in onCreate, calls start on every resume, and calls destroy in onDestroy.
 * The presenter sends its results to showDevices, which moves them onto the UI thread and into the
 * adapter. Tapping a device opens the activity that matches its name and then removes the fragment
 * without animation; the close button removes it with a custom animation.
 */
package com.zalvato.android.dynohome.dyno.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthBPActivity;
import com.zalvato.android.dynohome.dyno.capture.HealthScaleActivity;
import com.zalvato.android.dynohome.dyno.home.HomeActivity;
import com.zalvato.android.dynohome.dyno.settings.device.list.DeviceListContract;
import com.zalvato.android.dynohome.dyno.settings.device.list.DeviceListPresenter;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.List;

public class PairedDeviceListFragment extends Fragment implements DeviceListContract.View, View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(PairedDeviceListFragment.class);
    private static final String CALENDAR_TAG = "calendar_fragment";

    private DeviceListContract.Presenter mPresenter;

    private RecyclerView pairedDeviceList;
    private PairedDeviceListAdapter pairedDeviceListAdapter;

    private Button closeButton;

    public static PairedDeviceListFragment newInstance() {

        return new PairedDeviceListFragment();
    }

    /**
     * The argument is ignored; the presenter comes from onCreate instead.
     */
    @Override
    public void setPresenter(@NonNull DeviceListContract.Presenter presenter) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created here so it already exists when onResume calls start, and it lasts until
        // onDestroy releases it.
        mPresenter = new DeviceListPresenter(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_paired_device_list, container, false);
        bindView(rootView);
        return rootView;
    }

    /**
     * mItemListener is a field set when the fragment is constructed, so it is non-null when it is
     * handed to the adapter here.
     */
    private void bindView(View rootview) {

        closeButton = (Button) rootview.findViewById(R.id.close_paired_device_list);
        closeButton.setOnClickListener(this);

        pairedDeviceList = (RecyclerView) rootview.findViewById(R.id.paired_device_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        pairedDeviceListAdapter = new PairedDeviceListAdapter();
        pairedDeviceListAdapter.setPairedDeviceItemListener(mItemListener);

        // The divider uses the layout manager's orientation, which is vertical, so a line is drawn
        // between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), linearLayoutManager.getOrientation());


        pairedDeviceList.setLayoutManager(linearLayoutManager);
        pairedDeviceList.addItemDecoration(dividerItemDecoration);
        pairedDeviceList.setAdapter(pairedDeviceListAdapter);
    }

    @Override
    public void onResume() {

        super.onResume();
        // start runs on every resume, not only the first one.
        mPresenter.start();
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        mPresenter.destroy();
    }

    @Override
    public void showDevices(final List<DeviceInfoEntity> devices) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        pairedDeviceListAdapter.setDeviceInfoEntityList(devices);
                        pairedDeviceListAdapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    @Override
    public void showDeviceUi(DeviceInfoEntity device) {

    }

    @Override
    public void showLoading(boolean isShow) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close_paired_device_list:
                closeFragment(true);
                break;
            default:
                break;
        }

    }



    //监听 已配对设备
    PairedDeviceListFragment.PairedDeviceItemListener mItemListener = new PairedDeviceListFragment.PairedDeviceItemListener() {

        // Chooses the screen by device name, first match wins: DSR opens HomeActivity, ADORE opens
        // HealthScaleActivity and BP opens HealthBPActivity, each with KEY_SHOW_SCORE and
        // KEY_SHOW_CALENDAR set to true. Any other name opens nothing, but the fragment still
        // closes.
        @Override
        public void onOpenDeviceClick(DeviceInfoEntity clickedDevice) {
            if (clickedDevice.getDeviceName().contains("DSR")) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("KEY_SHOW_SCORE", true);
                intent.putExtra("KEY_SHOW_CALENDAR", true);
                startActivity(intent);
            } else if (clickedDevice.getDeviceName().contains("ADORE")) {
                //如果是ADORE就跳转到ADORE详情那里

                Intent intent = new Intent(getActivity(), HealthScaleActivity.class);
                intent.putExtra("KEY_SHOW_SCORE", true);
                intent.putExtra("KEY_SHOW_CALENDAR", true);
                startActivity(intent);

            }else if (clickedDevice.getDeviceName().contains("BP")) {
                Intent intent = new Intent(getActivity(), HealthBPActivity.class);
                intent.putExtra("KEY_SHOW_SCORE", true);
                intent.putExtra("KEY_SHOW_CALENDAR", true);
                startActivity(intent);
            }

            closeFragment(false);
        }

    };

    /**
     * Implemented by mItemListener and handed to the adapter, which calls it with the tapped row's
     * entity.
     */
    public interface PairedDeviceItemListener {

        void onOpenDeviceClick(DeviceInfoEntity clickedDevice);

    }

    /**
     * Passing true plays the activity_open and activity_close animations, which the close button
     * uses; passing false, used after a device tap, removes the fragment with no animation. The
     * fragment must still be attached, because getActivity is dereferenced.
     */
    private void closeFragment(boolean typeOfAnimation) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (typeOfAnimation) {
            transaction.setCustomAnimations(R.anim.activity_open, R.anim.activity_close);
        }

        transaction.remove(this).commit();
    }

}

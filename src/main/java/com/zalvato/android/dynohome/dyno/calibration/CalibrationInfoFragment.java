/*
 * Shows the user's calibration values in a five-row list and offers a button to start a new
 * calibration. onCreateView binds the views, attaches the adapter and starts a cloud fetch through
 * CalibrationOperation. On success the callback posts the entity to a Handler. The Handler sets
 * the default calibration config flag, copies PTT, heart rate, systolic and diastolic into the
 * shared UserProfile as strings, and re-attaches the adapter. The adapter holds no data: each row
 * reads UserProfile, or a stored preference, when it is bound. The button clears the stored user
 * blood-pressure entries and asks the hosting CalibrationActivity for its home screen.
 */
package com.zalvato.android.dynohome.dyno.calibration;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.CalibrationOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.CalibrationEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

public class CalibrationInfoFragment extends BaseFragment {

    /**
     * Row titles in display order. An index here is an adapter position, so the cases in
     * onBindViewHolder must follow this order, and the array length sets the row count.
     */
    private static final int []mSettingTitleList = {
            R.string.mobile_profile_ptt,
            R.string.mobile_heart_rate,
            R.string.mobile_systolic,
            R.string.mobile_diastolic,
            R.string.mobile_last_calibrated,
    };

    @BindView(R.id.infoList)
    RecyclerView rv_infoList;
    @BindView(R.id.take_calibration)
    Button bt_takeCalibration;


    /**
     * Created in the constructor, so it exists before any view and is reused each time the view is
     * recreated.
     */
    private CalibrationInfoListAdapter mListAdapter;

    public static CalibrationInfoFragment newInstance() {
        return new CalibrationInfoFragment();
    }

    public CalibrationInfoFragment() {
        mListAdapter = new CalibrationInfoListAdapter();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View root = inflater.inflate(R.layout.mobile_calibration_info_frag, container, false);
        ButterKnife.bind(this, root);

        // A vertical, non-reversed list; auto-measure lets it size itself to its rows.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        layoutManager.setAutoMeasureEnabled(true);

        rv_infoList.setLayoutManager(layoutManager);
        rv_infoList.setAdapter(mListAdapter);
        // Row content can change size, so the list is not told that its size is fixed.
        rv_infoList.setHasFixedSize(false);

        // Until the fetch succeeds, the rows show whatever UserProfile already holds.
        getCalibrationData();

        return root;
    }

    private void getCalibrationData() {
        CalibrationOperation operation = new CalibrationOperation();
        // The operation is run with a null parameter.
        String param = null;
        operation.run(param, new OperationCallBack<CalibrationEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(CalibrationEntity data) {

                LogUtils.LOGD(TAG, "get calibration successful.");

                // what = 0 is the only case handleMessage acts on. Posting the data moves the
                // profile and list update onto the handler's thread instead of the callback's.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = data;
                handler.sendMessage(msg);

                System.out.println("get calibration successful.");
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                System.out.println("get calibration failed, error = " + errorEvent.getErrMsg());
                LogUtils.LOGD(TAG, "get calibration failed, error = " + errorEvent.getErrMsg());
            }
        });
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment, so messages are handled on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 0:

                    // Stores true under the default calibration config key after every successful
                    // fetch.
                    SPUtils.put("KEY_DEFAULT_CALIBRATION_CONFIG", true);

                    CalibrationEntity data = (CalibrationEntity) msg.obj;

                    System.out.println("cal_diastolic" + data.getCal_diastolic());
                    System.out.println("cal_heart_rate" + data.getCal_heart_rate());
                    System.out.println("cal_ptt" + data.getCal_ptt());
                    System.out.println("cal_systolic" + data.getCal_systolic());
                    System.out.println("cal_map" + data.getCal_map());
                    System.out.println("cal_pai" + data.getCal_pai());
                    System.out.println("cal_pi" + data.getCal_pi());
                    System.out.println("cal_snr" + data.getCal_snr());
                    System.out.println("calibrate_date" + data.getCalibrate_date());

                    // Only these four fetched values reach the profile. The map, pai, pi, snr and
                    // date values are printed but not stored.
                    UserProfile.getUserProfile().setCal_ptt(String.valueOf(data.getCal_ptt()));
                    UserProfile.getUserProfile().setCal_heart_rate(String.valueOf(data.getCal_heart_rate()));
                    UserProfile.getUserProfile().setCal_systolic(String.valueOf(data.getCal_systolic()));
                    UserProfile.getUserProfile().setCal_diastolic(String.valueOf(data.getCal_diastolic()));



                // A new layout manager and a re-set adapter make the list rebind its rows, so they
                // read the values just written to UserProfile.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

                layoutManager.setAutoMeasureEnabled(true);

                rv_infoList.setLayoutManager(layoutManager);
                rv_infoList.setAdapter(mListAdapter);
                rv_infoList.setHasFixedSize(false);
                    break;
            }

        }
    };


    @OnClick(R.id.take_calibration)
    public void onTakeCalibration() {
        // Take a calibration action
        if (getActivity() != null) {
            // Remove the record of systolic and diastolic before entering the calibration home ui
            if (SPUtils.contains("KEY_USER_SYSTOLIC"))
                SPUtils.remove("KEY_USER_SYSTOLIC");
            if (SPUtils.contains("KEY_USER_DIASTOLIC"))
                SPUtils.remove("KEY_USER_DIASTOLIC");

            // The cast expects a CalibrationActivity host; any other host throws
            // ClassCastException.
            CalibrationActivity activity = (CalibrationActivity) getActivity();
            activity.showCalibrationHomeUi();
        }
    }


    class CalibrationInfoListAdapter extends RecyclerView.Adapter<CalibrationInfoListAdapter.InfoListHolder> {


        public CalibrationInfoListAdapter() {
        }

        @Override
        public InfoListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calibration_info_item_view, parent , false);
            return new InfoListHolder(view);
        }

        @Override
        public void onBindViewHolder(InfoListHolder holder, int position) {
            // position runs from 0 to 4, since getItemCount returns the title array length.
            int id = mSettingTitleList[position];
            holder.tv_title.setText(id);

            switch (position) {
                case 0:
                    holder.tv_value.setText(UserProfile.getUserProfile().getCal_ptt());
                    holder.tv_unit.setText(getString(R.string.mobile_profile_ptt_unit));
                    break;
                case 1:
                    holder.tv_value.setText(UserProfile.getUserProfile().getCal_heart_rate());
                    holder.tv_unit.setText(getString(R.string.mobile_heart_rate_unit));
                    break;
                case 2:
                    holder.tv_value.setText(UserProfile.getUserProfile().getCal_systolic());
                    holder.tv_unit.setText(getString(R.string.mobile_blood_pressure_unit));
                    break;
                case 3:
                    holder.tv_value.setText(UserProfile.getUserProfile().getCal_diastolic());
                    holder.tv_unit.setText(getString(R.string.mobile_blood_pressure_unit));
                    break;
                case 4:
                    // The last-calibrated row shows the stored calibration time, or empty text if
                    // none is stored, and shows no unit. It does not use the fetched date.
                    String time = SPUtils.get("KEY_CALIBRATION_TIME", "").toString();
                    holder.tv_value.setText(time);
                    holder.tv_unit.setText("");
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mSettingTitleList.length;
        }

        /**
         * Holds the title, value and unit TextViews of one row. They are looked up once, when the
         * row view is created, and reused on every bind.
         */
        class InfoListHolder extends RecyclerView.ViewHolder {

            TextView tv_title;
            TextView tv_value;
            TextView tv_unit;

            public InfoListHolder(View view) {
                super(view);

                tv_title = (TextView) view.findViewById(R.id.title);
                tv_value = (TextView) view.findViewById(R.id.profile_value);
                tv_unit = (TextView) view.findViewById(R.id.profile_unit);

            }

        }
    }


}

/*
 * Base for health result fragments. putArgument packs a list of wrapper entities into the
 * fragment's arguments, plus a waveform key when that key is non-empty. onCreate reads them back
 * into fields. onCreate also treats the parent fragment as the onListener callback, so these
 * fragments are meant to be nested inside a parent that implements that interface.
 */
package com.zalvato.android.dynohome.dyno.statistics.fragments;

import android.os.Bundle;

import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;

public abstract class HealthResultFragment extends BaseFragment {
    final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());

    public static final String EXTRA_DATA_KEY = "extra_data_key";
    public static final String EXTRA_REQUIRE_WAVEFORM = "extra_require_waveform";

    onListener mCallback;
    ArrayList<HealthWrapperEntity> mHealthWrapperEntities;
    String mWaveformKey;

    public interface onListener {
        void switchHealthView(HEALTH_DATA_TYPE type, PAGE_TYPE pageType);
        void saveHealthDataProperties();
        HealthResultUtils.STATUS getHealthDataStatus(HEALTH_DATA_TYPE type, PAGE_TYPE page, HealthDataEntity healthDataEntity);
    }

    public static void putArgument(ArrayList<HealthWrapperEntity> mHealthDataEntity, HealthResultFragment fragment, String waveformKey) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(HealthResultFragment.EXTRA_DATA_KEY, mHealthDataEntity);
        // Null or empty keys are left out of the Bundle, so mWaveformKey reads back as null rather
        // than as an empty string.
        if (waveformKey != null && waveformKey.length() != 0) {
            args.putString(HealthResultFragment.EXTRA_REQUIRE_WAVEFORM, waveformKey);
        }
        fragment.setArguments(args);
    }

    public HealthResultFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the parent does not implement onListener. With no
        // parent fragment, the callback is simply null.
        mCallback = (onListener) getParentFragment();

        Bundle args = getArguments();
        if (null != args) {
            // Any exception while reading arguments is printed and swallowed, so a field that was
            // not yet assigned stays null.
            try {
                mHealthWrapperEntities = args.getParcelableArrayList(EXTRA_DATA_KEY);
                mWaveformKey = args.getString(EXTRA_REQUIRE_WAVEFORM, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

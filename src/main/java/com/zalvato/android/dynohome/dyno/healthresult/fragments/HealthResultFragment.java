/*
 * Base for health result pages. A fragment receives a list of HealthWrapperEntity items and an
 * optional waveform key as arguments, and reads them back in onCreate. The hosting activity is
 * cast to onListener there, so it must implement that interface. Subclasses then use mCallback to
 * ask for status, switch views, open waveform pages, fetch waveform data and save properties.
 */
package com.zalvato.android.dynohome.dyno.healthresult.fragments;

import android.os.Bundle;

import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;

public abstract class HealthResultFragment extends BaseFragment {
    /**
     * The tag is built from the runtime subclass name, so each subclass logs under its own name.
     */
    final String TAG = LogUtils.makeLogTag ( getClass ().getSimpleName () );

    public final static String EXTRA_DATA_KEY = "extra_data_key";

    public final static String EXTRA_REQUIRE_WAVEFORM = "extra_require_waveform";

    ArrayList<HealthWrapperEntity> mHealthWrapperEntities;
    String                         mWaveformKey;
    onListener                 mCallback;

    public interface onListener {

        HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType, HealthDataEntity healthDataEntity);

        void switchHealthView ( HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType );

        void startWaveformPage ( String requiredWaveform, HealthWrapperEntity wrapperEntity );

        void getWaveformData ( String key, String sessionId, ViewHolderCallback.OnWaveformDataReceived callback );

        void saveHealthDataProperties ();
    }

    /**
     * Each list entry is stored as a Parcelable, which writes it through
     * HealthWrapperEntity.writeToParcel. Call this before the fragment is added, because
     * setArguments is refused once the fragment's state is saved.
     */
    public static void putArgument ( ArrayList<HealthWrapperEntity> entityList, HealthResultFragment healthResultFragment, String requiredWaveform ) {
        Bundle args = new Bundle ();
        args.putParcelableArrayList ( HealthResultFragment.EXTRA_DATA_KEY, entityList );
        // A null or empty key is left out, so onCreate reads null for it.
        if ( requiredWaveform != null && requiredWaveform.length () != 0 ) {
            args.putString ( EXTRA_REQUIRE_WAVEFORM, requiredWaveform );
        }
        healthResultFragment.setArguments ( args );
    }

    @Override
    public void onCreate ( final Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        // A host activity that does not implement onListener throws ClassCastException here.
        mCallback = ( onListener ) getActivity ();
        Bundle args = getArguments ();
        // Without arguments, mHealthWrapperEntities and mWaveformKey both stay null.
        if ( args != null ) {
            mHealthWrapperEntities = args.getParcelableArrayList ( HealthResultFragment.EXTRA_DATA_KEY );
            mWaveformKey = args.getString ( EXTRA_REQUIRE_WAVEFORM, null );
        }
    }


    @Override
    public void onDestroy () {
        super.onDestroy ();
    }
}

/*
 * Shows the description page for one health data type. onCreateView inflates the layout and binds
 * the title and root layout views. showHealthData then sets the title from the type's full and
 * brief names, so it must be called after onCreateView has bound mTitle.
 */
package com.zalvato.android.dynohome.dyno.healthresult.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;

public class HealthResultDetailDescriptionFragment extends HealthResultFragment {

    @BindView( R.id.health_result_detail_root_layout )
    LinearLayout mRootLayout;

    @BindView( R.id.title_text_view )
    TextView mTitle;

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate ( R.layout.health_result_detail_description_frag, container, false );

        // Binding goes through HealthResultDetailDescriptionFragment_ViewBinding, which fills
        // mTitle and mRootLayout from the inflated view.
        ButterKnife.bind ( this, view );

        return view;
    }

    public void showHealthData ( HealthDataEntity healthDataEntity, HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE pageType ) {
        // The title format string receives two arguments in order: the full name, then the brief
        // name.
        String title = String.format ( getString ( R.string.health_result_detail_description_title ), dataType.getFullName (), dataType.getBriefName () );
        mTitle.setText ( title );

        String description = String.format ( getString ( R.string.health_result_detail_description_detail ), dataType.getDescription () );
    }
}

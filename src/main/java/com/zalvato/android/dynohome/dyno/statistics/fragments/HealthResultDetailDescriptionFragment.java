/*
 * Fragment that inflates the detail-description layout and binds its title and root layout with
 * ButterKnife. It then fills the title from a health data type. showHealthData writes to mTitle,
 * so it must run only after onCreateView has bound the views; otherwise the title field is still
 * null.
 */
package com.zalvato.android.dynohome.dyno.statistics.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;

public class HealthResultDetailDescriptionFragment extends HealthResultFragment {
    @BindView(R.id.health_result_detail_root_layout)
    LinearLayout mRootLayout;

    @BindView(R.id.title_text_view)
    TextView mTitle;

    public HealthResultDetailDescriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.health_result_detail_description_frag, container, false);
        // Binding must happen after inflation and before returning the view, because the views are
        // looked up inside the inflated hierarchy v.
        ButterKnife.bind(this, v);

        return v;
    }

    public void showHealthData(HealthDataEntity healthDataEntity, HEALTH_DATA_TYPE type, PAGE_TYPE page) {
        // The title format string takes the type's full name first and its brief name second.
        // Swapping these arguments would swap them in the displayed title.
        String titleWithFullName = String.format(getString(R.string.health_result_detail_description_title), type.getFullName(), type.getBriefName());
        mTitle.setText(titleWithFullName);
        String detail = String.format(getString(R.string.health_result_detail_description_detail), type.getDescription());

    }
}

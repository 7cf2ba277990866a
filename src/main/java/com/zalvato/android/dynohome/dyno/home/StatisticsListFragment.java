/*
 * Shows a list of six health statistic options and tells the host activity which one the user
 * picked. Each click handler first marks the tapped option by painting all six rows white and then
 * the chosen one grey. It then asks the host, through Callback, to hide this list and switch to
 * the overview list page for that data type. The host is captured in onCreate and the six
 * TextViews are bound in onCreateView, so clicks depend on both having run.
 */
package com.zalvato.android.dynohome.dyno.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;

import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.BLOOD_PRESSURE;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.ECG;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_INDEX;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.ORAL_TEMPERATURE;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.PPG;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.RESP;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST;

public class StatisticsListFragment extends BaseFragment{

    /**
     * Host activity, set in onCreate; every click handler calls it, so it must be non-null before
     * any option is tapped.
     */
    Callback mCallback;

    @BindView(R.id.indexOption)
    TextView tvScoreOption;
    @BindView(R.id.ecgOption)
    TextView tvEcgOption;
    @BindView(R.id.ppgOption)
    TextView tvPpgOption;
    @BindView(R.id.bpOption)
    TextView tvBpOption;
    @BindView(R.id.respOption)
    TextView tvRespOption;
    @BindView(R.id.oralTempOption)
    TextView tvOralTempOption;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement Callback, otherwise this cast throws ClassCastException
        // when the fragment is created.
        mCallback = (Callback) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it a second time.
        View view = inflater.inflate(R.layout.mobile_home_statistist_frag, container, false);
        // Fills the six option fields and wires their click handlers; the fields stay null until
        // this runs, so updateViewBgToOriginal cannot be called earlier.
        ButterKnife.bind(this, view);

        return view;
    }


    /**
     * Each option handler follows the same three steps: highlight the tapped row, hide this list
     * through the host, then ask the host for the overview list page of that type. For example, a
     * tap on the ECG row greys tvEcgOption, whitens the other five and calls switchHealthView(ECG,
     * MOBILE_OVERVIEW_LIST).
     */
    @OnClick(R.id.indexOption)
    public void clickIndexOption(){

        updateViewBgToOriginal(HEALTH_INDEX);

        mCallback.hideStatistics();
        mCallback.switchHealthView(HEALTH_INDEX, MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.ecgOption)
    public void clickEcgOption(){

        updateViewBgToOriginal(ECG);

        mCallback.hideStatistics();
        mCallback.switchHealthView(ECG, MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.ppgOption)
    public void clickPpgOption(){

        updateViewBgToOriginal(PPG);

        mCallback.hideStatistics();
        mCallback.switchHealthView(PPG, MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.bpOption)
    public void clickBpOption(){

        updateViewBgToOriginal(BLOOD_PRESSURE);

        mCallback.hideStatistics();
        mCallback.switchHealthView(BLOOD_PRESSURE, MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.respOption)
    public void clickRespOption(){

        updateViewBgToOriginal(RESP);

        mCallback.hideStatistics();
        mCallback.switchHealthView(RESP, MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.oralTempOption)
    public void clickOralTempOption(){

        updateViewBgToOriginal(ORAL_TEMPERATURE);

        mCallback.hideStatistics();
        mCallback.switchHealthView(ORAL_TEMPERATURE, MOBILE_OVERVIEW_LIST);
    }

    /**
     * Resets all six option rows to white and then greys only the row that matches healthDataType,
     * so at most one row is highlighted after each call. A type outside these six leaves every row
     * white, and a null type throws NullPointerException at the first equals.
     */
    private void updateViewBgToOriginal(HEALTH_DATA_TYPE healthDataType){

        tvScoreOption.setBackgroundColor(getResources().getColor(R.color.color_white));
        tvEcgOption.setBackgroundColor(getResources().getColor(R.color.color_white));
        tvPpgOption.setBackgroundColor(getResources().getColor(R.color.color_white));
        tvBpOption.setBackgroundColor(getResources().getColor(R.color.color_white));
        tvRespOption.setBackgroundColor(getResources().getColor(R.color.color_white));
        tvOralTempOption.setBackgroundColor(getResources().getColor(R.color.color_white));

        // The chain stops at the first match, and each enum constant equals only itself, so at
        // most one branch runs.
        if(healthDataType.equals(HEALTH_INDEX)){
            tvScoreOption.setBackgroundColor(getResources().getColor(R.color.colorZhuqueProfileGreyLine));
        }else if(healthDataType.equals(ECG)){
            tvEcgOption.setBackgroundColor(getResources().getColor(R.color.colorZhuqueProfileGreyLine));
        }else if(healthDataType.equals(PPG)){
            tvPpgOption.setBackgroundColor(getResources().getColor(R.color.colorZhuqueProfileGreyLine));
        }else if(healthDataType.equals(BLOOD_PRESSURE)){
            tvBpOption.setBackgroundColor(getResources().getColor(R.color.colorZhuqueProfileGreyLine));
        }else if(healthDataType.equals(RESP)){
            tvRespOption.setBackgroundColor(getResources().getColor(R.color.colorZhuqueProfileGreyLine));
        }else if(healthDataType.equals(ORAL_TEMPERATURE)){
            tvOralTempOption.setBackgroundColor(getResources().getColor(R.color.colorZhuqueProfileGreyLine));
        }
    }

    /**
     * Contract the host activity must implement; every click handler calls hideStatistics before
     * switchHealthView.
     */
    public interface Callback{

        public void hideStatistics();
        public void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE healthDataType, HealthResultUtils.PAGE_TYPE pageType);
    }


}

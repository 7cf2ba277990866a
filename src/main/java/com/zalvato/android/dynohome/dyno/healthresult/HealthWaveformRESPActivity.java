/*
 * Shows a recorded respiration waveform as a scrollable line chart over a grid, with the
 * respiration rate as a coloured value. onCreate sets up the back control for the current
 * orientation and reads a HealthWrapperEntity from the intent. It then calls showHealthData, which
 * selects the "resp" waveform into mWaveformInfo and builds the chart. After that it draws the
 * grid lines. The orientation flag chosen first selects every axis range and visible width used
 * later.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class HealthWaveformRESPActivity  extends BaseActivity {

    /**
     * Intent extra key under which callers put the parcelable HealthWrapperEntity read in
     * onCreate.
     */
    public static final String EXTRA_DATA_KEY = "extra_data_key";

    @BindView(R.id.text_view_status1)
    TextView mStatus1;
    @BindView(R.id.text_view_status2)
    TextView mStatus2;
    @BindView(R.id.text_view_value)
    TextView mValue;
    @BindView(R.id.wave_from_view)
    LineChart mLineChartView;

    /**
     * Stays null when the intent lacks the extra.
     */
    HealthWrapperEntity mHealthWrapperEntity;
    /**
     * Set by showHealthData to the first waveform named "resp". While it is null,
     * drawAxisYLimitLine draws nothing.
     */
    MeasurementDataWaveForm.WaveformInfo mWaveformInfo;

    // x axis parameters
    private final int MAX_PORTRAIT_AXISX_NUMBER = 450;
    /**
     * Number of samples visible at once; the chart window is fixed to this width in setData.
     */
    private final int MAX_LANDSCAPE_AXISX_NUMBER = 800;
    private final int INTERVAL_AXISX_ONE_ITEM = 10;
    private final int INTERVAL_AXISX_FIVE_ITEM = 50;

    // y axis parameters
    private final float Pa_To_mmHg = 0.007500617f;
    private final int MAX_PORTRAIT_AXISY_VALUE = 35; // mmHg
    private final int MIN_PORTRAIT_AXISY_VALUE = -35; // mmHg
    private final int MAX_LANDSCAPE_AXISY_VALUE = 25; // mmHg
    private final int MIN_LANDSCAPE_AXISY_VALUE = -20; // mmHg
    private final int INTERVAL_AXISY_FIVE_ITEM = 5; // mmHg

    private final int LIMIT_LINE_WIDTH = 1;
    private final int LIMIT_LINE_WIDTH_GROUP = 2;

    private final String WAVEFORM_NAME = "resp";

    ImageView ivIconLeft = null;
    Button btnIconLeft = null;
    TextView tvMiddle = null;

    /**
     * Set once in onCreate and read by every axis and grid method to pick landscape or portrait
     * limits.
     */
    boolean isLandscape = false;
    /**
     * Only assigned in landscape; ivIconLeft, btnIconLeft and tvMiddle are only assigned in
     * portrait.
     */
    ImageView mBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_health_result_waveform_resp_act);
        ButterKnife.bind(this);

        // The two layouts offer different back controls, so only the views of the current
        // orientation are looked up.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            mBack = (ImageView) findViewById(R.id.button_back);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        else {

            ivIconLeft = (ImageView) findViewById(R.id.icon_left);
            btnIconLeft = (Button) findViewById(R.id.icon_left_button);
            tvMiddle = (TextView)findViewById(R.id.text_middle);
            isLandscape = false;

            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageResource(R.drawable.common_icon_back);
            btnIconLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            tvMiddle.setVisibility(View.VISIBLE);
            tvMiddle.setText(getResources().getString(R.string.mobile_health_result_resp_waveform));
        }

        Intent intent = getIntent();
        if (intent != null) {
            mHealthWrapperEntity = intent.getParcelableExtra(EXTRA_DATA_KEY);
            if (mHealthWrapperEntity != null && mHealthWrapperEntity.getHealthDataEntity() != null) {
                // Must run before the grid is drawn: setData clears X-axis limit lines, and
                // drawAxisYLimitLine needs mWaveformInfo.
                showHealthData(mHealthWrapperEntity.getHealthDataEntity());
                drawAxisXLimitLine();
                drawAxisYLimitLine();
                mLineChartView.invalidate();
                // Reapplies the visible width after the grid lines are added.
                mLineChartView.setVisibleXRangeMaximum(isLandscape ? MAX_LANDSCAPE_AXISX_NUMBER : MAX_PORTRAIT_AXISX_NUMBER);
            }
        }
    }

    public void showHealthData(HealthDataEntity healthDataEntity) {

        // The first waveform whose name equals "resp" wins; later ones with that name are ignored.
        for (MeasurementDataWaveForm.WaveformInfo waveForm : healthDataEntity.getWaveformDetailList()) {
            if (waveForm.getName().equals(WAVEFORM_NAME)) {
                mWaveformInfo = waveForm;
                break;
            }
        }

        // Without the waveform the chart stays empty and the rate text is never set.
        if (mWaveformInfo == null) {
            LogUtils.LOGE(TAG, "Can't find RESP waveform, return.");
            return;
        }

        initLineChart();
        initAxis();
        setData();

        // The returned rate is reused to colour the same text view.
        double rr = HealthResultUtils.setValue(mValue, HealthResultUtils.HEALTH_DATA_TYPE.RESP_RATE, healthDataEntity);
        setTextViewColor(mValue, rr, HealthResultUtils.HEALTH_DATA_TYPE.RESP_RATE);
    }

    private void initLineChart() {
        mLineChartView.setTouchEnabled(true);
        mLineChartView.setDragEnabled(true);
        // Scaling is off, so the user can only drag along the fixed-width window.
        mLineChartView.setScaleEnabled(false);
        mLineChartView.getLegend().setEnabled(false);
        mLineChartView.setDescription(null);
        mLineChartView.setHighlightPerTapEnabled(false);
        // Zero offsets let the waveform and grid fill the whole view.
        mLineChartView.setViewPortOffsets(0,0,0,0);
        mLineChartView.setNoDataTextDescription(null);
        mLineChartView.setNoDataText(null);
    }

    private void initAxis() {
        // init axis Y
        YAxis leftAxis = mLineChartView.getAxisLeft();
        // Axis labels and the axis itself are hidden, but these bounds set the vertical range and
        // match the span drawn by drawAxisXLimitLine.
        leftAxis.setAxisMaxValue(isLandscape ? MAX_LANDSCAPE_AXISY_VALUE : MAX_PORTRAIT_AXISY_VALUE);
        leftAxis.setAxisMinValue(isLandscape ? MIN_LANDSCAPE_AXISY_VALUE : MIN_PORTRAIT_AXISY_VALUE);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = mLineChartView.getAxisRight();
        rightAxis.setEnabled(false);

        // init axis X
        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(false);
        xAxis.setDrawLimitLinesBehindData(true);
    }

    /**
     * Builds one black line from the first basic-info entry of the waveform, converting each Pa
     * sample to mmHg with the sample index as its x position.
     */
    private void setData() {

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        XAxis xAxis = mLineChartView.getXAxis();
        // Clears any earlier vertical grid lines, so the grid must be drawn after this method.
        xAxis.removeAllLimitLines();

        List<Integer> dataList = mWaveformInfo.getBasicInfoList().get(0).getValueList();
        // Fewer than two samples leave the chart without data.
        if (dataList.size() <= 1) {
            LogUtils.LOGE(TAG, "No data for resp waveform");
            return;
        }


        List<Integer> maskList =  mWaveformInfo.getBasicInfoList().get(0).getMaskList();
        LogUtils.LOGD(TAG, "mask list is " + maskList);
        LogUtils.LOGD(TAG, "unit is " + mWaveformInfo.getBasicInfoList().get(0).getUnit());

        for (int i = 0; i < dataList.size(); i++) {
            LogUtils.LOGD(TAG, "yVals original value(Pa) is " + String.valueOf(dataList.get(i)));
            // The X position is the sample index and Y is in mmHg.
            yVals.add(new Entry(dataList.get(i)*Pa_To_mmHg, i));
            LogUtils.LOGD(TAG, "Pa_To_mmHG is " + String.valueOf(Pa_To_mmHg));
            LogUtils.LOGD(TAG, "yVals value(mmHg) is " + dataList.get(i)*Pa_To_mmHg);
            xVals.add(String.valueOf(i));
        }
        LogUtils.LOGD(TAG, "total data number is " + dataList.size());

        // create a dataset
        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
        set1.setColor(Color.BLACK);
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        mLineChartView.setData(data);

        int max = isLandscape ? MAX_LANDSCAPE_AXISX_NUMBER : MAX_PORTRAIT_AXISX_NUMBER;
        // Equal minimum and maximum pin the window to exactly max samples, e.g. 450 in portrait,
        // so longer recordings scroll.
        mLineChartView.setVisibleXRangeMaximum(max);
        mLineChartView.setVisibleXRangeMinimum(max);
    }

    /**
     * Uses blue when the type has no thresholds; otherwise picks a band colour from the rate.
     */
    private void setTextViewColor(TextView textView, double value, HealthResultUtils.HEALTH_DATA_TYPE type) {
        if (type.getStandards() == null) {
            textView.setTextColor(getResources().getColor(R.color.colorBlueType2));
        }
        else {
            textView.setTextColor(getColorOfValue(value, type.getStandards()));
        }
    }

    /**
     * Walks ascending thresholds: below [0] grey, then red, orange, green (from [2] up to but not
     * including [3]), orange, red up to and including [5], grey above. With standards
     * 0,6,10,20,24,30, a value of 12 is green and 25 red. Values reaching the last branches index
     * up to [5].
     */
    public int getColorOfValue(double value, List<Float> standards) {
        if (standards == null) {
            return getResources().getColor(R.color.colorBlueType2);
        }

        if (value < standards.get(0)) {
            return getResources().getColor(R.color.colorGreyNone);
        }
        else if (value < standards.get(1)) {
            return getResources().getColor(R.color.colorRedCaution);
        }
        else if (value < standards.get(2)) {
            return getResources().getColor(R.color.colorOrangeWarning);
        }
        else if (value < standards.get(3)) {
            return getResources().getColor(R.color.colorGreenNormal);
        }
        else if (value < standards.get(4)) {
            return getResources().getColor(R.color.colorOrangeWarning);
        }
        else if (value <= standards.get(5)) {
            return getResources().getColor(R.color.colorRedCaution);
        }

        return getResources().getColor(R.color.colorGreyNone);
    }

    /**
     * Despite the name, adds horizontal lines on the left Y axis, one per mmHg across the current
     * range. Multiples of 5 are darker; portrait spans -35 to 35, giving 71 lines.
     */
    private void drawAxisXLimitLine() {

        YAxis leftAxis = mLineChartView.getAxisLeft();
        leftAxis.removeAllLimitLines();

        int min = isLandscape ? MIN_LANDSCAPE_AXISY_VALUE : MIN_PORTRAIT_AXISY_VALUE;
        int max = isLandscape ? MAX_LANDSCAPE_AXISY_VALUE : MAX_PORTRAIT_AXISY_VALUE;
        for (int i = min; i <= max; i++) {
            // Java remainder keeps negative multiples of 5 at zero, so -35 and -5 also get the
            // darker colour.
            if (i%INTERVAL_AXISY_FIVE_ITEM == 0) {
                leftAxis.addLimitLine(getOneLimitLine(i, LIMIT_LINE_WIDTH, R.color.colorYellowWaveformLine));
            }
            else {
                leftAxis.addLimitLine(getOneLimitLine(i, LIMIT_LINE_WIDTH, R.color.colorLightYellowWaveformLine));
            }
        }
    }

    /**
     * Despite the name, adds vertical lines on the X axis: darker every 50 samples, lighter every
     * 10.
     */
    private void drawAxisYLimitLine() {

        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.removeAllLimitLines();

        if (mWaveformInfo == null) {
            return;
        }

        List<Integer> dataList = mWaveformInfo.getBasicInfoList().get(0).getValueList();
        if (dataList.size() <= 1) {
            LogUtils.LOGE(TAG, "No data for resp waveform");
            return;
        }

        int max = isLandscape ? MAX_LANDSCAPE_AXISX_NUMBER : MAX_PORTRAIT_AXISX_NUMBER;
        // draw lines over the whole visible range, or the whole data if longer
        int min = (max > dataList.size()) ? max : dataList.size();
        for (int i = 0; i < min; i++) {
            if (i%INTERVAL_AXISX_FIVE_ITEM == 0) {
                xAxis.addLimitLine(getOneLimitLine(i, LIMIT_LINE_WIDTH, R.color.colorYellowWaveformLine));
            }
            else if (i%INTERVAL_AXISX_ONE_ITEM == 0) {
                xAxis.addLimitLine(getOneLimitLine(i, LIMIT_LINE_WIDTH, R.color.colorLightYellowWaveformLine));
            }
        }
    }

    /**
     * Builds one limit line at the given axis value, resolving the colour resource id to a colour.
     */
    private LimitLine getOneLimitLine(float limit, int lineWidth, int colorId) {

        LimitLine ll = new LimitLine(limit);
        ll.setLineColor(getResources().getColor(colorId));
        ll.setLineWidth(lineWidth);
        return ll;
    }

    @Override
    public void onBackPressed() {
        // Back press only closes this screen.
        finish();
    }
}

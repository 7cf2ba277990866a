/*
 * Shows one respiration-rate row in a list: the numeric value with a colored unit and a lungs
 * icon, plus an optional small line chart of the breathing waveform. refresh binds an entry and
 * looks for its waveform named "resp". It searches the entry's own list, or asks the callback to
 * fetch the list when the entry has none. It then calls showHealthData and setData in that order.
 * setData reads stored preferences to decide whether the chart is shown and, if so, turns up to
 * 800 raw samples into chart points. Tapping the chart asks the callback to open a full waveform
 * page for the bound entry.
 */
package com.zalvato.android.dynohome.dyno.healthresult.viewholder;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class HealthResultWaveformRESPViewHolder extends BaseViewHolder<HealthWrapperEntity, ViewHolderCallback> {

    /**
     * Layout handed to the base holder; it must contain the four views bound below.
     */
    private static final int LAYOUT = R.layout.health_result_waveform_resp_view_holder;

    @BindView(R.id.wave_from_view)
    LineChart mLineChartView;
    @BindView(R.id.text_view_value)
    TextView mValue;
    @BindView(R.id.text_view_unit)
    TextView mUnit;
    @BindView(R.id.image_view_icon)
    ImageView mIcon;

    private final int MAX_AXISX_NUMBER = 800; // maximum numbers of x axis
    /**
     * Pascals-to-mmHg factor; setData also divides the product by ten, so a raw 400 becomes 400 ×
     * 0.007500617 / 10 ≈ 0.30 on the chart.
     */
    private final float Pa_To_mmHg = 0.007500617f;
    private final float Standard_mmHg = 760;
    /**
     * With the range pinned to -4..4, raw samples beyond about ±5333 lie outside the visible band.
     */
    private final int MAX_AXISY_VALUE = 4; // maximum value of y axis
    private final int MIN_AXISY_VALUE = -4; // mininmum value of y axis
    /**
     * The "resp" waveform of the bound entry; null until one is found, and reset by every refresh
     * so a recycled holder does not plot the previous entry's samples.
     */
    MeasurementDataWaveForm.WaveformInfo mWaveformInfo = null;


    public HealthResultWaveformRESPViewHolder(ViewGroup container, ViewHolderCallback callback) {
        super(LAYOUT, container, callback);
        // Views must be bound before initAxisXYLine touches mLineChartView.
        ButterKnife.bind(this, itemView);

        initAxisXYLine();
    }

    @Override
    public void refresh(final HealthWrapperEntity data) {
        LOGD(TAG, "refresh");
        // mData is what the async listener compares against and what the chart click passes on.
        mData = data;
        mWaveformInfo = null;

        // A non-null list is searched in place; a null list means the waveforms did not come with
        // the entry and must be fetched.
        if (data.getHealthDataEntity().getWaveformDetailList() != null) {
            for (MeasurementDataWaveForm.WaveformInfo waveform : mData.getHealthDataEntity().getWaveformDetailList()) {
                LOGD(TAG, "waveform name = " + waveform.getName());

                // Only the first entry named exactly "resp" is kept; if none matches,
                // mWaveformInfo stays null and setData, when it draws at all, empties the chart.
                if (waveform.getName().equals("resp")) {
                    mWaveformInfo = waveform;
                    break;
                }
            }
            showHealthData(HealthResultUtils.HEALTH_DATA_TYPE.RESP_RATE, data.getPAGEType());
            setData();
        } else {
            // The fetch answers later through the listener, and the holder may be rebound to
            // another entry in the meantime.
            mCallback.getWaveformData("resp", data.getHealthDataEntity().getSessionId(), new ViewHolderCallback.OnWaveformDataReceived() {
                @Override
                public void onSuccess(List<MeasurementDataWaveForm.WaveformInfo> waveformInfoList) {
                    // Drops a late answer when the holder now shows a different entry, for example
                    // after scrolling recycled it; the comparison is by identity.
                    if (mData != data) {
                        return;
                    }
                    for (MeasurementDataWaveForm.WaveformInfo waveform : waveformInfoList) {
                        LOGD(TAG, "waveform name = " + waveform.getName());

                        if (waveform.getName().equals("resp")) {
                            mWaveformInfo = waveform;
                            break;
                        }
                    }
                    showHealthData(HealthResultUtils.HEALTH_DATA_TYPE.RESP_RATE, data.getPAGEType());
                    setData();
                }

                @Override
                public void onFail() {
                    // On failure only the value, unit and icon are shown; setData is not called.
                    showHealthData(HealthResultUtils.HEALTH_DATA_TYPE.RESP_RATE, data.getPAGEType());
                }
            });
        }
    }

    /**
     * Builds a fixed frame: legend, description, no-data text, grid, labels and both axes are off,
     * and the left axis range is pinned so the trace is not rescaled for each entry.
     */
    private void initAxisXYLine() {
        // Touch stays on so a tap reaches the click listener, while dragging, scaling and tap
        // highlighting are off.
        mLineChartView.setTouchEnabled(true);
        mLineChartView.setDragEnabled(false);
        mLineChartView.setScaleEnabled(false);
        mLineChartView.getLegend().setEnabled(false);
        mLineChartView.setDescription(null);
        mLineChartView.setHighlightPerTapEnabled(false);
        mLineChartView.setNoDataTextDescription(null);
        mLineChartView.setNoDataText(null);

        // make a border for chart
        mLineChartView.setViewPortOffsets(1, 1, 1, 1);

        mLineChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mData at click time, so it passes the entry bound now, not the one bound
                // when the listener was created.
                mCallback.startWaveformPage("resp", mData);
            }
        });

        YAxis leftAxis = mLineChartView.getAxisLeft();
        leftAxis.setAxisMaxValue(MAX_AXISY_VALUE);
        leftAxis.setAxisMinValue(MIN_AXISY_VALUE);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setEnabled(false);

        YAxis rightAxis = mLineChartView.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = mLineChartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(false);
    }

    /**
     * setValue writes the entry's value into mValue and returns it, and that same number picks the
     * color of both the value and the unit.
     */
    public void showHealthData(HealthResultUtils.HEALTH_DATA_TYPE DATA_TYPE, HealthResultUtils.PAGE_TYPE PAGE_TYPE) {

        double value = HealthResultUtils.setValue(mValue, DATA_TYPE, mData.getHealthDataEntity());
        String unit = DATA_TYPE.getUnit();
        mUnit.setText(unit);

        setTextViewColor(mValue, value, DATA_TYPE);
        setTextViewColor(mUnit, value, DATA_TYPE);

        setIcon(mIcon, R.drawable.health_result_icon_resp_lungs);
    }


    /**
     * Decides chart visibility from two stored preferences, then builds points from the first
     * basic-info entry of the waveform.
     */
    private void setData() {
        // When nothing is stored the default is returned, which leads to the hide branch.
        String hwVersion = (String) SPUtils.get("KEY_DEFAULT_SENSOR_HW_REV", "01036");
        LOGD(TAG, "Dyno hardware version is " + hwVersion);

        // For this hardware revision the chart is hidden whatever the show-waveform preference
        // says.
        if (hwVersion.equals("01036")) {
            LOGD(TAG, "No need check debug option, hide waveform graph");
            mLineChartView.setVisibility(View.GONE);
        } else {
            LOGD(TAG, "Need check debug option");
            // Defaults to false, so the chart stays hidden unless the preference was stored as
            // true.
            Boolean showWaveform = (Boolean) SPUtils.get("KEY_SHOW_RESP_WAVEFORM", false);
            if (showWaveform) {
                LOGD(TAG, "Debug on, Waveform graph show");

                if (mWaveformInfo == null) {
                    LOGE(TAG, "Can't find waveform info.");
                    mLineChartView.setData(null);
                } else {
                    ArrayList<String> xVals = new ArrayList<String>();
                    ArrayList<Entry> yVals = new ArrayList<Entry>();
                    XAxis xAxis = mLineChartView.getXAxis();
                    // Clears any limit lines left on the chart from an earlier bind.
                    xAxis.removeAllLimitLines();

                    // Only the first basic-info entry is plotted, so the list must hold at least
                    // one entry.
                    List<Integer> dataList = mWaveformInfo.getBasicInfoList().get(0).getValueList();
                    // Zero or one sample cannot form a line, so the chart is emptied instead.
                    if (dataList.size() <= 1) {
                        LOGE(TAG, "No data for resp waveform");
                        mLineChartView.setData(null);
                    } else {
                        LOGD(TAG, "data size = " + dataList.size());
                        List<Integer> maskList = mWaveformInfo.getBasicInfoList().get(0).getMaskList();
                        LOGD(TAG, "mask list is " + maskList);
                        LOGD(TAG, "unit is " + mWaveformInfo.getBasicInfoList().get(0).getUnit());

                        // Example: 1200 samples give maxX 800 and the rest are skipped; 500
                        // samples give maxX 500.
                        int maxX = (dataList.size() < MAX_AXISX_NUMBER) ? dataList.size() : MAX_AXISX_NUMBER; // limit the number of x axis data
                        for (int i = 0; i < maxX; i++) {
                            LOGD(TAG, "yVals original value(Pa) is " + String.valueOf(dataList.get(i)));
                            // Sample i becomes an Entry at x-index i, and i as a string becomes
                            // its x label, so both lists always have maxX items.
                            float data = (dataList.get(i) * Pa_To_mmHg) / 10;
                            yVals.add(new Entry(data, i)); // mmHg/10
                            LOGD(TAG, "Pa_To_mmHG is " + Pa_To_mmHg);
                            LOGD(TAG, "yVals value(mmHg) is " + dataList.get(i) * Pa_To_mmHg);
                            xVals.add(String.valueOf(i));
                        }

                        LOGD(TAG, "total data number is " + maxX);

                        // create a dataset and give it a type
                        LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
                        set1.setColor(Color.BLACK);
                        set1.setLineWidth(1);
                        set1.setDrawCircles(false);
                        set1.setDrawValues(false);

                        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                        dataSets.add(set1); // add the datasets

                        // create a data object with the datasets
                        LineData data = new LineData(xVals, dataSets);

                        // set data
                        mLineChartView.setData(data);

                        // Equals the sample cap, so every plotted point fits in view at once.
                        mLineChartView.setVisibleXRangeMaximum(MAX_AXISX_NUMBER);
                    }
                }
            } else {
                LOGD(TAG, "Debug off, Waveform graph hide");
                mLineChartView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Types with no standards get a fixed blue; otherwise HealthResultUtils maps the value to a
     * color.
     */
    public void setTextViewColor(TextView textView, double value, HealthResultUtils.HEALTH_DATA_TYPE dataType) {
        LOGD(TAG, "dataType Standards = " + dataType.getStandards());
        // If no health normal value standards, set default color
        if (dataType.getStandards() == null) {
            textView.setTextColor(mContext.getResources().getColor(R.color.colorBlueType2));
        } else {
            textView.setTextColor(HealthResultUtils.getColorOfValue(value, dataType));
        }
    }

    /**
     * Resource ids are positive, so 0 or a negative id hides the icon instead of loading it.
     */
    public void setIcon(ImageView iconView, int iconId) {
        if (iconId > 0) {
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

    }
}

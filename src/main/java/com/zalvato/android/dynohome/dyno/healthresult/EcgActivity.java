/*
 * Shows a full-screen trace from a double array passed in the launching intent. The array is
 * copied into a list and handed to a ChartView in grid mode (status 2), and a close control
 * finishes the activity.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EcgActivity extends BaseActivity {

    @BindView(R.id.qrs_data_img)
    ChartView qrsDataImg;
    @BindView(R.id.close_lay)
    LinearLayout closeLay;
    private List<Double> ecgDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_result_ecg);
        ButterKnife.bind(this);

        closeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        int w_screen = MainApplication.width;
        int h_screen = MainApplication.height;
        // The chart gets fixed sizes of four screen heights wide and one screen width high, the
        // exact kind of layout size that ChartView's onMeasure expects.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(h_screen * 4, w_screen);
        qrsDataImg.setLayoutParams(layoutParams);
        ecgDatas = new ArrayList<>();
        // The "data" extra must be present; without it the array is null and reading its length
        // throws.
        double[] qrsData = getIntent().getDoubleArrayExtra("data");
        for (int i = 0; i < qrsData.length; i++) {
            ecgDatas.add(qrsData[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The context must be set before setData, because its invalidate leads to onDraw reading
        // colours through it. On later resumes the list is already padded, so setData adds
        // nothing.
        qrsDataImg.setContext(this);
        qrsDataImg.setData(ecgDatas, 2);
    }
}

/*
 * Shows a statistics screen with a round total-progress view and four horizontal bars, filled from
 * intent extras written by putArguments. onCreate binds the layout views, reads the extras into
 * fields, labels each bar row and sets its percent text. It then resizes each bar's foreground
 * image to the share of the track width given by its value. The back icon and the back key both
 * just finish the activity.
 */
package com.zalvato.android.dynohome.dyno.timeline.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.ui.capture.DetailValueRoundView;

public class TimelineStatisticsActivity extends BaseActivity {
    /////////////////////////////////////////////////////////////////////////////////////////
    // Variables

    public static final String TOTAL_PROGRESS = "total_progress";
    public static final String SCAN_PROGRESS = "scan_progress";
    public static final String FOOD_PROGRESS = "food_progress";
    public static final String SPORTS_PROGRESS = "sports_progress";
    public static final String LIFE_PROGRESS = "life_progress";
    public static final String SCAN_VISIBLE = "scan_visible";
    public static final String FOOD_VISIBLE = "food_visible";
    public static final String SPORTS_VISIBLE = "sports_visible";
    public static final String LIFE_VISIBLE = "life_visible";
    public static final String DATE = "date";

    /**
     * Per-row value texts and bar images, looked up inside each row container in onCreate rather
     * than bound by ButterKnife.
     */
    TextView mHealthScanValue;
    ImageView mHealthScanFg;
    TextView mFoodValue;
    ImageView mFoodFg;
    TextView mSportValue;
    ImageView mSportFg;
    TextView mLifeValue;
    ImageView mLifeFg;
    /**
     * Percent values from the extras, 0 when absent.
     */
    int mTotal = 0;
    int mScan = 0;
    int mFood = 0;
    int mSports = 0;
    int mLife = 0;
    /**
     * Visibility flags from the extras, true when absent.
     */
    boolean mScanVisible = true;
    boolean mFoodVisible = true;
    boolean mSportsVisible = true;
    boolean mLifeVisible = true;
    String mDate = null;


    /**
     * Full track width in pixels, read once from the health scan bar's layout params and used as
     * the 100% width for all four bars.
     */
    private int mProgressBarWidth = 0;

    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.icon_left)
    ImageView ivIconLeft;
    @BindView(R.id.text_middle)
    TextView tvMiddle;

    @BindView(R.id.total_progress)
    DetailValueRoundView mTotalProgress;
    @BindView(R.id.progress_value)
    TextView mTotalValue;
    @BindView(R.id.time)
    TextView mTime;

    @BindView(R.id.progress_health_scan)
    LinearLayout mProgressHealthScan;
    @BindView(R.id.progress_food)
    LinearLayout mProgressFood;
    @BindView(R.id.progress_sport)
    LinearLayout mProgressSport;
    @BindView(R.id.progress_life)
    LinearLayout mProgressLife;


    /////////////////////////////////////////////////////////////////////////////////////////
    // Life cycle related

    public static void putArguments(Intent intent, int total, int check, int food, int zeehome,
                                    int life, boolean hasCheck, boolean hasFood, boolean hasZeehome, boolean hasLife, String date) {
        // Writes every value onCreate reads; the check, zeehome, hasCheck and hasZeehome arguments
        // go under the scan and sports keys.
        intent.putExtra(TimelineStatisticsActivity.TOTAL_PROGRESS, total);
        intent.putExtra(TimelineStatisticsActivity.SCAN_PROGRESS, check);
        intent.putExtra(TimelineStatisticsActivity.FOOD_PROGRESS, food);
        intent.putExtra(TimelineStatisticsActivity.SPORTS_PROGRESS, zeehome);
        intent.putExtra(TimelineStatisticsActivity.LIFE_PROGRESS, life);
        intent.putExtra(TimelineStatisticsActivity.SCAN_VISIBLE, hasCheck);
        intent.putExtra(TimelineStatisticsActivity.FOOD_VISIBLE, hasFood);
        intent.putExtra(TimelineStatisticsActivity.SPORTS_VISIBLE, hasZeehome);
        intent.putExtra(TimelineStatisticsActivity.LIFE_VISIBLE, hasLife);
        intent.putExtra(TimelineStatisticsActivity.DATE, date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.time_line_statistics_act);
        // Binding must follow setContentView, since the binder finds views in the layout just
        // inflated.
        ButterKnife.bind(this);

        Intent data = getIntent();
        // Each missing extra keeps the default given here: 0 for percentages, true for visibility
        // flags.
        if (data != null) {
            mTotal = data.getIntExtra(TOTAL_PROGRESS, 0);
            mScan = data.getIntExtra(SCAN_PROGRESS, 0);
            mFood = data.getIntExtra(FOOD_PROGRESS, 0);
            mSports = data.getIntExtra(SPORTS_PROGRESS, 0);
            mLife = data.getIntExtra(LIFE_PROGRESS, 0);
            mScanVisible = data.getBooleanExtra(SCAN_VISIBLE, true);
            mFoodVisible = data.getBooleanExtra(FOOD_VISIBLE, true);
            mSportsVisible = data.getBooleanExtra(SPORTS_VISIBLE, true);
            mLifeVisible = data.getBooleanExtra(LIFE_VISIBLE, true);
            mDate = data.getStringExtra(DATE);
        }

        ivIconLeft.setVisibility(View.VISIBLE);
        ivIconLeft.setImageResource(R.drawable.common_icon_back);
        // The back icon's button closes the screen the same way as onBackPressed.
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvMiddle.setVisibility(View.VISIBLE);
        tvMiddle.setText(getString(R.string.statistics_total_progress));

        // Without a date the time text keeps whatever the layout sets.
        if (mDate != null)
            mTime.setText(mDate);


        // Each row layout repeats the same child ids, so lookups go through the row container to
        // reach that row's views; ivIcon and tvTitle are reused for the next rows.
        ImageView ivIcon = (ImageView) mProgressHealthScan.findViewById(R.id.progress_icon);
        TextView tvTitle = (TextView) mProgressHealthScan.findViewById(R.id.progress_title);
        ivIcon.setImageResource(R.drawable.scan_icon);
        tvTitle.setText(getString(R.string.statistics_health_scan));
        mHealthScanValue = (TextView) mProgressHealthScan.findViewById(R.id.progress_value);
        // Values are shown as given with a percent sign, so 45 becomes 45%, with no clamping.
        mHealthScanValue.setText(mScan + "%");
        mHealthScanFg = (ImageView) mProgressHealthScan.findViewById(R.id.progress_bar_fg);
        mHealthScanFg.setImageResource(R.drawable.time_line_statistics_progress_bar_health_scan);

        ivIcon = (ImageView) mProgressFood.findViewById(R.id.progress_icon);
        tvTitle = (TextView) mProgressFood.findViewById(R.id.progress_title);
        ivIcon.setImageResource(R.drawable.food_icon);
        tvTitle.setText(getString(R.string.statistics_food));
        mFoodValue = (TextView) mProgressFood.findViewById(R.id.progress_value);
        mFoodValue.setText(mFood + "%");
        mFoodFg = (ImageView) mProgressFood.findViewById(R.id.progress_bar_fg);
        mFoodFg.setImageResource(R.drawable.time_line_statistics_progress_bar_food);

        ivIcon = (ImageView) mProgressSport.findViewById(R.id.progress_icon);
        tvTitle = (TextView) mProgressSport.findViewById(R.id.progress_title);
        ivIcon.setImageResource(R.drawable.fitness_icon);
        tvTitle.setText(getString(R.string.statistics_sports));
        mSportValue = (TextView) mProgressSport.findViewById(R.id.progress_value);
        mSportValue.setText(mSports + "%");
        mSportFg = (ImageView) mProgressSport.findViewById(R.id.progress_bar_fg);
        mSportFg.setImageResource(R.drawable.time_line_statistics_progress_bar_sport);

        ivIcon = (ImageView) mProgressLife.findViewById(R.id.progress_icon);
        tvTitle = (TextView) mProgressLife.findViewById(R.id.progress_title);
        ivIcon.setImageResource(R.drawable.life_icon);
        tvTitle.setText(getString(R.string.statistics_life));
        mLifeValue = (TextView) mProgressLife.findViewById(R.id.progress_value);
        mLifeValue.setText(mLife + "%");
        mLifeFg = (ImageView) mProgressLife.findViewById(R.id.progress_bar_fg);
        mLifeFg.setImageResource(R.drawable.time_line_statistics_progress_bar_life);

        mTotalProgress.setProgress(mTotal);
        mTotalProgress.setStartAngle(270);
        mTotalProgress.setSweepAngle(360);

        // Four colours passed to the round view in this order.
        int[] shaderColors = { getResources().getColor(R.color.colorRed),
                                getResources().getColor(R.color.colorYellow),
                                getResources().getColor(R.color.colorGreen),
                                getResources().getColor(R.color.colorBlueDeep)};
        mTotalProgress.setShaderColors(shaderColors);
        mTotalValue.setText(mTotal + "%");
        // Read from layout params before any layout pass, so this is the width declared in the
        // layout; it must be a fixed size for the scaling below to give pixel widths.
        mProgressBarWidth = mHealthScanFg.getLayoutParams().width;
        updateProgress(mHealthScanFg, mScan);
        updateProgress(mFoodFg, mFood);
        updateProgress(mSportFg, mSports);
        updateProgress(mLifeFg, mLife);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, the same as the back icon.
        mProgressBarWidth = mHealthScanFg.getMeasuredWidth();
        finish();
    }

    /**
     * Sets the bar's width to val percent of mProgressBarWidth, truncated to int; for a 300 px
     * track, val 45 gives 45 / 100 * 300 = 135 px. Values above 100 give a bar wider than the
     * track.
     */
    private void updateProgress(ImageView imageView, int val) {
        int width = (int)((float)val * 1.0f / 100.0f * mProgressBarWidth);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        imageView.setLayoutParams(params);
    }

}

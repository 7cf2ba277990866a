/*
 * Renders one health-result row: a left ring with a numeric score, a right ring with a letter
 * grade, a reward count and a month/day date, or a no-data panel when the item carries no health
 * data. The constructor binds the views first and then wires three tappable areas to full-screen
 * info dialogs. Each refresh call passes the item's entity to updateDate, updateScoreAndGrade and
 * updateReward. updateSBPAndDBP reuses the same two rings and text pairs to show systolic and
 * diastolic pressure instead. A color or label keeps whatever the last update call wrote until
 * another call overwrites it.
 */
package com.zalvato.android.dynohome.dyno.results.viewholder;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthResultListItemEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.CommonDialogFullscreen;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.OperationCallback;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.util.ArrayList;
import java.util.Date;

public class HealthScoreViewHolder extends BaseViewHolder<HealthResultListItemEntity, OperationCallback> {
    @BindView(R.id.tv_no_data)
    TextView mNoDataText;

    @BindView(R.id.tv_score)
    TextView mTvScore;

    @BindView(R.id.tv_grade)
    TextView mTvGrade;

    /**
     * Left ring, filled from the score, or from systolic pressure in blood-pressure mode.
     */
    @BindView(R.id.roundprogressbarleft)
    RoundProgressView mRoundProgressViewLeft;

    /**
     * Right ring, filled from the grade letter, or from diastolic pressure in blood-pressure mode.
     */
    @BindView(R.id.roundprogressbarright)
    RoundProgressView mRoundProgressViewRight;

    /**
     * Panel that refresh shows in the no-data state and sets INVISIBLE, keeping its space, when
     * data is present.
     */
    @BindView(R.id.no_data_lay)
    LinearLayout mTvNoData;

    /**
     * Tapping this row opens the rewards explanation dialog; mTvReward inside it shows the count.
     */
    @BindView(R.id.reward_ray)
    LinearLayout rewardRay;

    @BindView(R.id.tv_reward)
    TextView mTvReward;

    /**
     * Shows the entity's end time, or today's date when there is no entity, as a two-digit
     * month/day.
     */
    @BindView(R.id.date_text_view)
    TextView mTvDate;

    /**
     * Label beside the score; updateSBPAndDBP switches it to the systolic label, and it always
     * takes the same color as the left ring.
     */
    @BindView(R.id.tv_score_text)
    TextView mTvScoreText;

    /**
     * Label beside the grade; updateSBPAndDBP switches it to the diastolic label, and it is
     * colored along with the right ring.
     */
    @BindView(R.id.tv_grade_text)
    TextView mTvGradeText;

    /**
     * Tappable score area that opens the score explanation dialog; it is hidden together with
     * mLayoutGrade in the no-data state.
     */
    @BindView(R.id.layout_score)
    LinearLayout mLayoutScore;

    @BindView(R.id.layout_grade)
    LinearLayout mLayoutGrade;

    /**
     * Blood-pressure unit text; refresh hides it in both of its branches.
     */
    @BindView(R.id.bp_unit)
    TextView mTvBPUnit;

    public HealthScoreViewHolder(ViewGroup viewGroup, OperationCallback callback) {
        super(R.layout.health_score_view_holder, viewGroup, callback);
        ButterKnife.bind(this, itemView);

        // Each of the three handlers builds a CommonDialogFullscreen with a title, body text and a
        // single OK button whose callback only dismisses it.
        mLayoutScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialogFullscreen dialog_ok = new CommonDialogFullscreen(mContext, R.style.dialog, mContext.getString(R.string.home_health_score_dialog_content), new CommonDialogFullscreen.OnCloseListener() {
                    @Override
                    public void onSingleClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setTitle(mContext.getString(R.string.home_health_score_dialog_title)).setSingleButton(mContext.getString(R.string.common_dialog_button_ok));

                dialog_ok.show();
                // The window is resized only after show(). Its width is the full app width from
                // MainApplication, and its height is the app height minus 20 dp, converted to
                // pixels by SizeUtils.
                WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                lp.width = MainApplication.width;
                lp.height = MainApplication.height - SizeUtils.dip2px(mContext, 20f);
                dialog_ok.getWindow().setAttributes(lp);

            }
        });

        mLayoutGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialogFullscreen dialog_ok = new CommonDialogFullscreen(mContext, R.style.dialog, mContext.getString(R.string.health_result_grade_content), new CommonDialogFullscreen.OnCloseListener() {
                    @Override
                    public void onSingleClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setTitle(mContext.getString(R.string.health_result_scale_grade)).setSingleButton(mContext.getString(R.string.common_dialog_button_ok));

                dialog_ok.show();
                WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                lp.width = MainApplication.width;
                lp.height = MainApplication.height - SizeUtils.dip2px(mContext, 20f);
                dialog_ok.getWindow().setAttributes(lp);
            }

        });

        rewardRay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialogFullscreen dialog_ok = new CommonDialogFullscreen(mContext, R.style.dialog, mContext.getString(R.string.home_health_rewards_dialog_content), new CommonDialogFullscreen.OnCloseListener() {
                    @Override
                    public void onSingleClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setTitle(mContext.getString(R.string.home_health_rewards_dialog_title)).setSingleButton(mContext.getString(R.string.common_dialog_button_ok));

                dialog_ok.show();
                WindowManager.LayoutParams lp = dialog_ok.getWindow().getAttributes();
                lp.width = MainApplication.width;
                lp.height = MainApplication.height - SizeUtils.dip2px(mContext, 20f);
                dialog_ok.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Chooses the data state only when both the item and its entity are non-null. Otherwise it
     * switches to the no-data panel and hides the score and grade areas with INVISIBLE, so the row
     * keeps its layout size.
     */
    @Override
    public void refresh(HealthResultListItemEntity item) {
        if (item != null && item.getHealthDataEntity()!=null) {
            mTvNoData.setVisibility(View.INVISIBLE);
            mLayoutScore.setVisibility(View.VISIBLE);
            mLayoutGrade.setVisibility(View.VISIBLE);
            updateDate(item.getHealthDataEntity());
            mTvBPUnit.setVisibility(View.INVISIBLE);
            updateScoreAndGrade(item.getHealthDataEntity().getHealthScore(), item.getHealthDataEntity().getHealthGrade());
            updateReward(item.getHealthDataEntity().getHealthReward());
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
            mLayoutScore.setVisibility(View.INVISIBLE);
            mLayoutGrade.setVisibility(View.INVISIBLE);
            mTvBPUnit.setVisibility(View.INVISIBLE);
            // In this branch the expression always yields null, since either the item or its
            // entity is null, so updateDate falls back to today's date.
            updateDate(item != null ? item.getHealthDataEntity() : null);
        }
    }

    /**
     * Fills both rings from a numeric score and a letter grade. Ring text size and an 8 dp stroke
     * are set first, so they apply even on the early return below.
     */
    public void updateScoreAndGrade(int score, String grade) {
        LogUtils.LOGD(TAG,"update score to " + score + " and grade to " + grade);
        mTvScore.setText(String.valueOf(score));
        mTvGrade.setText(grade);
        float progressGrade = 0;

        mRoundProgressViewLeft.setTextSize(100);
        mRoundProgressViewLeft.setRoundWidth(SizeUtils.dip2px(mContext, 8f));
        mRoundProgressViewRight.setTextSize(100);
        mRoundProgressViewRight.setRoundWidth(SizeUtils.dip2px(mContext, 8f));

        // A negative score, or a null or empty grade, zeroes both rings and shows "0" in both
        // texts, leaving every color as it was.
        if (score < 0 || grade == null || grade.length() == 0) {
            mRoundProgressViewLeft.setProgress(0);
            mTvScore.setText("0");
            mRoundProgressViewRight.setProgress(0);
            mTvGrade.setText("0");
            return;
        }
        // Score bands pick one color for the ring and both score texts: 85 and above is green, 65
        // to 84 is orange, and 0 to 64 is red. For example, a score of 70 shows an orange ring
        // filled to 70.
        if (score >= 85) {
            mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
        } else if (score >= 65) {
            mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
        } else if (score >= 0) {
            mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorRedCaution));
            mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
            mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
        }

        // The ring gets the raw score, unchanged.
        mRoundProgressViewLeft.setProgress(score);

        // Each grade letter maps to a fill and a color: A 100 and B 80 in green, C 60 and D 40 in
        // orange, E 20 in red. For example, "C" fills the right ring to 60 in orange. Matching is
        // exact and case-sensitive, so any other non-empty string leaves the fill at 0 and the
        // right-side colors unchanged.
        if (grade.equals("A")) {
            progressGrade = 100;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
        } else if (grade.equals("B")) {
            progressGrade = 80;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
        } else if (grade.equals("C")) {
            progressGrade = 60;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
        } else if (grade.equals("D")) {
            progressGrade = 40;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
        } else if (grade.equals("E")) {
            progressGrade = 20;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorRedCaution));
            mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
            mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
        }

        mRoundProgressViewRight.setProgress(progressGrade);
    }

    /**
     * Shows the reward as text; zero or any negative value is shown as "0".
     */
    public void updateReward(int reward) {
        if (reward > 0) {
            mTvReward.setText(String.valueOf(reward));
        } else {
            mTvReward.setText("0");
        }
    }

    /**
     * Formats a date as "MM/dd". It uses the entity's end time, read as milliseconds by the Date
     * constructor, or the current time when entity is null.
     */
    public void updateDate(HealthDataEntity entity) {
        String tDate;

        if (entity != null) {
            tDate = DateFormatUtils.getSpecificDate(new Date(entity.getEndTime()), "MM/dd");
            mTvDate.setText(tDate);
        } else {
            tDate = DateFormatUtils.getSpecificDate(new Date(), "MM/dd");
            mTvDate.setText(tDate);
        }
    }

    /**
     * Switches the holder to blood-pressure mode: it relabels both text pairs as systolic and
     * diastolic, writes the raw values, and styles the rings as updateScoreAndGrade does. Each
     * side is then filled and colored from its own standards list, and that side is skipped when
     * its list is null or empty.
     */
    public void updateSBPAndDBP(int sbp, int dbp) {
        mTvScoreText.setText(R.string.bp_sbp);
        mTvScore.setText(String.valueOf(sbp));
        mTvGradeText.setText(R.string.bp_dbp);
        mTvGrade.setText(String.valueOf(dbp));

        mRoundProgressViewLeft.setTextSize(100);
        mRoundProgressViewLeft.setRoundWidth(SizeUtils.dip2px(mContext, 8f));
        mRoundProgressViewRight.setTextSize(100);
        mRoundProgressViewRight.setRoundWidth(SizeUtils.dip2px(mContext, 8f));

        ArrayList<Float> standards = HealthResultUtils.HEALTH_DATA_TYPE.SYSTOLIC.getStandards();
        if(standards != null && standards.size() != 0) {

            // The fill is the value's position between the first and sixth standard, as a
            // percentage truncated by the int cast. For example, with 90 and 190 in those slots,
            // sbp 140 gives (140 - 90) / 100 * 100 = 50. Indices 0 to 5 are read, so the list
            // needs at least six entries, and a negative result is raised to 0.
            int progressScore = (int) ((sbp - standards.get(0)) / (standards.get(5) - standards.get(0)) * 100);
            if(progressScore < 0) progressScore = 0;
            mRoundProgressViewLeft.setProgress(progressScore);

            // Colors treat the standards as ascending thresholds. A value below index 1 or at or
            // above index 4 is red. A value below index 2 or at or above index 3 is orange.
            // Anything from index 2 up to, but not including, index 3 is green.
            if (sbp >= standards.get(4) || sbp < standards.get(1)) {
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
            } else if (sbp >= standards.get(3) || sbp < standards.get(2)) {
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            } else {
                mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvScoreText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvScore.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            }
        }
        // The diastolic side repeats the same fill formula and color bands against the DIASTOLIC
        // standards.
        standards = HealthResultUtils.HEALTH_DATA_TYPE.DIASTOLIC.getStandards();
        if(standards != null && standards.size() != 0) {
            int progressGrade = (int) ((dbp - standards.get(0)) / (standards.get(5) - standards.get(0)) * 100);
            mRoundProgressViewRight.setProgress(progressGrade);

            if (dbp >= standards.get(4) || dbp < standards.get(1)) {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
            } else if (dbp >= standards.get(3) || dbp < standards.get(2)) {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
            } else {
                mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvGradeText.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
                mTvGrade.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
            }
        }
    }
}

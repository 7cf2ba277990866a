/*
 * Renders the health result card of a timeline item: a score ring and a grade ring with their
 * labels, a reward count, and six small status icons for ECG, PPG, blood pressure, respiration,
 * oral gas and temperature. initView must run before refreshUI, because it finds the views in
 * mSubView and builds the tables that map each icon position to its drawables. refreshUI reads the
 * HealthDataEntity from mData. updateHealthData sets the score and grade, then asks the callback
 * for each measure's status and lets updateIcons turn that status into one icon. The reward is
 * written last from the same entity.
 */
package com.zalvato.android.dynohome.dyno.timeline.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.timeline.entity.HealthResultTaskEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.lang.reflect.Array;

public class HealthResultView extends BaseBodyView<HealthResultTaskEntity> {
    ImageView mLeftUpIcon;
    ImageView mLeftIcon;
    ImageView mLeftDownIcon;
    ImageView mRightUpIcon;
    ImageView mRightIcon;
    ImageView mRightDownIcon;
    RoundProgressView mRoundProgressViewLeft;
    RoundProgressView mRoundProgressViewRight;
    TextView mScore;
    TextView mGrade;
    TextView mReward;

    /**
     * Indexed by Position ordinal and filled in initView.
     */
    ImageView[] mIcons;
    /**
     * One row per Position ordinal and one column per status, each cell a drawable id; updateIcons
     * reads a cell by position and status ordinal.
     */
    int[][] mIconResources;

    /**
     * Latest status for each measure, stored by updateHealthData on each refresh; this class reads
     * only their ordinals, right after setting them.
     */
    HealthResultUtils.STATUS mECGStatus = null;
    HealthResultUtils.STATUS mPPGStatus = null;
    HealthResultUtils.STATUS mBPStatus = null;
    HealthResultUtils.STATUS mRESPStatus = null;
    HealthResultUtils.STATUS mGASStatus = null;
    HealthResultUtils.STATUS mTEMPStatus = null;

    /******************************************************************************************
     * Icon position definition
     ******************************************************************************************/
    enum Position {
        /**
         * The order of these constants fixes each icon's array index. NUM is not a position but
         * the count, so its ordinal, 6, sizes the arrays.
         */
        LEFT_UP,
        LEFT,
        LEFT_DOWN,
        RIGHT_UP,
        RIGHT,
        RIGHT_DOWN,
        NUM
    };

    /**
     * Drawable ids for each position, each array in normal, warning, caution, none order.
     */
    int[] mLeftUpIconResource;
    int[] mLeftIconResource;
    int[] mLeftDownIconResource;
    int[] mRightUpIconResource;
    int[] mRightIconResource;
    int[] mRightDownIconResource;

    public HealthResultView(ViewGroup parent, ViewHolderCallback callback) {
        super(parent, callback);
    }

    @Override
    public int getSubLayoutResId() {
        return R.layout.time_line_health_result_layout;
    }

    @Override
    public void initView() {
        // Six slots, one for each real Position.
        mIcons = new ImageView[Position.NUM.ordinal()];

        int[] param = {Position.NUM.ordinal(), HealthResultUtils.STATUS.NUM.ordinal()};
        // Builds a NUM by STATUS.NUM int array. Each inner array made here is replaced below by a
        // per-position table, so the real row length is the four entries listed in each table.
        mIconResources = (int[][]) Array.newInstance(int.class, param);
        // Entries follow the order normal, warning, caution, none. updateIcons picks a column by
        // the STATUS.NORMAL, WARNING or CAUTION ordinal, so this order has to match the order of
        // those STATUS constants.
        mLeftUpIconResource = new int[]{
                R.drawable.ecg_normal_small,
                R.drawable.ecg_warning_small,
                R.drawable.ecg_caution_small,
                R.drawable.ecg_none_small,
        };

        mLeftIconResource = new int[]{
                R.drawable.ppg_normal_small,
                R.drawable.ppg_warning_small,
                R.drawable.ppg_caution_small,
                R.drawable.ppg_none_small,
        };

        mLeftDownIconResource = new int[]{
                R.drawable.bp_normal_small,
                R.drawable.bp_warning_small,
                R.drawable.bp_caution_small,
                R.drawable.bp_none_small,
        };

        mRightUpIconResource = new int[]{
                R.drawable.resp_normal_small,
                R.drawable.resp_warning_small,
                R.drawable.resp_caution_small,
                R.drawable.resp_none_small,
        };

        mRightIconResource = new int[]{
                R.drawable.oral_gas_normal_small,
                R.drawable.oral_gas_warning_small,
                R.drawable.oral_gas_caution_small,
                R.drawable.oral_gas_none_small,
        };

        mRightDownIconResource = new int[]{
                R.drawable.temp_normal_small,
                R.drawable.temp_warning_small,
                R.drawable.temp_caution_small,
                R.drawable.temp_none_small,
        };

        // findViewById returns null for an id missing from mSubView, and that shows up only when
        // the field is used later.
        mLeftUpIcon = (ImageView) mSubView.findViewById(R.id.left_up_icon);
        mLeftIcon = (ImageView) mSubView.findViewById(R.id.left_icon);
        mLeftDownIcon = (ImageView) mSubView.findViewById(R.id.left_down_icon);
        mRightUpIcon = (ImageView) mSubView.findViewById(R.id.right_up_icon);
        mRightIcon = (ImageView) mSubView.findViewById(R.id.right_icon);
        mRightDownIcon = (ImageView) mSubView.findViewById(R.id.right_down_icon);
        mRoundProgressViewLeft = (RoundProgressView) mSubView.findViewById(R.id.roundprogressbarleft);
        mRoundProgressViewRight = (RoundProgressView) mSubView.findViewById(R.id.roundprogressbarright);
        mScore = (TextView) mSubView.findViewById(R.id.tt_result_score);
        mGrade = (TextView) mSubView.findViewById(R.id.tt_result_grade);
        mReward = (TextView) mSubView.findViewById(R.id.tt_result_reward);

        // Assignment order does not matter; each view lands at its own Position ordinal.
        mIcons[Position.LEFT_UP.ordinal()] = mLeftUpIcon;
        mIcons[Position.RIGHT_UP.ordinal()] = mRightUpIcon;
        mIcons[Position.LEFT_DOWN.ordinal()] = mLeftDownIcon;
        mIcons[Position.RIGHT_DOWN.ordinal()] = mRightDownIcon;
        mIcons[Position.LEFT.ordinal()] = mLeftIcon;
        mIcons[Position.RIGHT.ordinal()] = mRightIcon;

        // Each position's drawable table becomes that row of mIconResources, replacing the inner
        // array made above.
        mIconResources[Position.LEFT.ordinal()] = mLeftIconResource;
        mIconResources[Position.RIGHT.ordinal()] = mRightIconResource;
        mIconResources[Position.LEFT_UP.ordinal()] = mLeftUpIconResource;
        mIconResources[Position.RIGHT_UP.ordinal()] = mRightUpIconResource;
        mIconResources[Position.LEFT_DOWN.ordinal()] = mLeftDownIconResource;
        mIconResources[Position.RIGHT_DOWN.ordinal()] = mRightDownIconResource;
    }

    @Override
    public void refreshUI() {
        // With no health entity, nothing is updated and the card keeps its earlier content.
        if(mData.getHealthDataEntity() != null){
            updateHealthData(mData.getHealthDataEntity());
            updateReward(mData.getHealthDataEntity().getHealthReward());
        }
    }

    private void updateHealthData(HealthDataEntity healthData) {
        //Update health score and health grade
        int score = (int) HealthResultUtils.getHealthDataValue(HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_SCORE, healthData);
        String grade = healthData.getHealthGrade();

        // Score and grade are set before the icons; updateScoreAndGrade may return early, but that
        // does not stop the icon updates below.
        updateScoreAndGrade(score, grade);

        //Update ECG icons and status
        mECGStatus = mCallback.getHealthDataStatus(
                HealthResultUtils.HEALTH_DATA_TYPE.ECG, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST, healthData);
        // updateIcons compares the status's ordinal, not a measured value, with the standards; all
        // six measures use the same standards array.
        updateIcons(Position.LEFT_UP, mECGStatus.ordinal(), HealthResultUtils.getStatusStandards());

        //Update PPG icons and status
        mPPGStatus = mCallback.getHealthDataStatus(
                HealthResultUtils.HEALTH_DATA_TYPE.PPG, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST, healthData);
        updateIcons(Position.LEFT, mPPGStatus.ordinal(), HealthResultUtils.getStatusStandards());

        //Update BP icons and status
        mBPStatus = mCallback.getHealthDataStatus(
                HealthResultUtils.HEALTH_DATA_TYPE.BLOOD_PRESSURE, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST, healthData);
        updateIcons(Position.LEFT_DOWN, mBPStatus.ordinal(), HealthResultUtils.getStatusStandards());

        //Update RESP icons and status
        mRESPStatus = mCallback.getHealthDataStatus(
                HealthResultUtils.HEALTH_DATA_TYPE.RESP, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST, healthData);
        updateIcons(Position.RIGHT_UP, mRESPStatus.ordinal(), HealthResultUtils.getStatusStandards());

        //Update GAS icons and status
        mGASStatus = mCallback.getHealthDataStatus(
                HealthResultUtils.HEALTH_DATA_TYPE.ORAL_GAS, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST, healthData);
        updateIcons(Position.RIGHT, mGASStatus.ordinal(), HealthResultUtils.getStatusStandards());

        //Update TEMP icons and status
        mTEMPStatus = mCallback.getHealthDataStatus(
                HealthResultUtils.HEALTH_DATA_TYPE.ORAL_TEMPERATURE, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST, healthData);
        updateIcons(Position.RIGHT_DOWN, mTEMPStatus.ordinal(), HealthResultUtils.getStatusStandards());
    }


    /**
     * Picks one of three drawables for the icon at this position. With no standards it picks
     * caution; a status below standards[3] gets normal, below standards[4] warning, and anything
     * else caution. The none drawable is never chosen here, and standards needs at least five
     * entries.
     */
    public void updateIcons(Position position, float status, float[] standards) {
        if(standards == null) {
            //if there is no standard, we don't know how to set the status for this icon,
            //so pick one as default one first.
            LogUtils.LOGD(TAG, "standards is null, set icon to default one");
            mIcons[position.ordinal()].setImageResource(
                    mIconResources[position.ordinal()][HealthResultUtils.STATUS.CAUTION.ordinal()]);
        } else {
            // The comparisons are strict, so a status exactly equal to standards[3] shows as
            // warning, and one equal to standards[4] shows as caution.
            if(status < standards[3]) {
                //normal icon
                mIcons[position.ordinal()].setImageResource(
                        mIconResources[position.ordinal()][HealthResultUtils.STATUS.NORMAL.ordinal()]);
            } else if(status < standards[4]) {
                //warning icon
                mIcons[position.ordinal()].setImageResource(
                        mIconResources[position.ordinal()][HealthResultUtils.STATUS.WARNING.ordinal()]);
            } else {
                //caution icon
                mIcons[position.ordinal()].setImageResource(
                        mIconResources[position.ordinal()][HealthResultUtils.STATUS.CAUTION.ordinal()]);
            }
        }
    }


    /**
     * Fills both rings and their labels. The texts are written first and are replaced by dashes if
     * the input is unusable.
     */
    private void updateScoreAndGrade(int score, String grade) {
        mScore.setText(String.valueOf(score));
        mGrade.setText(grade);

        // Text size and ring width (3 dp converted to pixels for the screen density) are set again
        // on every refresh.
        mRoundProgressViewLeft.setTextSize(100);
        mRoundProgressViewLeft.setRoundWidth(SizeUtils.dip2px(mContext, 3));
        mRoundProgressViewRight.setTextSize(100);
        mRoundProgressViewRight.setRoundWidth(SizeUtils.dip2px(mContext, 3));

        // A negative score or a missing grade blanks both rings and both labels together, even
        // when the other value is valid. Colours are not reset in this case, so they keep what a
        // previous refresh set.
        if(score < 0 || grade == null || grade.length() == 0) {
            //use default value and leave the textview and progress bar empty
            mRoundProgressViewLeft.setProgress(0f);
            mScore.setText("-");
            mRoundProgressViewRight.setProgress(0f);
            mGrade.setText("-");
            return;
        }

        // Score bands: 80 and up is green, 60 to 79 orange, 0 to 59 red. A score of 72 turns the
        // ring and its text orange and fills the ring to 72.
        if(score >= 80){
            mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(
                    R.color.colorGreenNormal));
            mScore.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
        }else if(score >= 60){
            mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(
                    R.color.colorOrangeWarning));
            mScore.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
        }else if(score >= 0){
            mRoundProgressViewLeft.setRoundProgressColor(mContext.getResources().getColor(
                    R.color.colorRedCaution));
            mScore.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
        }
        mRoundProgressViewLeft.setProgress(score);

        // Grades map to fixed ring fills: A 100 and B 80 in green, C 60 and D 40 in orange, E 20
        // in red. Matching is case sensitive, so any other grade, such as a lowercase a, leaves
        // the ring at 0 with its earlier colour while the label still shows the grade text.
        int gradeProgress = 0;
        if(grade.equals("A")){
            gradeProgress = 100;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(
                    R.color.colorGreenNormal));
            mGrade.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
        }else if(grade.equals("B")){
            gradeProgress = 80;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(
                    R.color.colorGreenNormal));
            mGrade.setTextColor(mContext.getResources().getColor(R.color.colorGreenNormal));
        }else if(grade.equals("C")){
            gradeProgress = 60;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(
                    R.color.colorOrangeWarning));
            mGrade.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
        }else if(grade.equals("D")){
            gradeProgress = 40;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(
                    R.color.colorOrangeWarning));
            mGrade.setTextColor(mContext.getResources().getColor(R.color.colorOrangeWarning));
        }else if(grade.equals("E")){
            gradeProgress = 20;
            mRoundProgressViewRight.setRoundProgressColor(mContext.getResources().getColor(
                    R.color.colorRedCaution));
            mGrade.setTextColor(mContext.getResources().getColor(R.color.colorRedCaution));
        }
        mRoundProgressViewRight.setProgress(gradeProgress);
    }

    /**
     * A positive reward is shown as its number; zero or a negative value shows a dash.
     */
    public void updateReward(int reward) {
        if(reward > 0) {
            mReward.setText(String.valueOf(reward));
        }else {
            mReward.setText("-");
        }
    }
}

/*
 * Shows one health measurement as an overview screen: a score ring, a grade ring, a reward, an end
 * time and six status icons that each open a detail view. onCreateView binds the layout, fills the
 * icon and drawable tables in initUI, then renders the first entry of mHealthWrapperEntities from
 * the base class. showHealthData asks mCallback for each measurement's status and turns it into an
 * icon. The six icon click handlers share one timestamp to drop rapid repeat taps, then forward to
 * mCallback.switchHealthView. A long press on the score area shows the session ID of the entity
 * last passed to showHealthData.
 */
package com.zalvato.android.dynohome.dyno.healthresult.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.progress.RoundProgressView;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

import java.util.Date;

public class HealthResultOverViewFragment extends HealthResultFragment {

    /**
     * Slots of the 2x3 icon grid. Their ordinals index mIcons and mIconResources, and NUM's
     * ordinal, 6, is the slot count, so a new slot must be declared before NUM.
     */
    enum Position{
        LEFT_UP,
        MIDDLE_UP,
        LEFT_DOWN,
        RIGHT_UP,
        MIDDLE_DOWN,
        RIGHT_DOWN,
        NUM
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public HealthResultOverViewFragment(){
        super();
    }

    /**
     * These view fields are filled when ButterKnife.bind runs in onCreateView. They are null
     * before that and again after the binding's unbind.
     */
    @BindView(R.id.left_up_icon)
    ImageView mLeftUpIcon;
    @BindView(R.id.middle_up_icon)
    ImageView mMiddleUpIcon;
    @BindView(R.id.right_up_icon)
    ImageView mRightUpIcon;
    @BindView(R.id.left_down_icon)
    ImageView mLeftdownIcon;
    @BindView(R.id.middle_down_icon)
    ImageView mMiddleDownIcon;
    @BindView(R.id.right_down_icon)
    ImageView mRightDownIcon;
    /**
     * Icons by Position ordinal. The array is sized 6 here but filled only in initUI, so calling
     * updateIcons before onCreateView would hit null entries.
     */
    ImageView[] mIcons = new ImageView[Position.NUM.ordinal()];

    @BindView(R.id.roundprogressbarleft)
    RoundProgressView mRoundProgressViewLeft;
    @BindView(R.id.roundprogressbarright)
    RoundProgressView mRoundProgressViewRight;

    @BindView(R.id.tt_result_score)
    TextView mScore;
    @BindView(R.id.tt_result_grade)
    TextView mGrade;
    @BindView(R.id.tt_result_reward)
    TextView mReward;
    @BindView(R.id.text_view_time)
    TextView mTime;

    /**
     * Drawable IDs indexed [Position ordinal][STATUS ordinal]. initUI replaces the rows allocated
     * here with the per-slot arrays below, so the entries in each array must follow STATUS's
     * declaration order.
     */
    int[][] mIconResources = new int[Position.NUM.ordinal()][HealthResultUtils.STATUS.NUM.ordinal()];
    /**
     * This row has four entries. The other five rows hold three, so they can only be indexed with
     * ordinals 0 to 2.
     */
    int[] mLeftUpIconResource = {
            R.drawable.health_result_icon_ecg_normal,
            R.drawable.health_result_icon_ecg_warning,
            R.drawable.health_result_icon_ecg_caution,
            R.drawable.health_result_icon_ecg_none
    };
    int[] mMiddleUpIconResource = {
            R.drawable.health_result_icon_ppg_normal,
            R.drawable.health_result_icon_ppg_warning,
            R.drawable.health_result_icon_ppg_caution,
    };
    int[] mRightUpIconResource = {
            R.drawable.health_result_icon_bp_normal,
            R.drawable.health_result_icon_bp_warning,
            R.drawable.health_result_icon_bp_caution,
    };
    int[] mLeftDownIconResource = {
            R.drawable.health_result_icon_resp_normal,
            R.drawable.health_result_icon_resp_warning,
            R.drawable.health_result_icon_resp_caution,
    };
    int[] mMiddleDownIconResource = {
            R.drawable.health_result_icon_oral_gas_normal,
            R.drawable.health_result_icon_oral_gas_warning,
            R.drawable.health_result_icon_oral_gas_caution,
    };
    int[] mRightDownIconResource = {
            R.drawable.health_result_icon_temp_normal,
            R.drawable.health_result_icon_temp_warning,
            R.drawable.health_result_icon_temp_caution,
    };

    /**
     * Last status mCallback returned for each of the six measurements, written by showHealthData.
     */
    HealthResultUtils.STATUS mECGStatus = null;
    HealthResultUtils.STATUS mPPGStatus = null;
    HealthResultUtils.STATUS mBPStatus = null;
    HealthResultUtils.STATUS mRESPStatus = null;
    HealthResultUtils.STATUS mGASStatus = null;
    HealthResultUtils.STATUS mTEMPStatus = null;

    /**
     * Entity most recently passed to showHealthData; the long-press dialog reads its session ID.
     */
    HealthDataEntity mHealthDataEntity = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.health_result_overview_frag, container, false);
        ButterKnife.bind(this, v);
        // initUI must follow bind, because it copies the bound icon views into mIcons.
        initUI();
        // Only the first wrapper is rendered; a null or empty list leaves the bound views as the
        // layout defines them.
        if(mHealthWrapperEntities != null && mHealthWrapperEntities.size() != 0) {
            HealthWrapperEntity healthWrapperEntity = mHealthWrapperEntities.get(0);
            showHealthData(healthWrapperEntity.getHealthDataEntity(), null, null);
            int score = (int)HealthResultUtils.getHealthDataValue(HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_SCORE, healthWrapperEntity.getHealthDataEntity());
            // showHealthData already sets score and grade but returns early when mCallback is
            // null, so this call still fills them in that case.
            updateScoreAndGrade(score, healthWrapperEntity.getHealthDataEntity().getHealthGrade());
            updateReward(healthWrapperEntity.getHealthDataEntity().getHealthReward());
            updateTime(healthWrapperEntity.getHealthDataEntity());

        }else{
            LogUtils.LOGE(TAG, "Can't find argument for this fragment");
        }

        return v;
    }

    /**
     * Stores the entity, redraws score and grade, then fetches the status of ECG, PPG, blood
     * pressure, respiration, oral gas and oral temperature in turn and sets the matching grid
     * icon. It returns without changes when the entity or mCallback is null. Each status's ordinal
     * is passed to updateIcons as the value compared against the thresholds.
     */
    public void showHealthData(HealthDataEntity healthDataEntity, HealthResultUtils.HEALTH_DATA_TYPE type, HealthResultUtils.PAGE_TYPE page){
        if(healthDataEntity == null || mCallback == null) {
            return;
        }
        mHealthDataEntity = healthDataEntity;

        // When the value has a fraction, the int cast drops it; 79.9 becomes 79 and is coloured as
        // the 60 to 79 band.
        int score = (int)HealthResultUtils.getHealthDataValue(HealthResultUtils.HEALTH_DATA_TYPE.HEALTH_SCORE, healthDataEntity);
        updateScoreAndGrade(score, healthDataEntity.getHealthGrade());

        mECGStatus = mCallback.getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE.ECG,
                HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST,
                healthDataEntity);
        updateIcons(Position.LEFT_UP, mECGStatus.ordinal(), HealthResultUtils.getStatusStandards());
        mPPGStatus = mCallback.getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE.PPG,
                HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST,
                healthDataEntity);
        updateIcons(Position.MIDDLE_UP, mPPGStatus.ordinal(), HealthResultUtils.getStatusStandards());
        mBPStatus = mCallback.getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE.BLOOD_PRESSURE,
                HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST,
                healthDataEntity);
        updateIcons(Position.RIGHT_UP, mBPStatus.ordinal(), HealthResultUtils.getStatusStandards());
        mRESPStatus = mCallback.getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE.RESP,
                HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST,
                healthDataEntity);
        updateIcons(Position.LEFT_DOWN, mRESPStatus.ordinal(), HealthResultUtils.getStatusStandards());
        mGASStatus = mCallback.getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE.ORAL_GAS,
                HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST,
                healthDataEntity);
        updateIcons(Position.MIDDLE_DOWN, mGASStatus.ordinal(), HealthResultUtils.getStatusStandards());
        mTEMPStatus = mCallback.getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE.ORAL_TEMPERATURE,
                HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST,
                healthDataEntity);
        updateIcons(Position.RIGHT_DOWN, mTEMPStatus.ordinal(), HealthResultUtils.getStatusStandards());
    }

    /**
     * Copies the six bound icons and their drawable rows into the Position-indexed tables. The
     * order of these assignments does not matter, but each slot must get the view and the row of
     * the same measurement.
     */
    private void initUI(){
        mIcons[Position.LEFT_UP.ordinal()] = mLeftUpIcon;
        mIcons[Position.RIGHT_UP.ordinal()] = mRightUpIcon;
        mIcons[Position.LEFT_DOWN.ordinal()] = mLeftdownIcon;
        mIcons[Position.RIGHT_DOWN.ordinal()] = mRightDownIcon;
        mIcons[Position.MIDDLE_UP.ordinal()] = mMiddleUpIcon;
        mIcons[Position.MIDDLE_DOWN.ordinal()] = mMiddleDownIcon;

        mIconResources[Position.MIDDLE_UP.ordinal()] = mMiddleUpIconResource;
        mIconResources[Position.MIDDLE_DOWN.ordinal()] = mMiddleDownIconResource;
        mIconResources[Position.LEFT_UP.ordinal()] = mLeftUpIconResource;
        mIconResources[Position.RIGHT_UP.ordinal()] = mRightUpIconResource;
        mIconResources[Position.LEFT_DOWN.ordinal()] = mLeftDownIconResource;
        mIconResources[Position.RIGHT_DOWN.ordinal()] = mRightDownIconResource;
    }

    /**
     * Picks the drawable row for the slot and chooses a column by comparing status with two
     * thresholds. With no thresholds it uses the CAUTION column. standards must have at least five
     * entries, since indices 3 and 4 are read.
     */
    public void updateIcons(Position position, float status, float[] standards){
        if(standards == null) {
            LogUtils.LOGD(TAG, "standards is null, set icon to default one");
            mIcons[position.ordinal()].setImageResource(mIconResources[position.ordinal()][HealthResultUtils.STATUS.CAUTION.ordinal()]);
        }
        else {
            LogUtils.LOGD(TAG, "Update icon to status " + status);
            // Worked example: with standards[3] = 1 and standards[4] = 2, status 0 gives NORMAL,
            // status 1 gives WARNING, and status 2 or more gives CAUTION, since both tests are
            // strict.
            if(status < standards[3]) {
                mIcons[position.ordinal()].setImageResource(mIconResources[position.ordinal()][HealthResultUtils.STATUS.NORMAL.ordinal()]);
            }
            else if(status < standards[4]) {
                mIcons[position.ordinal()].setImageResource(mIconResources[position.ordinal()][HealthResultUtils.STATUS.WARNING.ordinal()]);
            }
            else {
                mIcons[position.ordinal()].setImageResource(mIconResources[position.ordinal()][HealthResultUtils.STATUS.CAUTION.ordinal()]);
            }
        }
    }

    public void updateReward(int reward) {
        // Zero and negative rewards both show "-".
        if(reward > 0) {
            mReward.setText(String.valueOf(reward));
        }else{
            mReward.setText("-");
        }
    }

    /**
     * Writes score and grade into the texts and both rings, colouring each by band. An invalid
     * pair, meaning a negative score or a null or empty grade, shows "-" and empty rings instead.
     * getActivity must be non-null, so this only works while the fragment is attached.
     */
    public void updateScoreAndGrade(int score, String grade) {
        LogUtils.LOGD(TAG, "update score to " + score + " and grade to " + grade);
        // The texts are set before validation; the invalid branch below overwrites them with "-".
        mScore.setText(String.valueOf(score));
        mGrade.setText(grade);

        mRoundProgressViewLeft.setTextSize(100);
        // The ring width is given as 8 dp and converted to pixels for the current display.
        mRoundProgressViewLeft.setRoundWidth(SizeUtils.dip2px(getActivity(), 8));
        mRoundProgressViewRight.setTextSize(100);
        mRoundProgressViewRight.setRoundWidth(SizeUtils.dip2px(getActivity(), 8));

        // Both rings are reset together even when only one of score or grade is invalid.
        if(score < 0 || grade == null || grade.length() == 0) {
            mRoundProgressViewLeft.setProgress(0);
            mScore.setText("-");
            mRoundProgressViewRight.setProgress(0);
            mGrade.setText("-");
            return;
        }

        // Score bands: 80 and up is green, 60 to 79 is orange and 0 to 59 is red. For example, 72
        // is orange and sets the left ring to 72.
        if(score >= 80) {
            mRoundProgressViewLeft.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
            mScore.setTextColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
        }
        else if(score >= 60) {
            mRoundProgressViewLeft.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
            mScore.setTextColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
        }
        else if(score >= 0){
            mRoundProgressViewLeft.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorRedCaution));
            mScore.setTextColor(getActivity().getResources().getColor(R.color.colorRedCaution));
        }
        mRoundProgressViewLeft.setProgress(score);

        // Grades map to ring values A=100, B=80, C=60, D=40 and E=20, and the comparison is
        // case-sensitive. Any other string, such as "a" or "F", leaves the value at 0 and keeps
        // whatever ring and text colour an earlier call set.
        int grade_value = 0;
        if(grade.equals("A")) {
            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
            mGrade.setTextColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
            grade_value = 100;
        }else if(grade.equals("B")) {
            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
            mGrade.setTextColor(getActivity().getResources().getColor(R.color.colorGreenNormal));
            grade_value = 80;
        }else if(grade.equals("C")) {
            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
            mGrade.setTextColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
            grade_value = 60;
        }else if(grade.equals("D")) {
            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
            mGrade.setTextColor(getActivity().getResources().getColor(R.color.colorOrangeWarning));
            grade_value = 40;
        }else if(grade.equals("E")) {
            mRoundProgressViewRight.setRoundProgressColor(getActivity().getResources().getColor(R.color.colorRedCaution));
            mGrade.setTextColor(getActivity().getResources().getColor(R.color.colorRedCaution));
            grade_value = 20;
        }
        mRoundProgressViewRight.setProgress(grade_value);
    }

    /**
     * getEndTime is passed to Date(long), so it is read as milliseconds since the epoch and
     * formatted in the device's time zone.
     */
    public void updateTime(HealthDataEntity healthDataEntity) {
        long time = healthDataEntity.getEndTime();
        String dateString = DateFormatUtils.getHourMin(new Date(time));
        mTime.setText(dateString);
    }

    /**
     * One timestamp is shared by all six icon handlers, so a tap on any icon within 300 ms of the
     * last accepted tap on any icon is ignored.
     */
    private final long CLICK_INTERVAL = 300;
    private long mClickTime = 0;

    @OnClick(R.id.left_up_icon)
    public void clickECGIcon(){
        long currentTime = System.currentTimeMillis();
        // Worked example: with the ECG tap accepted at 1000 ms, a PPG tap at 1200 ms is dropped
        // because 200 < 300, and one at 1300 ms is accepted because 300 is not below 300.
        if(currentTime - mClickTime< CLICK_INTERVAL){
            //ignore duplicate click
            return;
        }

        // The timestamp moves only on accepted taps, so a burst of ignored taps does not extend
        // the quiet period.
        mClickTime = currentTime;
        mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.ECG, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.middle_up_icon)
    public void clickPPGIcon(){
        long currentTime = System.currentTimeMillis();
        if(currentTime - mClickTime< CLICK_INTERVAL){
            //ignore duplicate click
            return;
        }
        mClickTime = currentTime;
        mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.PPG, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.right_up_icon)
    public void clickBPIcon(){
        long currentTime = System.currentTimeMillis();
        if(currentTime - mClickTime< CLICK_INTERVAL){
            //ignore duplicate click
            return;
        }
        mClickTime = currentTime;
        mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.BLOOD_PRESSURE, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.middle_down_icon)
    public void clickORALGasIcon(){
        long currentTime = System.currentTimeMillis();
        if(currentTime - mClickTime< CLICK_INTERVAL){
            //ignore duplicate click
            return;
        }
        mClickTime = currentTime;

        mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.ORAL_GAS, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.right_down_icon)
    public void clickORALTempIcon(){
        long currentTime = System.currentTimeMillis();
        if(currentTime - mClickTime< CLICK_INTERVAL){
            //ignore duplicate click
            return;
        }

        mClickTime = currentTime;
        mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.ORAL_TEMPERATURE, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }

    @OnClick(R.id.left_down_icon)
    public void clickRESPIcon() {
        long currentTime = System.currentTimeMillis();
        if(currentTime - mClickTime< CLICK_INTERVAL){
            //ignore duplicate click
            return;
        }

        mClickTime = currentTime;
        mCallback.switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE.RESP, HealthResultUtils.PAGE_TYPE.MOBILE_OVERVIEW_LIST);
    }

    @OnLongClick(R.id.layout_health_score)
    public boolean clickHealthScore(){
        // This relies on mHealthDataEntity having been set by showHealthData. A long press before
        // any data is shown is not handled.
        if(mHealthDataEntity == null) {
            return false;
        }
        // A Dismiss button with a null listener just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Session ID")
                .setMessage(mHealthDataEntity.getSessionId())
                .setPositiveButton("Dismiss", null)
                .create();
        dialog.show();
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}

/*
 * Lets the user view and change one health goal, either a low–high range or a single target, on a
 * curved slider, then saves it locally and uploads it to the cloud. onCreate binds the views and
 * starts a goal fetch. The fetch result comes back through the Handler to
 * getUpperLowerValuesForSpecialItem, which stores the current bounds as strings and calls
 * initData. initData finds the goal's row in a string-array resource, sizes the slider and calls
 * setView, which sets goalType, RATIO and the labels. After that the slider callbacks turn
 * positions back into values, and the right button uploads whatever the labels show.
 */
package com.zalvato.android.dynohome.dyno.settings.goals;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.utils.SettingsUtils.GoalType;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.RetrieveGoalsOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpDateGoalsOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GoalsListEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UpDateGoalEntity;
import com.zalvato.android.dynohome.ui.CurveView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.zalvato.android.dynohome.utils.SizeUtils;

/**
 * Implements both onSeek overloads of CurveView.OnSeekListener. The two-argument one serves range
 * goals (items 0–4) and the one-argument one serves single-target goals (items 5–14), matching the
 * setSingleButton flag chosen in setView.
 */
public class SetGoalActivity extends Activity implements CurveView.OnSeekListener {
    /**
     * Chooses the branch taken by the save button and by onSeek. setView overwrites it; if setView
     * never runs, saving falls back to the heart-rate branch.
     */
    private GoalType goalType = GoalType.GOAL_TYPE_HEART_RATE;
    /**
     * Number of slider positions per displayed unit, set by setView for each goal type, except for
     * steps, where one position is 500 units. For example, 10 for oral temperature means one
     * position is 0.1 degree. It is static, so every instance of this activity shares the last
     * value set.
     */
    private static int RATIO = 1;
    /**
     * Lowest value of the goal's scale, read from the second field of its resource row. Slider
     * positions are offsets from this value, multiplied by RATIO.
     */
    private int mMinRangeValue = 0;
    private CurveView curve_view;
    private LoadingView loadingView;
    private ImageView iv_goal, iv_leftIcon, ivIconRight, iv_arrow_down;
    private TextView tv_title, tv_min_value, tv_max_value, tv_min_value_unit, tv_goal_value, tv_level,
            tv_max_value_unit, tv_goal_value_unit, tv_middleTitle, tv_right;
    private LinearLayout ll_max_min, ll_goal;
    private Button bt_left, bt_right;
    /**
     * Remembered by setLevel so that the onSeek callbacks can re-rate the new values against the
     * same data type.
     */
    private HEALTH_DATA_TYPE data_type = HEALTH_DATA_TYPE.HR;
    /**
     * For SpO2 and visceral fat, holds the last snapped slider position, so onSeek(int) relabels
     * only when the snapped position changes.
     */
    private float mGoal = 0.0f;

    /**
     * Current bounds as text, taken from the cloud entry. They are null when the fetch failed or
     * no entry matched, and setView then uses the resource defaults instead.
     */
    private String upper_bound;
    private String lower_bound;
    /**
     * Set from the "name" intent extra. It is matched both against the localized parameter strings
     * and against the first field of each resource row, so the two must agree.
     */
    private String goal_name = "";


    /**
     * Message codes that carry the fetch outcome from the operation callback to the Handler.
     */
    private final int RETRIEVE_GOALS_SUCCESS_MSG = 0;
    private final int RETRIEVE_GOALS_FAILED_MSG = 1;


    /**
     * Created during activity construction with no Looper argument, so it runs on the thread that
     * built the activity. The fetch callbacks post here so that the loading view and labels are
     * updated from the Handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RETRIEVE_GOALS_SUCCESS_MSG:
                    loadingView.hide();
                    // On success the message carries the fetched GoalsListEntity as its obj.
                    GoalsListEntity  tempGoalsListEntity = (GoalsListEntity) msg.obj;
                    getUpperLowerValuesForSpecialItem(tempGoalsListEntity,goal_name);
                    break;
                case RETRIEVE_GOALS_FAILED_MSG:
                    loadingView.hide();
                    // Passing null makes the next step clear both bounds, so the screen falls back
                    // to the resource defaults.
                    getUpperLowerValuesForSpecialItem(null,goal_name);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Picks the GoalsEntity whose parameter string equals item_name, converts oral temperature and
     * weight into the user's chosen unit, and stores the bounds as strings. It ends in initData on
     * every path, whether or not an entity was found.
     */
    private void getUpperLowerValuesForSpecialItem(GoalsListEntity goalsListEntity,String item_name){
        GoalsEntity item=null;
        if(goalsListEntity!=null){
            if(item_name.equals(getString(R.string.param_heart_rate))) {
                if(goalsListEntity.getHeart_rate()!=null)item = goalsListEntity.getHeart_rate();
            }else if(item_name.equals(getString(R.string.param_systolic))) {
                if(goalsListEntity.getSystolic()!=null)item = goalsListEntity.getSystolic();
            }else if(item_name.equals(getString(R.string.param_diastolic))){
                if(goalsListEntity.getDiastolic()!=null)item = goalsListEntity.getDiastolic();
            }else if(item_name.equals(getString(R.string.param_resp_rate))) {
                if(goalsListEntity.getResp_rate()!=null)item = goalsListEntity.getResp_rate();
            }else if(item_name.equals(getString(R.string.param_oral_temp))){
                if(goalsListEntity.getOral_temp()!=null){
                    item = goalsListEntity.getOral_temp();
                    // Cloud temperatures are treated as Celsius. They are converted with c2f when
                    // the Fahrenheit unit is selected, and otherwise rounded to two decimals.
                    float upper_value = item.getUpper_bound();
                    float lower_value= item.getLower_bound();
                    // Reads the temperature unit preference. The same key and default are read
                    // again in setView, onSeek and the save handler, so they must stay identical
                    // everywhere.
                    String unit_temp = (String) SPUtils.get("KEY_UNITS_TEMP", "\u2103");

                    if(unit_temp.equals(getString(R.string.unit_temp_f))){
                        upper_value = SizeUtils.c2f(upper_value);
                        lower_value = SizeUtils.c2f(lower_value);
                    }else{
                        // Rounds to two decimals, for example 36.456 × 100 = 3645.6, which rounds
                        // to 3646, giving 36.46.
                        upper_value = Math.round(upper_value * 100) / 100f;
                        lower_value = Math.round(lower_value * 100) / 100f;
                    }
                    // Writes the converted values back into the fetched entity, so the strings
                    // built below already use the display unit.
                    item.setUpper_bound(upper_value);
                    item.setLower_bound(lower_value);
                }
            }else if(item_name.equals(getString(R.string.param_spo2))) {
                if(goalsListEntity.getSpo2()!=null)item = goalsListEntity.getSpo2();

            }else if(item_name.equals(getString(R.string.param_weight))) {
                if(goalsListEntity.getWeight()!=null){
                    item = goalsListEntity.getWeight();
                    // Weight is a single target, so only the upper bound is read. After conversion
                    // it is written into both bounds.
                    float value = item.getUpper_bound();
                    String unit_weight = (String) SPUtils.get("KEY_UNITS_WEIGHT", "KG");
                    if(unit_weight.equals(getString(R.string.unit_weight_lbs))){
                        // The cloud value is in kilograms; it is converted for display when pounds
                        // are selected.
                        value = SizeUtils.kg2lbs(value);

                    }else{
                        value = Math.round(value * 100) / 100f;
                    }
                    item.setUpper_bound(value);
                    item.setLower_bound(value);
                }

            }else if(item_name.equals(getString(R.string.scale_bmi))){
                if(goalsListEntity.getBmi()!=null)item = goalsListEntity.getBmi();

            }else if(item_name.equals(getString(R.string.param_visceral_fat))){
                if(goalsListEntity.getVisceral_fat()!=null)item = goalsListEntity.getVisceral_fat();

            }else if(item_name.equals(getString(R.string.param_bone))) {
                if(goalsListEntity.getBone()!=null)item = goalsListEntity.getBone();

            }else if(item_name.equals(getString(R.string.scale_bmr))) {
                if(goalsListEntity.getBmr()!=null)item = goalsListEntity.getBmr();

            }else if(item_name.equals(getString(R.string.param_muscle_mass))){
                if(goalsListEntity.getMuscle_mass()!=null)item = goalsListEntity.getMuscle_mass();
            }else if(item_name.equals(getString(R.string.param_body_water))) {
                if(goalsListEntity.getBody_water()!=null)item = goalsListEntity.getBody_water();

            }else if(item_name.equals(getString(R.string.param_body_fat))) {
                if(goalsListEntity.getBody_fat()!=null)item = goalsListEntity.getBody_fat();

            }else if(item_name.equals(getString(R.string.param_step))) {
                if(goalsListEntity.getSteps()!=null)item = goalsListEntity.getSteps();
            }
            // item stays null when the name matched no parameter or that entry was absent.
            // String.valueOf on a float gives text such as "72.0", which setView later truncates
            // for the whole-number goals.
            upper_bound = (item != null) ? String.valueOf(item.getUpper_bound()) : null;
            lower_bound = (item != null) ? String.valueOf(item.getLower_bound()) : null;
        }else{
            upper_bound = null;
            lower_bound = null;
        }
        // Runs after both success and failure, so the screen is always laid out once the fetch
        // settles.
        initData();
    }

    /**
     * Starts the goal fetch only when the intent has extras. Without extras no fetch starts and
     * initData is never called.
     */
    private void getUpperLowerValues() {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            // Shown here and hidden by the Handler on both outcomes.
            loadingView.show();
            // Stored before the asynchronous call so the Handler can read it when the result
            // arrives.
            goal_name = bundle.getString("name");
            RetrieveGoalsOperation operation = new RetrieveGoalsOperation();
            // The retrieve operation takes no request object; both outcomes are turned into
            // Handler messages.
            operation.run(null, new OperationCallBack<GoalsListEntity, DynoCloudUtils.ErrorEvent>() {
                @Override
                public void onSuccess(final GoalsListEntity data) {
                    LogUtils.LOGD("GifHeaderParser","get Goals successful.");
                    System.out.println("get Goals successful.");
                    // The entity travels in msg.obj, so the Handler can cast it back without any
                    // shared field.
                    Message msg = new Message();
                    msg.what = RETRIEVE_GOALS_SUCCESS_MSG;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                    System.out.println("get Goals failed, error = " + errorEvent.getErrMsg());
                    LogUtils.LOGD("GifHeaderParser","get Goals failed, error = " + errorEvent.getErrMsg());
                    // The failure message carries no object; the Handler treats it as "no cloud
                    // values".
                    Message msg = new Message();
                    msg.what = RETRIEVE_GOALS_FAILED_MSG;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Rates the goal with GoalUtils.getStatus and shows the result in tv_level. For a range, each
     * bound is rated and the higher status wins. For example, if max rates 2 and min rates 0, the
     * level is 2 and the label shows the warning text. A status outside 0–2 leaves the label
     * unchanged.
     */
    private void setLevel(HEALTH_DATA_TYPE dataType, double max_value, double min_value) {

        // Saved for later use by the onSeek callbacks.
        data_type = dataType;

        int level;

        // -1 is the sentinel for a single-target goal; in that case only max_value is rated.
        if (min_value != -1) {
            // getStatus is computed twice for the winning bound; only the larger status is kept.
            if (GoalUtils.getStatus(dataType, max_value) >= GoalUtils.getStatus(dataType, min_value)) {
                level = GoalUtils.getStatus(dataType, max_value);
            } else {
                level = GoalUtils.getStatus(dataType, min_value);
            }
        } else {
            level = GoalUtils.getStatus(dataType, max_value);
        }


        switch (level) {
            case 0:
                // Status 0 is shown as normal in green, 1 as caution in red and 2 as warning in
                // yellow.
                tv_level.setText(getString(R.string.set_goal_level_normal));
                tv_level.setTextColor(getResources().getColor(R.color.colorGreen));
                break;
            case 1:
                tv_level.setText(getString(R.string.set_goal_level_caution));
                tv_level.setTextColor(getResources().getColor(R.color.colorRed));
                break;
            case 2:
                tv_level.setText(getString(R.string.set_goal_level_warning));
                tv_level.setTextColor(getResources().getColor(R.color.colorYellow));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_goal);

        initView();

        getUpperLowerValues();
    }

    /**
     * Binds the title bar and goal views, configures the slider's geometry and registers this
     * activity as its seek listener, then wires the back and save buttons.
     */
    private void initView() {
        loadingView = (LoadingView) findViewById(R.id.loading);
        iv_leftIcon = (ImageView) findViewById(R.id.icon_left);
        bt_left = (Button) findViewById(R.id.icon_left_button);
        tv_middleTitle = (TextView) findViewById(R.id.text_middle);
        iv_arrow_down = (ImageView) findViewById(R.id.icon_middle);
        ivIconRight = (ImageView) findViewById(R.id.icon_right);
        tv_right = (TextView) findViewById(R.id.text_right1);
        bt_right = (Button)findViewById(R.id.icon_right_button);

        iv_goal = (ImageView) findViewById(R.id.iv_goal);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_max_value = (TextView) findViewById(R.id.tv_max_value);
        tv_max_value_unit = (TextView) findViewById(R.id.tv_max_value_unit);
        tv_min_value = (TextView) findViewById(R.id.tv_min_value);
        tv_min_value_unit = (TextView) findViewById(R.id.tv_min_value_unit);
        ll_max_min = (LinearLayout) findViewById(R.id.ll_max_min);
        ll_goal = (LinearLayout) findViewById(R.id.ll_goal);
        tv_goal_value = (TextView) findViewById(R.id.tv_goal_value);
        tv_goal_value_unit = (TextView) findViewById(R.id.tv_goal_value_unit);
        tv_level = (TextView) findViewById(R.id.tvLevel);
        // This instance is replaced at once by the view from the layout; only the layout's
        // CurveView is configured and used.
        curve_view = new CurveView(this);
        curve_view = (CurveView) findViewById(R.id.curve_view);
        // Padding of 25dp on each side. The slider is drawn over a 120-degree arc with a 15dp
        // track and 40dp buttons.
        curve_view.setPadding(SizeUtils.dip2px(this, 25), SizeUtils.dip2px(this, 25), SizeUtils.dip2px(this, 25), SizeUtils.dip2px(this, 25));
        curve_view.setRadius(1);
        curve_view.setTotalDegree(120);
        curve_view.setTrackWidth(SizeUtils.dip2px(this, 15));
        curve_view.setButtonWidth(SizeUtils.dip2px(this, 40));
        // From here on, slider moves call the onSeek overloads below.
        curve_view.setOnSeekListener(this);

        tv_middleTitle.setVisibility(View.VISIBLE);
        tv_middleTitle.setText(R.string.set_goal_title);
        iv_arrow_down.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);
        iv_leftIcon.setImageResource(R.drawable.common_icon_back);
        iv_leftIcon.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.set_goal_title_button_right));
        tv_right.setVisibility(View.VISIBLE);

        // The left button closes the screen without saving.
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Saves the goal. The label text is stored in SPUtils under a per-type key, the labels are
        // parsed into floats, and the values are converted to the cloud's units. An
        // UpDateGoalEntity is then built and uploaded.
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.show();
                String name = "";
                float max_value = 0;
                float min_value = 0;
                // goalType comes from the last setView call, so the branch matches the layout
                // currently shown.
                switch (goalType) {
                    case GOAL_TYPE_HEART_RATE:
                        // The stored text is the label as displayed, in the user's unit; the
                        // parsed value below is what gets uploaded.
                        SPUtils.put("KEY_HEART_RATE_MAX_VALUE", tv_max_value.getText().toString());
                        SPUtils.put("KEY_HEART_RATE_MIN_VALUE", tv_min_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_heart_rate);
                        max_value = Float.valueOf(tv_max_value.getText().toString());
                        min_value = Float.valueOf(tv_min_value.getText().toString());
                        break;
                    case GOAL_TYPE_SYSTOLIC:
                        SPUtils.put("KEY_SYSTOLIC_MAX_VALUE", tv_max_value.getText().toString());
                        SPUtils.put("KEY_SYSTOLIC_MIN_VALUE", tv_min_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_systolic);
                        max_value = Float.valueOf(tv_max_value.getText().toString());
                        min_value = Float.valueOf(tv_min_value.getText().toString());
                        break;
                    case GOAL_TYPE_DIASTOLIC:
                        SPUtils.put("KEY_DIASTOLIC_MAX_VALUE", tv_max_value.getText().toString());
                        SPUtils.put("KEY_DIASTOLIC_MIN_VALUE", tv_min_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_diastolic);
                        max_value = Float.valueOf(tv_max_value.getText().toString());
                        min_value = Float.valueOf(tv_min_value.getText().toString());
                        break;
                    case GOAL_TYPE_RESP_RATE:
                        SPUtils.put("KEY_RESP_RATE_MAX_VALUE", tv_max_value.getText().toString());
                        SPUtils.put("KEY_RESP_RATE_MIN_VALUE", tv_min_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_resp_rate);
                        max_value = Float.valueOf(tv_max_value.getText().toString());
                        min_value = Float.valueOf(tv_min_value.getText().toString());
                        break;
                    // Temperature labels are in the user's unit. When Fahrenheit is selected, the
                    // labels are re-parsed and converted with f2c so the upload is in Celsius.
                    // Otherwise the parsed values are rounded to two decimals.
                    case GOAL_TYPE_ORAL_TEMP:
                        SPUtils.put("KEY_ORAL_TEMP_MAX_VALUE", tv_max_value.getText().toString());
                        SPUtils.put("KEY_ORAL_TEMP_MIN_VALUE", tv_min_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_oral_temp);
                        max_value = Float.valueOf(tv_max_value.getText().toString());
                        min_value = Float.valueOf(tv_min_value.getText().toString());
                        String unit_temp = (String) SPUtils.get("KEY_UNITS_TEMP", "\u2103");
                        if(unit_temp.equals(getString(R.string.unit_temp_f))){
                            max_value = SizeUtils.f2c(Float.valueOf(tv_max_value.getText().toString()));
                            min_value = SizeUtils.f2c(Float.valueOf(tv_min_value.getText().toString()));

                        }else{
                            max_value = Math.round(max_value * 100) / 100f;
                            min_value = Math.round(min_value * 100) / 100f;
                        }
                        break;
                    // Single-target goals upload the same value as both upper and lower bound.
                    case GOAL_TYPE_SPO2:
                        SPUtils.put("KEY_SPO2_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_spo2);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                    // The weight label is in the user's unit. The upload is converted to kilograms
                    // when pounds are selected, otherwise rounded to two decimals, and the lower
                    // bound is copied from it.
                    case GOAL_TYPE_WEIGHT:
                        SPUtils.put("KEY_WEIGHT_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_weight);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                         String unit_weight = (String) SPUtils.get("KEY_UNITS_WEIGHT", "KG");
                        if(unit_weight.equals(getString(R.string.unit_weight_lbs))){
                            max_value = SizeUtils.lbs2kg(max_value);

                        }else{
                            max_value = Math.round(max_value * 100) / 100f;
                        }
                        min_value = max_value;
                        break;
                    case GOAL_TYPE_BMI:
                        SPUtils.put("KEY_BMI_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_bmi);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                    case GOAL_TYPE_VISCERAL_FAT:
                        SPUtils.put("KEY_VISCERAL_FAT_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_visceral_fat);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                    case GOAL_TYPE_BONE:
                        SPUtils.put("KEY_BONE_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_bone);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                    case GOAL_TYPE_BMR:
                        SPUtils.put("KEY_BMR_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_bmr);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                    case GOAL_TYPE_MUSCLE_MASS:
                        SPUtils.put("KEY_MUSCLE_MASS_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_muscle_mass);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                    case GOAL_TYPE_BODY_WATER:
                        SPUtils.put("KEY_BODY_WATER_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_body_water);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                    case GOAL_TYPE_BODY_FAT:
                        SPUtils.put("KEY_BODY_FAT_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_body_fat);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                    // The step label holds a whole number, for example "8000", which parses to
                    // 8000.0.
                    case GOAL_TYPE_STEP:
                        SPUtils.put("KEY_STEP_VALUE", tv_goal_value.getText().toString());
                        name = getString(R.string.set_goal_upload_name_steps);
                        max_value = Float.valueOf(tv_goal_value.getText().toString());
                        min_value = max_value;
                        break;
                }
                // The request carries the type-specific name, both bounds and is_up set to true.
                UpDateGoalsOperation mUpDateGoalsOperation = new UpDateGoalsOperation();
                UpDateGoalEntity mUpDateGoalEntity = new UpDateGoalEntity();
                mUpDateGoalEntity.setName(name);
                mUpDateGoalEntity.setUpper_bound(max_value);
                mUpDateGoalEntity.setLower_bound(min_value);
                mUpDateGoalEntity.setIs_up(true);
                // On success the loading view is hidden and onBackPressed leaves the screen. On
                // failure only the loading view is hidden, so the user stays on the screen with
                // the edited values.
                mUpDateGoalsOperation.run(mUpDateGoalEntity, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(final DynoCloudEmptyData data) {
                        LogUtils.LOGD("GifHeaderParser","get UpDateGoalsOperation successful.");
                        System.out.println("get UpDateGoalsOperation successful.");
                        loadingView.hide();
                        onBackPressed();

                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {
                        System.out.println("get UpDateGoalsOperation failed, error = " + errorEvent.getErrMsg());
                        LogUtils.LOGD("GifHeaderParser","get UpDateGoalsOperation failed, error = " + errorEvent.getErrMsg());
                        loadingView.hide();

                    }
                });
            }
        });
    }

    /**
     * Finds goal_name in the goal_max_min_unit_array resource. Each row splits on commas into
     * name, range minimum, scale top, unit, default min and default max. Temperature and weight
     * rows hold two variants separated by '|': the first for Celsius or kilograms, the second
     * otherwise. The row index is passed to setView as the item number, so the row order must
     * match setView's cases. The slider total is the scale span multiplied by that item's RATIO.
     */
    private void initData() {
        String[] goalInfos = getResources().getStringArray(R.array.goal_max_min_unit_array);
        // Inserts the goal name into the localized tip format for the heading.
        String tip_text=String.format(getString(R.string.set_goal_tip_text), goal_name);
        tv_title.setText(tip_text);
        // The loop does not stop at a match; if two rows had the same name, the later one would
        // decide the final state.
        for (int i = 0; i < goalInfos.length; i++) {
            String[] info = goalInfos[i].split(",");
            if (goal_name.equals(info[0])) {
                // Row 4 keeps two '|'-separated minimums, which Integer.valueOf cannot parse
                // whole, so its minimum is read in the temperature branch below.
                if(i != 4)mMinRangeValue = Integer.valueOf(info[1]);
                String unit = info[3];
                String default_min = info[4];
                String default_max = info[5];
                if (i == 4) {//temperature
                    String tempUnit = (String) SPUtils.get("KEY_UNITS_TEMP", "\u2103");
                    String[] temp_unit = info[3].split("\\|");
                    String[] temp_default_min = info[4].split("\\|");
                    String[] temp_default_max = info[5].split("\\|");
                    String[] temp_total = info[2].split("\\|");
                    String [] temp_min_range_value = info[1].split("\\|");
                    // An empty preference or the Celsius unit picks the first variant; any other
                    // value picks the second.
                    if (tempUnit.equals("") || tempUnit.equals(getString(R.string.unit_temp_c))) {
                        unit = temp_unit[0];
                        default_min = temp_default_min[0];
                        default_max = temp_default_max[0];
                        mMinRangeValue = Integer.valueOf(temp_min_range_value[0]);
                        // Multiplied by 10 to match RATIO 10 for temperature. For example, a top
                        // of 42 and a minimum of 34 give (42 − 34) × 10 = 80 positions.
                        curve_view.setTotal(Integer.valueOf(temp_total[0]) * 10 - mMinRangeValue * 10);
                    } else {
                        unit = temp_unit[1];
                        default_min = temp_default_min[1];
                        default_max = temp_default_max[1];
                        mMinRangeValue = Integer.valueOf(temp_min_range_value[1]);
                        curve_view.setTotal(Integer.valueOf(temp_total[1]) * 10 - mMinRangeValue * 10);
                    }
                } else if (i == 5) {//SpO2
                    // SpO2 also uses 10 positions per unit, offset by its minimum.
                    curve_view.setTotal(Integer.valueOf(info[2]) * 10 - mMinRangeValue * 10);
                } else if (i == 6 || i == 7 || i == 11) {//weight, bmi and muscle mass
                    if (i == 6) {//weight
                        String weightUnit = (String) SPUtils.get("KEY_UNITS_WEIGHT", "KG");
                        String[] weight_unit = info[3].split("\\|");
                        String[] weight_default_max = info[5].split("\\|");
                        String[] weight_total = info[2].split("\\|");
                        if (weightUnit.equals("") || weightUnit.equals(getString(R.string.unit_weight_kg))) {
                            unit = weight_unit[0];
                            default_max = weight_default_max[0];
                            // Two positions per unit, matching RATIO 2. The weight span is not
                            // reduced by a minimum, so positions start at zero.
                            curve_view.setTotal(Integer.valueOf(weight_total[0]) * 2);
                        } else {
                            unit = weight_unit[1];
                            default_max = weight_default_max[1];
                            curve_view.setTotal(Integer.valueOf(weight_total[1]) * 2);
                        }
                    } else {
                        // BMI and muscle mass also use two positions per unit with no minimum
                        // offset.
                        curve_view.setTotal(Integer.valueOf(info[2]) * 2);
                    }

                } else if (i == 9) {//body bone
                    // Twenty positions per unit, matching RATIO 20 for bone, for example a top of
                    // 5 gives 100 positions.
                    curve_view.setTotal(Integer.valueOf(info[2]) * 20);
                } else if (i == 14) {//step
                    // Divided rather than multiplied: each position is 500 steps, so a top of
                    // 20000 gives 40 positions.
                    curve_view.setTotal(Integer.valueOf(info[2]) / 500);
                } else if (i == 12) {//body_water
                    // Two positions per unit, counted from the range minimum.
                    curve_view.setTotal(Integer.valueOf(info[2]) * 2 - mMinRangeValue * 2);
                } else if (i == 8) {//visceral fat
                    // Ten positions per unit with no minimum offset, matching RATIO 10 for
                    // visceral fat.
                    curve_view.setTotal(Integer.valueOf(info[2]) * 10);
                } else {
                    // The remaining goals (items 0–3, 10 and 13) use RATIO 1, so the total is
                    // simply the top minus the minimum.
                    curve_view.setTotal(Integer.valueOf(info[2]) - mMinRangeValue);
                }
                // default_min is only read by the range items 0–4; the single-target items use
                // only default_max as their fallback.
                setView(i, default_min, default_max, unit);
            }
        }
    }

    /**
     * Configures the screen for one resource row. It sets goalType and RATIO, the icon and unit
     * label, and fills the labels from the cloud bounds or the defaults. It then shows either the
     * range layout or the single-goal layout, places the slider buttons and rates the values with
     * setLevel. Any exception, for example from parsing a value, is printed, and the steps after
     * it in that case are skipped.
     */
    private void setView(int item, String min, String max, String unit) {
        String maxValue = "",minValue = "",goalValue = "";
        try {
            switch (item) {
                case 0: // Heart Rate
                    goalType = GoalType.GOAL_TYPE_HEART_RATE;
                    // Slider positions are computed as (value − mMinRangeValue) × RATIO. For
                    // example, a max of 100, a min of 60 and a range minimum of 40 give button
                    // positions 60 and 20.
                    RATIO = 1;
                    iv_goal.setImageResource(R.drawable.heart_rate_icon);
                    tv_max_value_unit.setText(unit);
                    tv_min_value_unit.setText(unit);
                    // get current min value and max value
                    if(upper_bound!=null)maxValue = String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(upper_bound)));
                    else maxValue = max;
                    if(lower_bound!=null)minValue = String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(lower_bound)));
                    else minValue = min;
                    tv_max_value.setText(maxValue);
                    tv_min_value.setText(minValue);
                    ll_max_min.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(false);
                    // Integer.valueOf needs whole-number text, which the truncation above provides
                    // for cloud values; default strings are used exactly as the resource gives
                    // them.
                    curve_view.setMax(Integer.valueOf(maxValue) * RATIO - mMinRangeValue * RATIO);
                    curve_view.setMin(Integer.valueOf(minValue) * RATIO - mMinRangeValue * RATIO);
                    setLevel(HEALTH_DATA_TYPE.HR, Double.valueOf(maxValue), Double.valueOf(minValue));
                    break;
                case 1: // Systolic
                    goalType = GoalType.GOAL_TYPE_SYSTOLIC;
                    RATIO = 1;
                    iv_goal.setImageResource(R.drawable.systolic_icon);
                    tv_max_value_unit.setText(unit);
                    tv_min_value_unit.setText(unit);
                    // get current min value and max value
                    if(upper_bound!=null)maxValue = String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(upper_bound)));
                    else maxValue = max;
                    if(lower_bound!=null)minValue = String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(lower_bound)));
                    else minValue = min;
                    tv_max_value.setText(maxValue);
                    tv_min_value.setText(minValue);
                    ll_max_min.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(false);
                    curve_view.setMax(Integer.valueOf(maxValue) * RATIO - mMinRangeValue * RATIO);
                    curve_view.setMin(Integer.valueOf(minValue) * RATIO - mMinRangeValue * RATIO);
                    setLevel(HEALTH_DATA_TYPE.SYSTOLIC, Double.valueOf(maxValue), Double.valueOf(minValue));
                    break;
                case 2: // Diastolic
                    goalType = GoalType.GOAL_TYPE_DIASTOLIC;
                    RATIO = 1;
                    iv_goal.setImageResource(R.drawable.diastolic_icon);
                    tv_max_value_unit.setText(unit);
                    tv_min_value_unit.setText(unit);
                    // get current min value and max value
                    if(upper_bound!=null)maxValue = String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(upper_bound)));
                    else maxValue = max;
                    if(lower_bound!=null)minValue = String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(lower_bound)));
                    else minValue = min;
                    tv_max_value.setText(maxValue);
                    tv_min_value.setText(minValue);
                    ll_max_min.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(false);
                    curve_view.setMax(Integer.valueOf(maxValue) * RATIO - mMinRangeValue * RATIO);
                    curve_view.setMin(Integer.valueOf(minValue) * RATIO - mMinRangeValue * RATIO);
                    setLevel(HEALTH_DATA_TYPE.DIASTOLIC, Double.valueOf(maxValue), Double.valueOf(minValue));
                    break;
                case 3: // Resp Rate
                    goalType = GoalType.GOAL_TYPE_RESP_RATE;
                    RATIO = 1;
                    iv_goal.setImageResource(R.drawable.resp_rate_icon);
                    tv_max_value_unit.setText(unit);
                    tv_min_value_unit.setText(unit);
                    // get current min value and max value
                    if(upper_bound!=null)maxValue = String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(upper_bound)));
                    else maxValue = max;
                    if(lower_bound!=null)minValue = String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(lower_bound)));
                    else minValue = min;
                    tv_max_value.setText(maxValue);
                    tv_min_value.setText(minValue);
                    ll_max_min.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(false);
                    curve_view.setMax(Integer.valueOf(maxValue) * RATIO - mMinRangeValue * RATIO);
                    curve_view.setMin(Integer.valueOf(minValue) * RATIO - mMinRangeValue * RATIO);
                    setLevel(HEALTH_DATA_TYPE.RESP_RATE, Double.valueOf(maxValue), Double.valueOf(minValue));
                    break;
                case 4: // Oral Temperature
                    goalType = GoalType.GOAL_TYPE_ORAL_TEMP;
                    // Ten positions per degree, so one decimal place of temperature maps onto
                    // whole slider positions.
                    RATIO = 10;
                    iv_goal.setImageResource(R.drawable.oral_temp_icon);
                    tv_max_value_unit.setText(unit);
                    tv_min_value_unit.setText(unit);
                    // get current min value and max value
                    if(upper_bound!=null)maxValue = upper_bound;
                    else maxValue = max;
                    if(lower_bound!=null)minValue = lower_bound;
                    else minValue = min;
                    tv_max_value.setText(maxValue);
                    tv_min_value.setText(minValue);
                    ll_max_min.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(false);
                    // Scaling before truncation keeps the tenths digit. For example, 37.5 × 10 =
                    // 375, minus 34 × 10 = 340, places the button at 35.
                    curve_view.setMax(SizeUtils.returnIntegralPart(Float.valueOf(maxValue) * RATIO) - mMinRangeValue * RATIO);
                    curve_view.setMin(SizeUtils.returnIntegralPart(Float.valueOf(minValue) * RATIO) - mMinRangeValue * RATIO);
                    String unit_temp = (String) SPUtils.get("KEY_UNITS_TEMP", "\u2103");
                    // setLevel is given Celsius values, so Fahrenheit labels are converted back
                    // before rating.
                    if(unit_temp.equals(getString(R.string.unit_temp_f))){
                        maxValue = String.valueOf(SizeUtils.f2c(Float.valueOf(maxValue)));
                        minValue = String.valueOf(SizeUtils.f2c(Float.valueOf(minValue)));
                    }
                    setLevel(HEALTH_DATA_TYPE.ORAL_TEMPERATURE, Double.valueOf(maxValue), Double.valueOf(minValue));
                    break;
                case 5: // SPO2
                    goalType = GoalType.GOAL_TYPE_SPO2;
                    RATIO = 10;
                    iv_goal.setImageResource(R.drawable.spo2_icon);
                    tv_goal_value_unit.setText(unit);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    // The label is filled only when the value is non-empty; the parse below runs
                    // in either case.
                    if( !goalValue.equals("")){
                        tv_goal_value.setText(String.valueOf(SizeUtils.returnIntegralPart(Float.valueOf(goalValue))));
                    }

                    // Stores the value's offset from the minimum, truncated and then scaled by 10.
                    // For example, 95 with a minimum of 80 gives (95 − 80) × 10 = 150, which is
                    // also the slider position.
                    mGoal = SizeUtils.returnIntegralPart(Float.valueOf(goalValue)  - mMinRangeValue) * RATIO;
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    curve_view.setGoal(SizeUtils.returnIntegralPart(mGoal));
                    // -1 marks a single target, so only goalValue is rated.
                    setLevel(HEALTH_DATA_TYPE.SPO2, Double.valueOf(goalValue), -1);
                    break;
                case 6: // weight
                    goalType = GoalType.GOAL_TYPE_WEIGHT;
                    RATIO = 2;
                    iv_goal.setImageResource(R.drawable.weight_icon);
                    tv_goal_value_unit.setText(unit);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    // The label shows the raw string, such as "70.5". The slider position is 70.5
                    // × 2 = 141.
                    tv_goal_value.setText(goalValue);
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) * RATIO));
                    setLevel(HEALTH_DATA_TYPE.WEIGHT, Double.valueOf(goalValue), -1);
                    break;
                case 7: // BMI
                    goalType = GoalType.GOAL_TYPE_BMI;
                    RATIO = 2;
                    iv_goal.setImageResource(R.drawable.bmi_icon);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    // BMI sets no unit label, unlike the other single-target goals.
                    tv_goal_value.setText(goalValue);
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) * RATIO));
                    setLevel(HEALTH_DATA_TYPE.BMI, Double.valueOf(goalValue), -1);
                    break;
                case 8: // Visceral Fat
                    goalType = GoalType.GOAL_TYPE_VISCERAL_FAT;
                    RATIO = 10;
                    iv_goal.setImageResource(R.drawable.visceral_fat_icon);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    tv_goal_value.setText(goalValue);
                    // mGoal is primed with the scaled position so the first onSeek at the same
                    // snapped position does not relabel.
                    mGoal = Float.valueOf(goalValue) * RATIO;
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) * RATIO));
                    setLevel(HEALTH_DATA_TYPE.VISCERAL_FAT, Double.valueOf(goalValue), -1);
                    break;
                case 9: // Bone
                    goalType = GoalType.GOAL_TYPE_BONE;
                    RATIO = 20;
                    iv_goal.setImageResource(R.drawable.bone_icon);
                    tv_goal_value_unit.setText(unit);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    tv_goal_value.setText(goalValue);
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) * RATIO));
                    setLevel(HEALTH_DATA_TYPE.BONE, Double.valueOf(goalValue), -1);
                    break;
                case 10: // BMR
                    goalType = GoalType.GOAL_TYPE_BMR;
                    RATIO = 1;
                    iv_goal.setImageResource(R.drawable.bmr_icon);
                    tv_goal_value_unit.setText(unit);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    tv_goal_value.setText(goalValue);
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    // The goal position is offset by the range minimum, and setMin receives the
                    // negated minimum. Body water and body fat follow the same pattern below.
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) * RATIO) - mMinRangeValue * RATIO);
                    curve_view.setMin(-mMinRangeValue * RATIO);
                    setLevel(HEALTH_DATA_TYPE.BMR, Double.valueOf(goalValue), -1);
                    break;
                case 11: // Muscle Mass
                    goalType = GoalType.GOAL_TYPE_MUSCLE_MASS;
                    RATIO = 2;
                    iv_goal.setImageResource(R.drawable.muscle_mass_icon);
                    tv_goal_value_unit.setText(unit);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    tv_goal_value.setText(goalValue);
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) * RATIO));
                    setLevel(HEALTH_DATA_TYPE.MUSCLE_MASS, Double.valueOf(goalValue), -1);
                    break;
                case 12: // Body Water
                    goalType = GoalType.GOAL_TYPE_BODY_WATER;
                    RATIO = 2;
                    iv_goal.setImageResource(R.drawable.body_water_icon);
                    tv_goal_value_unit.setText(unit);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    tv_goal_value.setText(goalValue);
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) * RATIO) - mMinRangeValue * RATIO);
                    curve_view.setMin(-mMinRangeValue * RATIO);
                    setLevel(HEALTH_DATA_TYPE.BODY_WATER, Double.valueOf(goalValue), -1);
                    break;
                case 13: // Body Fat
                    goalType = GoalType.GOAL_TYPE_BODY_FAT;
                    RATIO = 1;
                    iv_goal.setImageResource(R.drawable.body_fat_icon);
                    tv_goal_value_unit.setText(unit);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    tv_goal_value.setText(goalValue);
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) * RATIO) - mMinRangeValue * RATIO);
                    curve_view.setMin(-mMinRangeValue * RATIO);
                    setLevel(HEALTH_DATA_TYPE.BODY_FAT, Double.valueOf(goalValue), -1);
                    break;
                case 14: //Step
                    goalType = GoalType.GOAL_TYPE_STEP;
                    RATIO = 500;
                    iv_goal.setImageResource(R.drawable.steps);
                    tv_goal_value_unit.setText(unit);
                    // get current goal value
                    if(upper_bound!=null)goalValue = upper_bound;
                    else goalValue = max;
                    tv_goal_value.setText(goalValue);
                    ll_goal.setVisibility(View.VISIBLE);
                    curve_view.setSingleButton(true);
                    // Steps divide by RATIO. For example, a goal of 8000 is placed at position 16.
                    curve_view.setGoal(SizeUtils.returnIntegralPart(Float.valueOf(goalValue) / RATIO));
                    setLevel(HEALTH_DATA_TYPE.STEPS, Double.valueOf(goalValue), -1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the two range button positions back into values and rates them. Because the label text
     * is parsed again for setLevel, the rating always matches what is shown.
     */
    @Override
    public void onSeek(int max, int min) {
        try {
            String maxValue,minValue;
            if (goalType == GoalType.GOAL_TYPE_ORAL_TEMP) {//oral temperature
                // Adds the scaled minimum and divides by 10 as a float. For example, a minimum of
                // 34 and a position of 35 give (340 + 35) / 10 = 37.5.
                tv_max_value.setText("" + (Float.valueOf(mMinRangeValue * RATIO + max) / RATIO));
                tv_min_value.setText("" + (Float.valueOf(mMinRangeValue * RATIO + min) / RATIO));
                maxValue = tv_max_value.getText().toString();
                minValue = tv_min_value.getText().toString();
                String unit_temp = (String) SPUtils.get("KEY_UNITS_TEMP", "\u2103");
                // The labels stay in the user's unit, but the rating uses Celsius, as in setView.
                if(unit_temp.equals(getString(R.string.unit_temp_f))){
                    maxValue = String.valueOf(SizeUtils.f2c(Float.valueOf(maxValue)));
                    minValue = String.valueOf(SizeUtils.f2c(Float.valueOf(minValue)));
                }
            } else {
                // The other range goals all use RATIO 1, so the value is just the minimum plus the
                // position.
                tv_max_value.setText("" + (mMinRangeValue + max));
                tv_min_value.setText("" + (mMinRangeValue + min));
                maxValue = tv_max_value.getText().toString();
                minValue = tv_min_value.getText().toString();
            }
            // data_type was stored by the setLevel call in setView, so the same rating table is
            // reused.
            setLevel(data_type, Double.valueOf(maxValue), Double.valueOf(minValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverts the position mapping that setView used for single-target goals, writes the value
     * into tv_goal_value, and rates the label text as a single target.
     */
    @Override
    public void onSeek(int goal) {
        try {
            if (goalType == GoalType.GOAL_TYPE_WEIGHT || goalType == GoalType.GOAL_TYPE_BMI || goalType == GoalType.GOAL_TYPE_MUSCLE_MASS) { //Weight or BMI or Muscle Mass
                // Two positions per unit; for example, position 141 shows 70.5.
                tv_goal_value.setText("" + (goal / 2.0f));
            } else if (goalType == GoalType.GOAL_TYPE_BONE) { //Bone
                // Twenty positions per unit; for example, position 41 shows 2.05.
                tv_goal_value.setText("" + (goal / 20.0f));
            } else if (goalType == GoalType.GOAL_TYPE_STEP) {  //Steps
                // Each position is 500 steps; for example, position 16 shows 8000.
                tv_goal_value.setText("" + (goal*500));
            } else if (goalType == GoalType.GOAL_TYPE_SPO2) { //SpO2
                // Rounds the position down to a multiple of 5. The label and mGoal change whenever
                // the rounded position differs from the last accepted one; the label shows whole
                // percent.
                int i = ((goal / 5) * 5);
                // For example, position 153 snaps to 150. If the last accepted position was 145,
                // mGoal becomes 150 and, with a minimum of 80, the label shows 15.0 + 80 = 95.
                if (Float.valueOf(i) != mGoal) {
                    mGoal = Float.valueOf(i);
                    tv_goal_value.setText(String.valueOf(SizeUtils.returnIntegralPart((Float.valueOf(i) / 10) + mMinRangeValue)));
                }
            } else if (goalType == GoalType. GOAL_TYPE_BODY_WATER) { //Body Water
                // Two positions per unit, counted from the minimum; for example, position 25 with
                // a minimum of 30 shows 42.5.
                tv_goal_value.setText("" + (Float.valueOf(goal / 2.0f) + mMinRangeValue));
            }else if (goalType == GoalType.GOAL_TYPE_VISCERAL_FAT) { //Visceral Fat
                // Snaps like SpO2, but each 5-step position is shown as 0.5 units. For example,
                // position 95 shows 9.5.
                int i = ((goal / 5) * 5);
                if (Float.valueOf(i) != mGoal) {
                    mGoal = Float.valueOf(i);
                    tv_goal_value.setText("" + Float.valueOf(i)/10);
                }
            } else {
                // BMR and body fat land here with RATIO 1, so the label is the minimum plus the
                // position, as a whole number.
                tv_goal_value.setText("" + (mMinRangeValue + goal));
            }
            // For SpO2 and visceral fat, the label may be left over from an earlier position; it
            // is still re-rated on every move.
            setLevel(data_type, Double.valueOf(tv_goal_value.getText().toString()), -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

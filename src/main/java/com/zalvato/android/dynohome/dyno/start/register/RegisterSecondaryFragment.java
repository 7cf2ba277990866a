/*
 * Collects the second page of sign-up data (gender, height, weight and birth date) from scrolling
 * pickers and submits it together with the account details passed in from the previous page. Each
 * picker's select listener writes its value into an int field, and the Next button reads those
 * fields, converts imperial entries to whole centimetres and kilograms, formats the date as
 * year-month-day, and copies all four into the shared parameter entity before running the register
 * call. The two unit toggles swap which picker feeds height and weight, and the gender toggle
 * recolours every picker and toggle between a blue and a pink theme. On success the same entity
 * goes back to the hosting RegisterActivity to show the success view; on failure an alert is shown
 * and the error is logged and mailed.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.RegisterOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudEmptyData;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudRegisterParamsEntity;
import com.zalvato.android.dynohome.ui.PickerView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.MailUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RegisterSecondaryFragment extends BaseFragment{

    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    @BindView(R.id.register_male_lay)
    LinearLayout registerMaleLay;
    @BindView(R.id.register_female_lay)
    LinearLayout registerFemaleLay;
    @BindView(R.id.register_male)
    ImageView ivMale;
    @BindView(R.id.register_male_tv)
    TextView registerMaleTv;
    @BindView(R.id.register_female)
    ImageView ivFemale;
    @BindView(R.id.register_female_tv)
    TextView registerFemaleTv;

    @BindView(R.id.register_weight_unit)
    TextView registerWeightUnit;
    @BindView(R.id.weight_picker)
    PickerView weightPicker;

    @BindView(R.id.feet_picker)
    PickerView feetPicker;
    @BindView(R.id.inch_picker)
    PickerView inchPicker;
    @BindView(R.id.year_picker)
    PickerView yearPicker;
    @BindView(R.id.month_picker)
    PickerView monthPicker;
    @BindView(R.id.day_picker)
    PickerView dayPicker;
    @BindView(R.id.next_button)
    Button btnNext;

    @BindView(R.id.height_ft_f_layout)
    FrameLayout heightFtFLayout;
    @BindView(R.id.register_height_cm_tv)
    TextView registerHeightCmTv;
    @BindView(R.id.register_height_ft_tv)
    TextView registerHeightFtTv;
    @BindView(R.id.height_cm_picker)
    PickerView heightCmPicker;
    @BindView(R.id.height_cm_f_layout)
    FrameLayout heightCmFLayout;
    @BindView(R.id.register_weight_kg_tv)
    TextView registerWeightKgTv;
    @BindView(R.id.register_weight_lb_tv)
    TextView registerWeightLbTv;

    private InputMethodManager imm;

    /**
     * Account details received in the arguments; the Next button adds gender, height, weight and
     * birthday to this same object and passes it on after a successful register call.
     */
    private DynoCloudRegisterParamsEntity params;

    //Register user info
    private String genderStr;
    /**
     * Selects the blue (true) or pink (false) theme; initView sets it to true before any picker is
     * built, so all pickers start in the male theme.
     */
    private boolean isMale;
    /**
     * False means the feet-and-inch height picker and the pound weight picker are in use and their
     * values are converted on submit; true means centimetres or kilograms are sent exactly as
     * picked.
     */
    private boolean heightFlag = false, weightFlag = false;

    //Record user set values
    private int dayInt = 1;
    /**
     * Month and day hold zero-based indexes (month 0 is January, day 0 is the first);
     * initBirthdayPicker resets them to 0 and the year to 1968, so these starting values never
     * reach getBirthday.
     */
    private int monthInt = 1;
    private int yearInt = 1918;
    /**
     * weightInt holds pounds or kilograms depending on weightFlag, while heightInt holds
     * centimetres only; every weight or cm picker init overwrites its field with that picker's
     * default.
     */
    private int weightInt = 1;
    private int heightInt = 1;

    //feet & inches
    private int feetInt = 5;
    /**
     * Imperial height pair, combined into centimetres only at submit time; initHeightPicker resets
     * both to 5 whenever it rebuilds the pickers.
     */
    private int inchInt = 5;

    private static final int HEIGHT_DEFAULT_FEET = 5;

    private static final String YEAR_DEFAULT_SELECT = "1968";
    /**
     * Not final: the kilogram toggle rewrites both weight defaults by gender (80/160 for male,
     * 60/120 for female), and being static the new values persist for later picker rebuilds and
     * for other instances in the same process.
     */
    private static int WEIGHT_DEFAULT_SELECT_BLS = 160;
    private static int WEIGHT_DEFAULT_SELECT_KG = 80;

    private static final int HEIGHT_DEFAULT_SELECT_CM = 160;

    /**
     * First entry of the birth-year list; getBirthday rejects any year below the same value 1918.
     */
    private static final int YEAR_BEGIN_SELECT = 1918;
    /**
     * Upper ends of the feet, inch, kilogram, pound and centimetre pickers; each list is built up
     * to and including its end value.
     */
    private static final int HEIGHT_INCH_END_SELECT = 11;
    private static final int HEIGHT_FEET_END_SELECT = 8;
    private static final int WEIGHT_END_SELECT = 299;
    private static final int WEIGHT_END_SELECT_BLS = 999;
    private static final int WEIGHT_END_SELECT_KG = 453;
    private static final int HEIGHT_END_SELECT_CM = 249;
    /**
     * Conversion factors used by getWeight and getHeight, whose products are truncated to whole
     * units.
     */
    private final double LBS_TO_KG = 0.4535924;
    private final double FOOT_TO_CM = 30.48;
    private final double INCH_TO_CM = 2.54;

    public RegisterSecondaryFragment(){}

    public static RegisterSecondaryFragment newInstance(){
        return new RegisterSecondaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // The arguments must hold a serialized register entity under this key before onCreate
        // runs; newInstance sets no arguments, so the caller has to supply them.
        params = (DynoCloudRegisterParamsEntity) getArguments().getSerializable("DynoCloudRegisterParamsEntity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_register_sencondary_frag, container, false);
        // Binding has to precede initView, because every listener and picker set up there uses the
        // bound views.
        ButterKnife.bind(this, root);
        initView();
        return root;
    }

    private void initView(){

        // Set before the pickers are built so each one receives the male theme through setIsMale.
        isMale = true;

        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the first page through the host activity; the null check covers a
                // click that arrives after the fragment is detached.
                RegisterActivity registerActivity = (RegisterActivity) getActivity();
                if (registerActivity != null ){
                    registerActivity.showRegisterPrimaryView();
                }
            }
        });

        // initHeightCmPicker runs here even though its layout is hidden further down, so heightInt
        // already holds 160; switching to centimetres rebuilds that picker anyway.
        initGenderCheckBox();
        initHeightPicker();
        initWeightPicker();
        initBirthdayPicker();
        initHeightCmPicker();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG, "Begin create new user");
                String gender = getGender();
                // Values are first taken as picked and then replaced by converted ones while the
                // imperial units are active, e.g. 6 ft 0 in becomes "182" (182.88 truncated) and
                // 160 lbs becomes "72" (72.57 truncated).
                String height = String.valueOf(heightInt);
                String weight = String.valueOf(weightInt);
                String birthday = getBirthday();
                if (! heightFlag) {
                    //Default use feet and inch
                    height = getHeight();
                }
                if (! weightFlag) {
                    //Default use lbs
                    weight = getWeight();
                }

                // A height of "0" comes only from the centimetre picker at 0 or from 0 ft 0 in;
                // the submit stops with an alert before the loading view or any network call.
                if (height.equals("0")) {
                    showAlertDialog(R.string.start_register_height_invalid_title, R.string.start_register_height_invalid_message);
                    return;
                }

                // Shown before the asynchronous register call; the callbacks hide it only while
                // the fragment is still attached.
                loadingView.show();

                RegisterOperation registerOperation = new RegisterOperation();
                // The entity is changed in place, so the object later handed to the success view
                // carries these four fields alongside the first page's data.
                params.setGender(gender);
                params.setHeight(height);
                params.setWeight(weight);
                params.setBirthday(birthday);
                registerOperation.run(params, new OperationCallBack<DynoCloudEmptyData, DynoCloudUtils.ErrorEvent>() {
                    @Override
                    public void onSuccess(DynoCloudEmptyData result) {
                        // Only while attached is the entity re-wrapped under the same key that
                        // onCreate reads and handed to the success view.
                        final RegisterActivity registerActivity = (RegisterActivity) getActivity();

                        if (registerActivity != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DynoCloudRegisterParamsEntity", params);
                            loadingView.hide();
                            registerActivity.showRegisterSuccessView(bundle);
                        }
                    }

                    @Override
                    public void onFail(DynoCloudUtils.ErrorEvent event) {
                        // Returns early when detached, since the dialog, resource lookup and mail
                        // call below all use the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.hide();
                        int strErrTitleId;
                        int strErrMessageId;
                        // Only the duplicate-email event gets its own message; every other error
                        // shows the generic server message under the same title.
                        if (event == DynoCloudUtils.ErrorEvent.ERROR_EMAIL_ALREADY_EXIST) {
                            strErrTitleId = R.string.register_server_error_title;
                            strErrMessageId = R.string.register_error_email_already_exist;
                        } else {
                            strErrTitleId = R.string.register_server_error_title;
                            strErrMessageId = R.string.register_server_error_message;
                        }

                        showAlertDialog(strErrTitleId, strErrMessageId);
                        // The user-facing message text is mailed at high log level, while the
                        // logcat line records the raw event code and server message.
                        String strErr = getResources().getString(strErrMessageId);
                        LogUtils.LOGE(TAG, "onFail event = " + event.getEvent() + " msg = " + event.getErrMsg());
                        MailUtils.sendMail(getActivity(), MailUtils.MAIL_LOG_LEVEL.HIGH, TAG + ": " + strErr);
                    }
                });
            }
        });

        //Height
        heightCmFLayout.setVisibility(View.GONE);
        // The cm and ft labels act as a two-segment switch; each listener acts only when the state
        // actually changes, so tapping the active segment keeps the picked value.
        registerHeightCmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to centimetres rebuilds the cm picker, which resets heightInt to 160
                // and drops any earlier cm choice.
                if (!heightFlag) {
                    heightFlag = true;
                    heightCmFLayout.setVisibility(View.VISIBLE);
                    heightFtFLayout.setVisibility(View.GONE);
                    registerHeightCmTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                    registerHeightFtTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_333333));
                    if (isMale) {
                        registerHeightCmTv.setBackgroundResource(R.drawable.common_button_xml_left_solid_blue_light);
                        registerHeightFtTv.setBackgroundResource(R.drawable.common_button_xml_right_stroke_light_blue_solid_white_grey);
                    } else {
                        registerHeightCmTv.setBackgroundResource(R.drawable.common_button_xml_left_solid_pink_light);
                        registerHeightFtTv.setBackgroundResource(R.drawable.common_button_xml_right_stroke_light_pink_solid_white_grey);
                    }
                    initHeightCmPicker();
                }
            }
        });

        registerHeightFtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching back to feet and inches rebuilds both pickers, resetting the pair to 5
                // ft 5 in.
                if (heightFlag) {
                    heightFlag = false;
                    heightCmFLayout.setVisibility(View.GONE);
                    heightFtFLayout.setVisibility(View.VISIBLE);
                    registerHeightCmTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_333333));
                    registerHeightFtTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                    if (isMale) {
                        registerHeightCmTv.setBackgroundResource(R.drawable.common_button_xml_left_stroke_light_blue_solid_white_grey);
                        registerHeightFtTv.setBackgroundResource(R.drawable.common_button_xml_right_solid_blue_light);
                    } else {
                        registerHeightCmTv.setBackgroundResource(R.drawable.common_button_xml_left_stroke_light_pink_solid_white_grey);
                        registerHeightFtTv.setBackgroundResource(R.drawable.common_button_xml_right_solid_pink_light);
                    }
                    initHeightPicker();
                }
            }
        });

        registerWeightKgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to kilograms swaps the picker list to 1..453 and selects a
                // gender-based default, which also resets weightInt.
                if (!weightFlag) {
                    weightFlag = true;
                    registerWeightKgTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                    registerWeightLbTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_333333));
                    registerWeightUnit.setText(getResources().getString(R.string.health_result_unit_kg));

                    if (isMale) {
                        WEIGHT_DEFAULT_SELECT_KG = 80;
                        WEIGHT_DEFAULT_SELECT_BLS = 160;
                        registerWeightKgTv.setBackgroundResource(R.drawable.common_button_xml_left_solid_blue_light);
                        registerWeightLbTv.setBackgroundResource(R.drawable.common_button_xml_right_stroke_light_blue_solid_white_grey);
                    } else {
                        // For a female the kg default becomes 60 and the pound default 120, which
                        // is what a later switch back to pounds will select.
                        WEIGHT_DEFAULT_SELECT_KG = 60;
                        WEIGHT_DEFAULT_SELECT_BLS = 120;
                        registerWeightKgTv.setBackgroundResource(R.drawable.common_button_xml_left_solid_pink_light);
                        registerWeightLbTv.setBackgroundResource(R.drawable.common_button_xml_right_stroke_light_pink_solid_white_grey);
                    }

                    initWeightKgPicker();
                }
            }
        });

        registerWeightLbTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching back to pounds rebuilds the 1..999 list and resets weightInt to the
                // current pound default.
                if (weightFlag) {
                    weightFlag = false;
                    registerWeightKgTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_333333));
                    registerWeightLbTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
                    registerWeightUnit.setText(getResources().getString(R.string.mobile_weight_unit_lbs));
                    if (isMale) {
                        registerWeightKgTv.setBackgroundResource(R.drawable.common_button_xml_left_stroke_light_blue_solid_white_grey);
                        registerWeightLbTv.setBackgroundResource(R.drawable.common_button_xml_right_solid_blue_light);
                    } else {
                        registerWeightKgTv.setBackgroundResource(R.drawable.common_button_xml_left_stroke_light_pink_solid_white_grey);
                        registerWeightLbTv.setBackgroundResource(R.drawable.common_button_xml_right_solid_pink_light);
                    }
                    initWeightPicker();
                }
            }
        });

    }

    /**
     * Male is the starting gender; the colours set here match what the male click listener
     * applies.
     */
    private void initGenderCheckBox(){
        //default is male
        genderStr = "Male";
        ivMale.setColorFilter(getActivity().getResources().getColor(R.color.colorZhuqueEnBlue));
        registerMaleTv.setTextColor(getActivity().getResources().getColor(R.color.colorZhuqueEnBlue));
        ivFemale.setColorFilter(getActivity().getResources().getColor(R.color.colorZhuqueProfileGreyLine));
        registerFemaleTv.setTextColor(getActivity().getResources().getColor(R.color.colorZhuqueProfileGreyLine));


        registerMaleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing the stored string makes a repeated tap on the already selected gender
                // do nothing.
                if (! genderStr.equals("Male")) {
                    isMale = true;
                    genderStr = "Male";
                    ivMale.setColorFilter(getActivity().getResources().getColor(R.color.colorZhuqueEnBlue));
                    registerMaleTv.setTextColor(getActivity().getResources().getColor(R.color.colorZhuqueEnBlue));
                    ivFemale.setColorFilter(getActivity().getResources().getColor(R.color.colorZhuqueProfileGreyLine));
                    registerFemaleTv.setTextColor(getActivity().getResources().getColor(R.color.colorZhuqueProfileGreyLine));
                    updateTextColor(isMale);
                }
            }
        });

        registerFemaleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! genderStr.equals("Female")) {
                    isMale = false;
                    genderStr = "Female";
                    ivFemale.setColorFilter(getActivity().getResources().getColor(R.color.color_fd8989));
                    registerFemaleTv.setTextColor(getActivity().getResources().getColor(R.color.color_fd8989));
                    registerMaleTv.setTextColor(getActivity().getResources().getColor(R.color.colorZhuqueProfileGreyLine));
                    ivMale.setColorFilter(getActivity().getResources().getColor(R.color.colorZhuqueProfileGreyLine));
                    updateTextColor(isMale);
                }
            }
        });
    }

    /**
     * Reapplies the theme after a gender change: pushes it to all seven pickers, then redraws each
     * unit toggle so the active segment is filled and the other outlined, in blue or pink; it only
     * reads heightFlag and weightFlag and changes no picked values.
     */
    private void updateTextColor(boolean isMale) {

        heightCmPicker.setIsMale(isMale);
        feetPicker.setIsMale(isMale);
        inchPicker.setIsMale(isMale);
        weightPicker.setIsMale(isMale);
        yearPicker.setIsMale(isMale);
        monthPicker.setIsMale(isMale);
        dayPicker.setIsMale(isMale);

        if (heightFlag) {
            registerHeightCmTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            registerHeightFtTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_333333));
            if (isMale) {
                registerHeightCmTv.setBackgroundResource(R.drawable.common_button_xml_left_solid_blue_light);
                registerHeightFtTv.setBackgroundResource(R.drawable.common_button_xml_right_stroke_light_blue_solid_white_grey);
            } else {
                registerHeightCmTv.setBackgroundResource(R.drawable.common_button_xml_left_solid_pink_light);
                registerHeightFtTv.setBackgroundResource(R.drawable.common_button_xml_right_stroke_light_pink_solid_white_grey);
            }
        } else {
            registerHeightCmTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_333333));
            registerHeightFtTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            if (isMale) {
                registerHeightCmTv.setBackgroundResource(R.drawable.common_button_xml_left_stroke_light_blue_solid_white_grey);
                registerHeightFtTv.setBackgroundResource(R.drawable.common_button_xml_right_solid_blue_light);
            } else {
                registerHeightCmTv.setBackgroundResource(R.drawable.common_button_xml_left_stroke_light_pink_solid_white_grey);
                registerHeightFtTv.setBackgroundResource(R.drawable.common_button_xml_right_solid_pink_light);
            }
        }
        if (weightFlag) {
            registerWeightKgTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            registerWeightLbTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_333333));
            if (isMale) {
                registerWeightKgTv.setBackgroundResource(R.drawable.common_button_xml_left_solid_blue_light);
                registerWeightLbTv.setBackgroundResource(R.drawable.common_button_xml_right_stroke_light_blue_solid_white_grey);
            } else {
                registerWeightKgTv.setBackgroundResource(R.drawable.common_button_xml_left_solid_pink_light);
                registerWeightLbTv.setBackgroundResource(R.drawable.common_button_xml_right_stroke_light_pink_solid_white_grey);
            }
        } else {
            registerWeightKgTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_333333));
            registerWeightLbTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            if (isMale) {
                registerWeightKgTv.setBackgroundResource(R.drawable.common_button_xml_left_stroke_light_blue_solid_white_grey);
                registerWeightLbTv.setBackgroundResource(R.drawable.common_button_xml_right_solid_blue_light);
            } else {
                registerWeightKgTv.setBackgroundResource(R.drawable.common_button_xml_left_stroke_light_pink_solid_white_grey);
                registerWeightLbTv.setBackgroundResource(R.drawable.common_button_xml_right_solid_pink_light);
            }
        }
    }

    /**
     * Returns "Male" or "Female", the only two values the gender code assigns.
     */
    private String getGender(){
        LogUtils.LOGD(TAG, "gender: " + genderStr);
        return genderStr;
    }

    /**
     * Rebuilds the imperial height lists, 0..8 ft and 0..11 in; because both start at 0, each
     * entry's index equals its value, so the selection indexes below are the values themselves.
     */
    private void initHeightPicker() {
        final List<String> height_feet = new ArrayList<>();
        final List<String> height_inch = new ArrayList<>();

        for (int i = 0; i <= HEIGHT_FEET_END_SELECT; i++) {
            height_feet.add( "" + i );
        }

        for (int i = 0; i <= HEIGHT_INCH_END_SELECT; i++) {
            height_inch.add( "" + i);
        }

        // The values start at the default shown, 5 ft 5 in (165 cm), until the user scrolls.
        feetInt = HEIGHT_DEFAULT_FEET;
        inchInt = 5;
        feetPicker.setIsMale(isMale);
        inchPicker.setIsMale(isMale);
        feetPicker.setData(height_feet);
        inchPicker.setData(height_inch);
        feetPicker.setSelected(feetInt);
        inchPicker.setSelected(inchInt);
        feetPicker.setSelected(HEIGHT_DEFAULT_FEET);

        feetPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Listeners only record the pair; getHeight combines feet and inches at submit
                // time.
                feetInt = Integer.parseInt(text);
            }
        });

        inchPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                inchInt = Integer.parseInt(text);
            }
        });
    }

    /**
     * Converts with truncation, e.g. 5 ft 11 in gives 152.4 + 27.94 = 180.34, sent as "180"; 0 ft
     * 0 in gives "0", which the Next handler rejects.
     */
    private String getHeight(){
        int height_in_cm = (int) (feetInt * FOOT_TO_CM + inchInt * INCH_TO_CM);
        String height = "" + height_in_cm;
        LogUtils.LOGD(TAG, "height: " + feetInt + "\"" + inchInt + "'" + "height_in_cm " + height_in_cm + "cm");
        return height;
    }

    /**
     * Shares weightPicker with the pound list: whichever init ran last owns the picker's data and
     * listener, and both listeners write weightInt.
     */
    private void initWeightKgPicker() {
        final List<String> weightkg = new ArrayList<>();

        // The list starts at 1, so index i shows value i+1 and the default is selected one below.
        for (int i = 1; i <= WEIGHT_END_SELECT_KG; i++) {
            weightkg.add( "" + i );
        }

        weightPicker.setIsMale(isMale);
        weightPicker.setData(weightkg);
        weightPicker.setSelected(WEIGHT_DEFAULT_SELECT_KG - 1);
        weightInt = WEIGHT_DEFAULT_SELECT_KG;

        weightPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                weightInt = Integer.parseInt(text);
            }
        });
    }

    private void initWeightPicker() {
        final List<String> weight = new ArrayList<>();

        // The list starts at 1, so index i shows value i+1 and the default is selected one below.
        for (int i = 1; i <= WEIGHT_END_SELECT_BLS; i++) {
            weight.add( "" + i );
        }

        weightPicker.setIsMale(isMale);
        weightPicker.setData(weight);
        weightPicker.setSelected(WEIGHT_DEFAULT_SELECT_BLS - 1);
        weightInt = WEIGHT_DEFAULT_SELECT_BLS;

        weightPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                weightInt = Integer.parseInt(text);
            }
        });
    }

    private void initHeightCmPicker(){
        final List<String> heightC = new ArrayList<>();

        for (int i = 0; i <= HEIGHT_END_SELECT_CM; i++){
            heightC.add("" + i);
        }

        heightCmPicker.setIsMale(isMale);
        heightCmPicker.setData(heightC);
        heightCmPicker.setSelected(HEIGHT_DEFAULT_SELECT_CM);
        heightInt = HEIGHT_DEFAULT_SELECT_CM;

        heightCmPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                heightInt = Integer.parseInt(text);
            }
        });
    }

    /**
     * Treats weightInt as pounds, which holds only while weightFlag is false; e.g. 200 lbs gives
     * 90.72, sent as "90", and 1 lb gives 0.45, sent as "0".
     */
    private String getWeight(){
        int weight_in_kg = (int) (weightInt * LBS_TO_KG);
        String weight = "" + weight_in_kg;
        LogUtils.LOGD(TAG, "weight: " + weightInt + " lbs, " + weight_in_kg + " kg");
        return weight;
    }

    private void initBirthdayPicker() {

        // The year list runs from 1918 through the current year taken from the device clock in the
        // default time zone.
        final Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        String mYear = formatYear.format(date);
        int yearNow = Integer.parseInt(mYear);
        final List<String> day = new ArrayList<>();
        final List<String> month = new ArrayList<>();
        final List<String> year = new ArrayList<>();
        // mActivity comes from BaseFragment; months_array supplies the twelve month names and days
        // is read as each month's day count in text, indexed by zero-based month.
        final Resources res = mActivity.getResources();
        final String[] stringMonths;
        final String[] stringDays;
        stringMonths = res.getStringArray(R.array.months_array);
        stringDays = res.getStringArray(R.array.days);

        yearInt = Integer.parseInt(YEAR_DEFAULT_SELECT);
        // Zero-based month 0 and day 0 mean January 1, so the initial selection is 1968-01-01.
        monthInt = 0;
        dayInt = 0;

        for (int i = YEAR_BEGIN_SELECT; i <= yearNow; i++) {
            year.add( "" + i);
        }
        yearPicker.setIsMale(isMale);
        yearPicker.setData(year);
        yearPicker.setSelected(YEAR_DEFAULT_SELECT);
        for (int i = 0; i < 12; i++) {
            month.add(stringMonths[i]);
        }
        monthPicker.setIsMale(isMale);
        monthPicker.setData(month);
        monthPicker.setSelected(monthInt);
        // The first day list uses January's count; the February leap-year adjustment happens only
        // in the month and year listeners.
        int days = Integer.parseInt(stringDays[monthInt]);
        day.clear();
        for (int i = 1; i <= days; i++) {
            // Labels are two digits, e.g. "05"; the day listener parses them back and subtracts
            // one, so "05" becomes dayInt 4.
            day.add(i<10 ? "0"+i : ""+i);
        }
        dayPicker.setIsMale(isMale);
        dayPicker.setData(day);
        dayPicker.setSelected(dayInt);
        dayPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                dayInt = Integer.parseInt(text) - 1;
                LogUtils.LOGD(TAG, "dayInt = " + dayInt + " text = " + text);
            }
        });
        monthPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Maps the selected month name back to its index; a name not found leaves 0, i.e.
                // January.
                int tmpMonth = 0;
                for (int i = 0; i < 12; i++) {
                    if (stringMonths[i].equals(text)) {
                        tmpMonth = i;
                        break;
                    }
                }

                monthInt = tmpMonth;
                int days = Integer.parseInt(stringDays[tmpMonth]);
                // February (index 1) gets 29 days in leap years: 2000 and 1968 qualify, 1900 does
                // not, being divisible by 100 but not by 400; other months keep the array value.
                if (tmpMonth == 1) {
                    if((yearInt%4==0&&yearInt%100!=0)||(yearInt%400==0))
                        days = 29;
                }
                // The same day list captured by all three listeners is cleared, refilled and
                // handed to the picker again.
                day.clear();
                for (int i=1;i<=days;i++){
                    day.add(i<10 ? "0"+i : ""+i);
                }
                dayPicker.setData(day);

                // Keeps the chosen day when it still exists, else clamps to the last day: moving
                // from the 31st (dayInt 30) to a 30-day month selects dayInt 29.
                if (dayInt < days) {
                    dayPicker.setSelected(dayInt);
                } else {
                    dayPicker.setSelected(day.size() - 1);
                    dayInt = day.size() - 1;
                }
            }
        });
        yearPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                yearInt = Integer.parseInt(text);
                // A year change only matters while February is selected, the one month whose
                // length depends on the year.
                if (monthInt == 1) {
                    int i;
                    if((yearInt%4 == 0 && yearInt%100 != 0) || (yearInt%400 == 0))
                        i = 29;
                    else
                        i = 28;
                    day.clear();
                    for (int j = 1; j <= i; j++) {
                        day.add(j<10 ? "0"+j : ""+j);
                    }

                    dayPicker.setData(day);
                    if (dayInt < i) {
                        dayPicker.setSelected(dayInt);
                    } else {
                        dayPicker.setSelected(day.size() - 1);
                        dayInt = day.size() - 1;
                    }
                }
            }
        });
    }

    /**
     * Builds a zero-padded yyyy-MM-dd string from the zero-based indexes, e.g. year 1968, monthInt
     * 8, dayInt 9 gives "1968-09-10"; any field out of range gives an empty string instead.
     */
    private String getBirthday(){
        String selectDay;
        LogUtils.LOGD(TAG, "set date is "+dayInt+"/"+monthInt+"/"+yearInt);
        if(dayInt<0 || dayInt > 31 || monthInt<0 || monthInt>11 || yearInt<1918){
            LogUtils.LOGE(TAG, "set date format is error");
            selectDay = "";
            return selectDay;
        }
        String month, day;
        if (monthInt < 9) {
            month = "0" + (monthInt + 1);
        } else {
            month = "" + (monthInt + 1);
        }

        if (dayInt < 9) {
            day = "0" + (dayInt + 1);
        } else {
            day = "" + (dayInt + 1);
        }

        selectDay = yearInt + "-" + month + "-" + day;
        LogUtils.LOGD(TAG, "selectDay = " + selectDay);
        return selectDay;
    }

    /**
     * Shows a one-button alert built from the given title and message resources; the OK button has
     * no listener, so it only dismisses the dialog.
     */
    private void showAlertDialog(int title_string_id, int message_string_id){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(title_string_id))
                .setMessage(message_string_id)
                .setPositiveButton("OK", null);
        builder.create().show();

    }

}

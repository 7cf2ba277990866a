/*
 * Shows one profile field with wheel pickers and sends the chosen value to the cloud user-info
 * update. onCreate reads the field name, current value and DataType from the fragment arguments.
 * onCreateView binds the views, sets up the toolbar and, depending on DataType, builds one of
 * three layouts: a single list for title, gender and race; year, month and day wheels for the
 * birthday; or digit wheels and centimetre or foot-and-inch wheels for numbers. Picker listeners
 * keep shared fields and the preview text in step, and Save reads those fields through
 * saveSettings. Network results hide the loading view, then either return to the settings list
 * through the host callback or show an error toast, all posted to the UI thread.
 */
package com.zalvato.android.dynohome.dyno.settings.profile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileSettingContact;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils;
import com.zalvato.android.dynohome.dyno.settings.profile.ProfileUtils.DataType;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils.ErrorEvent;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UpdateUserInfoOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUpdateUserEntity;
import com.zalvato.android.dynohome.ui.CommomDialog;
import com.zalvato.android.dynohome.ui.PickerView;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileSettingEditPickerFragment extends BaseFragment {

    /**
     * Earliest year offered by the birthday year wheel, and the lowest year saveBirthday accepts.
     */
    private static final int YEAR_BEGIN_SELECT = 1900;
    /**
     * The year wheel runs at least up to this year, and further when the current year is later.
     */
    private static final int YEAR_END_SELECT = 2016;

    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.icon_left)
    ImageView ivLeft;
    @BindView(R.id.icon_middle)
    ImageView ivIconArrowDown;
    @BindView(R.id.icon_right_button)
    Button btnIconRight;
    @BindView(R.id.icon_right)
    ImageView ivIconRight;
    @BindView(R.id.text_middle)
    TextView tvMiddle;
    @BindView(R.id.text_right1)
    TextView tvRight;

    /**
     * Foot and inch wheels, shown inside llNumUnitFt when a length is edited in feet.
     */
    @BindView(R.id.foot_picker)
    PickerView footPicker;
    @BindView(R.id.inch_picker)
    PickerView inchPicker;
    /**
     * One unit wheel sits in each unit layout, so the unit can be switched from whichever layout
     * is visible.
     */
    @BindView(R.id.unit_cm_picker)
    PickerView unitCmPicker;
    @BindView(R.id.unit_ft_picker)
    PickerView unitFtPicker;

    /**
     * The three wheels are reused: year, month and day for the birthday, the single list
     * (tenPicker alone) for text fields, and hundreds, tens and ones digits for other numbers.
     */
    @BindView(R.id.hundred_picker)
    PickerView hundredPicker;
    @BindView(R.id.ten_picker)
    PickerView tenPicker;
    @BindView(R.id.one_picker)
    PickerView onePicker;

    /**
     * Preview of the value as it will be saved, rewritten by every picker listener.
     */
    @BindView(R.id.text)
    TextView tvText;

    @BindView(R.id.cm_picker)
    PickerView cmPicker;

    @BindView(R.id.loading_view)
    LoadingView loadingView;

    /**
     * Layout with the centimetre wheel; it is swapped with llNumUnitFt when the unit changes.
     */
    @BindView(R.id.ll_number_unit_com)
    LinearLayout llNumUnitCm;

    @BindView(R.id.ll_number_unit_ft)
    LinearLayout llNumUnitFt;

    /**
     * Digit-wheel layout, hidden when a length (height, arm or step) is edited.
     */
    @BindView(R.id.ll_number)
    LinearLayout llNumber;

    @BindView(R.id.ll_number_unit)
    LinearLayout llNumUnit;


    /**
     * Taken from the host activity in onAttach so it is ready before any view is built.
     */
    private Resources res;
    private ProfileSettingContact.CallBack mCallback;

    private String   name = null;
    private String   displayName = null;
    private String   value = null;
    private String   sDataType = null;
    private DataType dataType = null;
    /**
     * setDay and setMonth are zero-based indexes (0 is the 1st, 0 is January); setYear holds the
     * full four-digit year.
     */
    private int setDay = 1;
    private int setMonth = 1;
    private int setYear = 1900;
    /**
     * Index into both the display array and stringsServer, so those arrays must list their entries
     * in the same order.
     */
    private int setString = 0;

    /**
     * Decimal digits of the number being edited.
     */
    private int setHundred = 0;
    private int setTen = 0;
    private int setOne = 0;
    /**
     * Two-digit text pieces joined with "-" to form the birthday preview.
     */
    private String sYear;
    private String sMonth;
    private String sDay;
    /**
     * Digit text with leading zeros dropped; an empty string means that digit is not shown, so 7
     * is built as "" + "" + "7".
     */
    private String sHundred = "";
    private String sTen = "";
    private String sOne = "0";
    /**
     * Value sent for number types; in feet mode it holds the foot-and-inch text until saveNumber
     * converts it to centimetres.
     */
    private String sNumber = "0";

    /**
     * Values the server expects, matched to the displayed strings by index.
     */
    private String[] stringsServer;

    /**
     * Lists backing the length pickers; they are filled once in initNumberPicker.
     */
    private List<String> ls_cm = new ArrayList<String>();
    private List<String> ls_inch = new ArrayList<String>();
    private List<String> ls_foot = new ArrayList<String>();
    private List<String> ls_unit_cm = new ArrayList<String>();
    private List<String> ls_unit_ft = new ArrayList<String>();


    /**
     * Entry indexes looked up with StringUtils.getStringArrayIndex for the starting selections.
     */
    private int set_selected_cm = 0;
    private int set_selected_foot = 0;
    private int set_selected_inch = 0;
    private int set_selected_unit_cm = 0;
    private int set_selected_unit_ft = 0;

    /**
     * str_foot and str_inch carry a trailing prime (′) or double prime (″), which is cut off with
     * substring before parsing.
     */
    private String str_cm = "";
    private String str_foot = "";
    private String str_inch = "";
    /**
     * Either "cm" or "ft"; saveNumber converts lengths back to centimetres when it is "ft".
     */
    private String unit = "cm";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mCallback = (ProfileSettingContact.CallBack) activity;
        res = activity.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("KEY_PROFILE_NAME", null);
            value = bundle.getString("KEY_PROFILE_VALUE", null);
            sDataType = bundle.getString("KEY_PROFILE_DATA_TYPE", null);
            if (sDataType != null) {
                dataType = DataType.valueOf(sDataType);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_profile_setting_editpicker_frag, container, false);

        ButterKnife.bind(this, view);
        initToolbar();
        initTextView();
        initPickers();
        return view;
    }

    private void initTextView() {
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The back button returns to the settings list without saving. The title uses
     * ProfileUtils.getNameValue and keeps the layout text when that returns null.
     */
    private void initToolbar() {

        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.common_icon_back);
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.showProfileSettingView();
            }
        });

        tvMiddle.setVisibility(View.VISIBLE);
        displayName = ProfileUtils.getNameValue(name);
        if (displayName != null) {
            tvMiddle.setText(displayName);
        }

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(res.getString(R.string.setting_profile_save));

        ivIconArrowDown.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);

        btnIconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is shown first; the save methods hide it when their request
                // finishes or when they reject the value locally.
                loadingView.show();

                LogUtils.LOGD(TAG, "Save setting value");
                saveSettings();
            }
        });

    }

    /**
     * Mirrors the dispatch in initPickers. Title, gender and race share saveString because they
     * differ only in the parameter key.
     */
    private void saveSettings() {
        if (dataType == DataType.TITLE) {
            saveString();
        } else if (dataType == DataType.BIRTHDAY) {
            saveBirthday();
        } else if (dataType == DataType.GENDER) {
            saveString();
        } else if (dataType == DataType.RACE) {
            saveString();
        } else if ((dataType == DataType.HEIGHT)
                || (dataType == DataType.ARM_LENGTH)
                || (dataType == DataType.STEP_LENGTH)
                || (dataType == DataType.PTT)
                || (dataType == DataType.HEART_RATE)
                || (dataType == DataType.SYSTOLIC)
                || (dataType == DataType.DIASTOLIC)) {
            saveNumber();
        }
    }

    private void initPickers() {
        if (dataType == DataType.TITLE) {
            initStringPicker();
        } else if (dataType == DataType.BIRTHDAY) {
            initBirthdayPicker();
        } else if (dataType == DataType.GENDER) {
            initStringPicker();
        } else if (dataType == DataType.RACE) {
            initStringPicker();
        } else if ((dataType == DataType.HEIGHT)
                || (dataType == DataType.ARM_LENGTH)
                || (dataType == DataType.STEP_LENGTH)
                || (dataType == DataType.PTT)
                || (dataType == DataType.HEART_RATE)
                || (dataType == DataType.SYSTOLIC)
                || (dataType == DataType.DIASTOLIC)) {
            initNumberPicker();
        }
    }

    /**
     * Shows only the middle wheel. Entries are the localized strings, while stringsServer holds
     * the matching values to send.
     */
    private void initStringPicker() {

        hundredPicker.setVisibility(View.INVISIBLE);
        tenPicker.setVisibility(View.VISIBLE);
        onePicker.setVisibility(View.INVISIBLE);

        String[] finalStrings;
        String[] strings = null;
        String[] stringsFromServer = null;

        if (dataType == DataType.TITLE) {
            stringsServer = res.getStringArray(R.array.title_server);
            strings = res.getStringArray(R.array.title);
        } else if (dataType == DataType.GENDER) {
            stringsServer = res.getStringArray(R.array.genders_server);
            strings = res.getStringArray(R.array.genders);
            stringsFromServer = res.getStringArray(R.array.genders_fromserver);
        } else if (dataType == DataType.RACE) {
            stringsServer = res.getStringArray(R.array.races_server);
            strings = res.getStringArray(R.array.races);
        }

        finalStrings = strings;

        List<String> lStrings = new ArrayList<>();
        if (strings != null) {
            for (String string : strings) {
                lStrings.add(string);
            }
        }

        if (value != null) {
            // A negative result means the stored value was not found. For example, a value equal
            // to stringsServer[2] gives setString 2, and the preview shows strings[2].
            setString = StringUtils.getStringArrayIndex(value, stringsServer);
            if (setString >= 0) {
                tvText.setText(strings[setString]);
            } else {
                // Gender values may also arrive in the alternate genders_fromserver spelling; that
                // array must be in the same order as genders for the index to carry over.
                if (dataType == DataType.GENDER) {
                    if (stringsFromServer != null) {
                        setString = StringUtils.getStringArrayIndex(value, stringsFromServer);
                    }
                    if (setString >= 0) {
                        tvText.setText(strings[setString]);
                    } else {
                        tvText.setText("");
                    }
                } else {
                    tvText.setText("");
                }
            }
        } else {
            tvText.setText("");
        }

        // With no match, the first entry is used, so setString is always a valid index; saving
        // without moving the wheel then sends stringsServer[0].
        if (setString < 0) {
            setString = 0;
            LogUtils.LOGD(TAG, "setString < 0");
            tvText.setText(strings[setString]);
        }

        tenPicker.setData(lStrings);
        tenPicker.setSelected(setString);

        tenPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The listener receives the displayed text, which is mapped back to its index;
                // unknown text falls back to 0.
                setString = StringUtils.getStringArrayIndex(text, finalStrings);
                if (setString < 0) {
                    setString = 0;
                    LogUtils.LOGE(TAG, "error, setString < 0");
                }
                tvText.setText(finalStrings[setString]);
            }
        });
    }

    /**
     * hundredPicker is the year, tenPicker the month and onePicker the day. A stored value is
     * expected as "yyyy-MM-dd".
     */
    private void initBirthdayPicker() {

        hundredPicker.setVisibility(View.VISIBLE);
        tenPicker.setVisibility(View.VISIBLE);
        onePicker.setVisibility(View.VISIBLE);

        // The current year is the default selection and can extend the upper end of the year list.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        String mYear = formatYear.format(date);

        List<String> day = new ArrayList<>();
        List<String> month = new ArrayList<>();
        List<String> year = new ArrayList<>();

        // This local res, read from mActivity, shadows the field of the same name for the rest of
        // the method.
        Resources res = mActivity.getResources();
        final String stringMonths[] = res.getStringArray(R.array.months_array);
        final String stringDays[] = res.getStringArray(R.array.days);

        if (value != null) {
            tvText.setText(value);

            // split needs at least three parts and numeric text; otherwise the indexing or
            // parseInt below throws.
            String[] subBirthday = value.split("-");
            for (String s : subBirthday) {
                LogUtils.LOGD(TAG, "subBirthday s = " + s);
            }
            sYear = subBirthday[0];
            sMonth = subBirthday[1];
            sDay = subBirthday[2];
            if(subBirthday[0] != null) {
                mYear = subBirthday[0];
                setYear = Integer.parseInt(subBirthday[0]);
            }else {
                setYear = Integer.parseInt(mYear);
            }

            if(subBirthday[1] != null) {
                // Example: "1985-07-23" gives setYear 1985, setMonth 6 and setDay 22.
                setMonth = Integer.parseInt(subBirthday[1]) - 1;
            }else {
                setMonth = 0;
            }

            if(subBirthday[2] != null) {
                setDay = Integer.parseInt(subBirthday[2]) - 1;//Plus 1 before save
            }else {
                setDay = 0;
            }

        } else {
            // With no stored birthday, the wheels start on January 1 of the current year, and the
            // preview stays empty until a wheel moves.
            tvText.setText("");
            setYear = Integer.parseInt(mYear);
            setMonth = 0;
            setDay = 0;
            sYear = mYear;
            sMonth = (setMonth+1 < 10) ? ("0" + (setMonth+1)) : ("" + (setMonth+1));
            sDay = (setDay+1 < 10) ? ("0" + (setDay+1)) : (("" + (setDay+1)));
        }

        // The year list runs from YEAR_BEGIN_SELECT to the later of YEAR_END_SELECT and the
        // current year. A stored year outside that range has no entry to select.
        for (int i=YEAR_BEGIN_SELECT; i<=Math.max(YEAR_END_SELECT, Integer.parseInt(formatYear.format(date))); i++) {
            year.add("" + i);
        }
        hundredPicker.setData(year);
        // The year wheel is selected by its text, while the month and day wheels are selected by
        // index.
        hundredPicker.setSelected(mYear);

        // months_array needs at least twelve names, and the days array gives each month's day
        // count as text at the same index.
        for (int i=0; i<12; i++) {
            month.add(stringMonths[i]);
        }
        tenPicker.setData(month);
        tenPicker.setSelected(setMonth);

        // The starting day list uses the plain count from the array; the leap-year adjustment
        // happens in the month and year listeners.
        int days = Integer.parseInt(stringDays[setMonth]);
        day.clear();
        for (int i=1; i<=days; i++) {
            day.add((i < 10) ? ("0" + i) : (""+i));
        }
        onePicker.setData(day);
        onePicker.setSelected(setDay);

        onePicker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Example: the text "07" gives setDay 6, while sDay keeps "07" for the preview.
                setDay = Integer.parseInt(text) - 1; //Plus 1 before save
                sDay = text;
                tvText.setText(sYear + "-" + sMonth + "-" + sDay);
                LogUtils.LOGD(TAG, "setDay = " + setDay + " text = " + text);
            }
        });

        tenPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The listener receives a month name, which is matched against months_array; a
                // name that is not found leaves the month at January.
                int tmpMonth = 0;
                for (int i=0; i<12; i++) {
                    if (stringMonths[i].equals(text)) {
                        tmpMonth = i;
                        break;
                    }
                }
                setMonth = tmpMonth;
                sMonth = (setMonth+1 < 10) ? ("0" + (setMonth+1)) : ("" + (setMonth+1));

                int days = Integer.parseInt(stringDays[tmpMonth]);

                // February gets 29 days when the year is divisible by 4 but not by 100, or by 400:
                // 2000 gets 29, while 1900 keeps the array's count.
                if (tmpMonth == 1) {
                    if (((setYear % 4) == 0 && (setYear % 100) != 0) || (setYear % 400) == 0) {
                        days = 29;
                    }
                }

                day.clear();
                for (int i=1; i<=days; i++) {
                    day.add((i < 10) ? ("0" + i) : (""+i));
                }
                onePicker.setData(day);
                // The day is clamped to the new month's length. For example, the 31st (setDay 30)
                // moved to a 30-day month becomes setDay 29, shown as "30".
                if (setDay < days) {
                    onePicker.setSelected(setDay);
                } else {
                    onePicker.setSelected(day.size() - 1);
                    setDay = day.size() - 1;
                }
                sDay = (setDay+1 < 10) ? ("0" + (setDay+1)) : ("" + (setDay+1));
                tvText.setText(sYear + "-" + sMonth + "-" + sDay);
            }

        });

        hundredPicker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Only February's length depends on the year, so the day list is rebuilt only when
                // February is selected. For example, 2020-02-29 moved to 2021 clamps to the 28th.
                setYear = Integer.parseInt(text);
                sYear = text;

                if (setMonth == 1) {
                    int days;
                    if (((setYear % 4) == 0 && (setYear % 100) != 0) || (setYear % 400) == 0) {
                        days = 29;
                    } else {
                        days = 28;
                    }

                    day.clear();
                    for (int i = 1; i <= days; i++) {
                        day.add((i < 10) ? ("0" + i) : ("" + i));
                    }
                    onePicker.setData(day);

                    if (setDay < days) {
                        onePicker.setSelected(setDay);
                    } else {
                        onePicker.setSelected(day.size() - 1);
                        setDay = day.size() - 1;
                    }
                }
                sDay = (setDay+1 < 10) ? ("0" + (setDay+1)) : ("" + (setDay+1));
                tvText.setText(sYear + "-" + sMonth + "-" + sDay);
            }
        });

    }

    /**
     * Lengths get a centimetre wheel plus a foot-and-inch alternative; every other number type
     * gets three digit wheels.
     */
    private void initNumberPicker() {

        if ((dataType == DataType.HEIGHT)
                || (dataType == DataType.ARM_LENGTH)
                || (dataType == DataType.STEP_LENGTH)) {


            llNumber.setVisibility(View.GONE);
            llNumUnit.setVisibility(View.VISIBLE);
            llNumUnitCm.setVisibility(View.VISIBLE);

            // Selectable centimetre values 0..271
            String[] cm_array;
            // cm_array mirrors ls_cm so the stored value's index can be found with
            // getStringArrayIndex.
            cm_array = new String[272];
            for(int i=0; i<272; i++) {
                ls_cm.add(String.valueOf(i));
                cm_array[i] = String.valueOf(i);

            }

            cmPicker.setData(ls_cm);

            String[] foot_array = res.getStringArray(R.array.foot_array);
            if(foot_array != null) {
                for (String string : foot_array) {
                    ls_foot.add(string);
                }
            }

            String[] inch_array = res.getStringArray(R.array.inch_array);
            if(inch_array != null) {
                for (String string : inch_array) {
                    ls_inch.add(string);
                }
            }

            String[] unit_cm_array = res.getStringArray(R.array.unit_array);
            if(unit_cm_array != null) {
                for (String string : unit_cm_array) {
                    ls_unit_cm.add(string);
                }
            }

            // Both unit wheels are filled from the same unit_array, so each offers the same
            // choices.
            String[] unit_ft_array = res.getStringArray(R.array.unit_array);
            if(unit_ft_array != null) {
                for (String string : unit_ft_array) {
                    ls_unit_ft.add(string);
                }
            }

            cmPicker.setData(ls_cm);
            footPicker.setData(ls_foot);
            inchPicker.setData(ls_inch);
            unitCmPicker.setData(ls_unit_cm);
            unitFtPicker.setData(ls_unit_ft);

            // The stored value is centimetre text. The wheel is selected by that text, so a value
            // outside 0..271 or with decimals has no matching entry.
            if (value != null) {
                str_cm = value;
                sNumber = value;


            } else {
                str_cm = "0";
            }

            // Feet and inches start at zero; they are recomputed from the centimetres when the
            // unit is switched to feet.
            str_foot = "0′";
            str_inch = "0″";

            set_selected_cm = StringUtils.getStringArrayIndex(str_cm, cm_array);
            set_selected_foot = StringUtils.getStringArrayIndex(str_foot, foot_array);
            set_selected_inch = StringUtils.getStringArrayIndex(str_inch, inch_array);
            set_selected_unit_cm = StringUtils.getStringArrayIndex("cm",unit_cm_array);
            set_selected_unit_ft = StringUtils.getStringArrayIndex("ft",unit_ft_array);
            cmPicker.setSelected(str_cm);
            footPicker.setSelected(str_foot);
            inchPicker.setSelected(str_inch);
            unitCmPicker.setSelected(set_selected_unit_cm);
            unitFtPicker.setSelected(set_selected_unit_ft);

            tvText.setText(str_cm);


            cmPicker.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {

                    tvText.setText(text);
                    // sNumber is read back from the preview, so it holds the picked centimetre
                    // text.
                    sNumber = tvText.getText().toString();


                }
            });


            footPicker.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    str_foot = text;
                    // The preview reads like "5′10″"; sNumber keeps this text, and saveNumber
                    // recomputes centimetres from str_foot and str_inch.
                    tvText.setText(str_foot + str_inch);
                    sNumber = tvText.getText().toString();

                }
            });

            inchPicker.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    str_inch = text;
                    tvText.setText(str_foot + str_inch);
                    sNumber = tvText.getText().toString();

                }
            });

            unitCmPicker.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    // Choosing cm just swaps layouts; the centimetre wheel keeps its last value,
                    // and sNumber is not changed here.
                    if( text.equals("cm")) {
                        llNumUnitCm.setVisibility(View.VISIBLE);
                        llNumUnitFt.setVisibility(View.GONE);
                        unitCmPicker.setSelected("cm");
                        unit = "cm";
                    } else  {
                        llNumUnitCm.setVisibility(View.GONE);
                        llNumUnitFt.setVisibility(View.VISIBLE);
                        unitFtPicker.setSelected("ft");
                        unitCmPicker.setSelected("ft");
                        // sNumber must hold whole centimetres here. Example: 178 becomes 5′ and
                        // 10″, so the preview shows "5′10″".
                        str_foot = cmToFoot(Integer.valueOf(sNumber)) + "′";
                        str_inch = cmToInch(Integer.valueOf(sNumber)) + "″";
                        footPicker.setSelected(str_foot);
                        inchPicker.setSelected(str_inch);
                        sNumber = str_foot + str_inch;
                        tvText.setText(sNumber);
                        unit = "ft";
                    }
                }
            });

            unitFtPicker.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    if( text.equals("cm")) {
                        llNumUnitCm.setVisibility(View.VISIBLE);
                        llNumUnitFt.setVisibility(View.GONE);
                        set_selected_unit_cm = StringUtils.getStringArrayIndex("cm",unit_cm_array);
                        set_selected_unit_ft = StringUtils.getStringArrayIndex("cm",unit_ft_array);
                        unitCmPicker.setSelected("cm");
                        unitFtPicker.setSelected("cm");
                        // The unit mark is cut off before parsing. Example: 5′ and 10″ give
                        // ftToCm(5, 10) = 178, which selects the centimetre wheel and replaces
                        // sNumber.
                        int foot_value = Integer.valueOf(str_foot.substring(0, str_foot.length()-1));
                        int inch_value = Integer.valueOf(str_inch.substring(0, str_inch.length()-1));
                        str_cm = String.valueOf(ftToCm(foot_value,inch_value));
                        cmPicker.setSelected(str_cm);
                        sNumber = str_cm;
                        tvText.setText(sNumber);
                        unit = "cm";
                    } else  {
                        llNumUnitCm.setVisibility(View.GONE);
                        llNumUnitFt.setVisibility(View.VISIBLE);
                        unitFtPicker.setSelected("ft");
                        unit = "ft";
                    }
                }
            });

        }
        else {
            // Non-length numbers (PTT, heart rate, systolic, diastolic) use three digit wheels,
            // each selected by an index equal to its digit.
            hundredPicker.setVisibility(View.VISIBLE);
            tenPicker.setVisibility(View.VISIBLE);
            onePicker.setVisibility(View.VISIBLE);

            if (value != null) {
                tvText.setText(value);

                try {
                    // Examples: 125 gives digits 1, 2, 5 and "125"; 105 keeps the middle "0"
                    // because the hundreds digit is set; 7 gives "7". Non-numeric text is caught,
                    // so the digits stay 0 and sNumber stays "0" while the preview shows the raw
                    // value.
                    int height = Integer.parseInt(value);
                    setHundred = height / 100;
                    setTen = (height % 100) / 10;
                    setOne = height % 10;
                    if (setHundred > 0) {
                        sHundred = "" + setHundred;
                    } else {
                        sHundred = "";
                    }

                    if (setTen > 0) {
                        sTen = "" + setTen;
                    } else {
                        if (setHundred <= 0) {
                            sTen = "";
                        } else {
                            sTen = "0";
                        }
                    }

                    if (setOne >= 0) {
                        sOne = "" + setOne;
                    }
                    sNumber = sHundred + sTen + sOne;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tvText.setText("");
            }

            hundredPicker.setSelected(setHundred);
            tenPicker.setSelected(setTen);
            onePicker.setSelected(setOne);

            hundredPicker.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    // Setting hundreds above 0 turns a hidden tens digit into "0", and setting it
                    // back to 0 hides a zero tens digit, which keeps leading zeros out. Example:
                    // 105 with hundreds set to 0 becomes "5".
                    setHundred = Integer.parseInt(text);
                    if (setHundred > 0) {
                        sHundred = "" + setHundred;

                        if (sTen.equals("")) {
                            sTen = "0";
                        }
                    } else {
                        sHundred = "";
                        if (sTen.equals("0")) {
                            sTen = "";
                        }
                    }

                    sNumber = sHundred + sTen + sOne;
                    tvText.setText(sNumber);
                }
            });

            tenPicker.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    setTen = Integer.parseInt(text);
                    // A zero tens digit is shown only when a hundreds digit precedes it.
                    if ((setTen > 0) || ((setTen == 0) && (setHundred > 0))) {
                        sTen = "" + setTen;
                    } else {
                        if (setTen == 0 && setHundred == 0) {
                            sTen = "";
                        }
                    }

                    sNumber = sHundred + sTen + sOne;
                    tvText.setText(sNumber);
                }

            });

            onePicker.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    // The ones digit is always shown, so the smallest result is "0".
                    setOne = Integer.parseInt(text);
                    if (setOne >= 0) {
                        sOne = "" + setOne;
                    }

                    sNumber = sHundred + sTen + sOne;
                    tvText.setText(sNumber);
                }
            });
        }
    }


    /**
     * Sends stringsServer[setString] under the key for the field type. On success it returns to
     * the settings list; on failure it stays on this screen and shows a toast.
     */
    private void saveString() {
        String selectString = stringsServer[setString];

        LogUtils.LOGD(TAG, "selectString = " + selectString);

        UpdateUserInfoOperation updateUserInfoOperation = new UpdateUserInfoOperation();
        Map<String, String> parameter = new HashMap<String, String>();
        if (dataType == DataType.TITLE) {
            parameter.put("title", selectString);
        } else if (dataType == DataType.GENDER) {
            parameter.put("gender", selectString);
        } else if (dataType == DataType.RACE) {
            parameter.put("race", selectString);
        }

        updateUserInfoOperation.run(parameter, new OperationCallBack<DynoCloudUpdateUserEntity, ErrorEvent>() {
            @Override
            public void onSuccess(DynoCloudUpdateUserEntity data) {

                hideLoadingView();

                LogUtils.LOGD(TAG, "profile_percent = " + data.getProfile_percentage());

                showProfileSettingView();
            }

            @Override
            public void onFail(ErrorEvent error) {
                hideLoadingView();

                LogUtils.LOGE(TAG, "onFail event = " + error.getEvent() + " msg = " + error.getErrMsg());

                showToast();
            }
        });
    }

    /**
     * Builds "yyyy-MM-dd" from the zero-based fields. For example, setYear 1985, setMonth 6 and
     * setDay 22 give "1985-07-23".
     */
    private void saveBirthday() {
        LogUtils.LOGD(TAG, "set date is " + setDay + "/" + setMonth + "/" + setYear);

        if((setDay >= 0) && (setDay <= 31) && (setMonth >= 0) && (setMonth <= 11) && (setYear >= YEAR_BEGIN_SELECT)) {

            String month = "";
            String day = "";
            // setMonth below 9 means a month number below 10, which needs a leading zero; the same
            // holds for setDay.
            if (setMonth<9) {
                month = "0" + (setMonth+1);
            } else {
                month = "" + (setMonth+1);
            }

            if (setDay<9) {
                day = "0" + (setDay+1);
            } else {
                day = "" + (setDay+1);
            }


            String selectDay = setYear+"-" + month+"-"+day;
            LogUtils.LOGD(TAG, "selectDay = " + selectDay);

            UpdateUserInfoOperation updateUserInfoOperation = new UpdateUserInfoOperation();
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("birthday", selectDay);

            updateUserInfoOperation.run(parameter, new OperationCallBack<DynoCloudUpdateUserEntity, ErrorEvent>() {
                @Override
                public void onSuccess(DynoCloudUpdateUserEntity data) {
                    hideLoadingView();
                    showProfileSettingView();
                    LogUtils.LOGD(TAG, "profile_percent = " + data.getProfile_percentage());
                }

                @Override
                public void onFail(ErrorEvent error) {
                    hideLoadingView();
                    showToast();
                    LogUtils.LOGE(TAG, "onFail event = " + error.getEvent() + " msg = " + error.getErrMsg());
                }
            });
        } else {
            // Called from the Save click on the UI thread, so the loading view can be hidden
            // directly without runOnUIThread.
            loadingView.hide();
            LogUtils.LOGE(TAG, "set date format is error");
        }
    }
    /**
     * Example: 5 ft 10 in gives (5 + 10/12) × 30.48 = 177.8, which rounds to 178.
     */
    private int ftToCm(int foot, int inch) {
        float f_value = (float)((foot+Float.valueOf(inch)/12) * 30.48);
        return Math.round(f_value);

    }

    /**
     * Returns the remainder after whole feet, rounded to inches. Example: 178 cm is 5.84 ft, and
     * 0.84 × 12 rounds to 10. A remainder above 11.5 inches rounds to 12; for example, 60 cm gives
     * 1 ft and 12.
     */
    private int cmToInch(int cm){
        int foot = (int) (cm / 30.48);
        return (int) Math.round(((cm / 30.48) - foot) * 12);
    }

    /**
     * Whole feet, rounded down: 178 / 30.48 = 5.84 gives 5.
     */
    private int cmToFoot(int cm){
        return (int) Math.floor(cm / 30.48);
    }

    /**
     * Lengths edited in feet are converted to whole centimetres before sending; the other types
     * send sNumber as it stands.
     */
    private void saveNumber() {
        LogUtils.LOGD(TAG, "sValue = " + sNumber);

        UpdateUserInfoOperation updateUserInfoOperation = new UpdateUserInfoOperation();
        Map<String, String> parameter = new HashMap<String, String>();
        if (dataType == DataType.HEIGHT) {
            if (unit.equals("ft")) {
                int foot_value = Integer.valueOf(str_foot.substring(0, str_foot.length()-1));
                int inch_value = Integer.valueOf(str_inch.substring(0, str_inch.length()-1));
                sNumber = String.valueOf(ftToCm(foot_value,inch_value));
            }
            parameter.put("height", sNumber);
        } else if (dataType == DataType.ARM_LENGTH) {
            if (unit.equals("ft")) {
                int foot_value = Integer.valueOf(str_foot.substring(0, str_foot.length()-1));
                int inch_value = Integer.valueOf(str_inch.substring(0, str_inch.length()-1));
                sNumber = String.valueOf(ftToCm(foot_value,inch_value));
            }
            parameter.put("arm_length", sNumber);
        } else if (dataType == DataType.STEP_LENGTH) {
            if (unit.equals("ft")) {
                int foot_value = Integer.valueOf(str_foot.substring(0, str_foot.length()-1));
                int inch_value = Integer.valueOf(str_inch.substring(0, str_inch.length()-1));
                sNumber = String.valueOf(ftToCm(foot_value,inch_value));
            }
            parameter.put("step_length", sNumber);
        } else if (dataType == DataType.PTT) {
            parameter.put("cal_ptt", sNumber);
        } else if (dataType == DataType.HEART_RATE) {
            parameter.put("cal_heart_rate", sNumber);
        } else if (dataType == DataType.SYSTOLIC) {
            parameter.put("cal_systolic", sNumber);
        } else if (dataType == DataType.DIASTOLIC) {
            parameter.put("cal_diastolic", sNumber);
        }


        // A zero length is not sent; a dialog is shown instead. In feet mode 0′0″ also converts to
        // "0" and is caught here.
        if(((dataType == DataType.HEIGHT)
                ||(dataType == DataType.ARM_LENGTH)
                ||(dataType == DataType.STEP_LENGTH))
                &&(sNumber.equals("0"))) {
            // The dialog is set up with a single OK button, whose handler dismisses it; the
            // positive and negative handlers do nothing.
            CommomDialog dialog_ok = 
                    new CommomDialog(getActivity(), R.style.dialog,
                                     getString(R.string.save_profile_dialog_content),
                                     new CommomDialog.OnCloseListener() {
                @Override
                public void onPositiveClick(Dialog dialog, String edit_text) {

                }

                @Override
                public void onNegativeClick(Dialog dialog) {

                }

                @Override
                public void onSingleClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }).setTitle(getString(R.string.save_profile_dialog_title))
              .setSingleButton(getString(R.string.common_dialog_button_ok))
              .showButtonStyleTwo(true);
            // No request is made in this branch, so the loading view is hidden here.
            hideLoadingView();
            dialog_ok.show();
        }
        else {
            updateUserInfoOperation.run(parameter, new OperationCallBack<DynoCloudUpdateUserEntity, ErrorEvent>() {
                @Override
                public void onSuccess(DynoCloudUpdateUserEntity data) {
                    hideLoadingView();
                    showProfileSettingView();
                    LogUtils.LOGD(TAG, "profile_percent = " + data.getProfile_percentage());
                }

                @Override
                public void onFail(ErrorEvent error) {
                    hideLoadingView();
                    showToast();
                    LogUtils.LOGE(TAG, "onFail event = " + error.getEvent() + " msg = " + error.getErrMsg());
                }
            });
        }

    }

    /**
     * Result callbacks use this so they touch views only on the UI thread, whatever thread they
     * run on.
     */
    private void runOnUIThread(Runnable task) {
        mActivity.runOnUiThread(task);
    }

    private void hideLoadingView() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        });
    }

    /**
     * Returns to the profile settings list through the host activity's callback.
     */
    private void showProfileSettingView() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mCallback.showProfileSettingView();
            }
        });
    }


    /**
     * Reports a failed save; the user stays on this screen and can try again.
     */
    private void showToast() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {

                    String strErr = res.getString(R.string.mobile_profile_error_save_fail);
                    Toast toast = Toast.makeText(mActivity, strErr, Toast.LENGTH_SHORT);
                    toast.show();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}

/*
 * Turns profile data types into display text and current values for the profile settings screens.
 * DataType constants resolve their name, description and unit strings from resources once, when
 * the enum is first loaded, through the static context set by init(). getNameValue looks up a
 * string resource by its name, and getProfileValue reads the matching field from the shared
 * UserProfile. ViewHolderType is a separate set of constants ending in NUM. init(context)
 * therefore has to run before DataType or getNameValue is first used.
 */
package com.zalvato.android.dynohome.dyno.settings.profile;

import android.content.Context;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.utils.LogUtils;

public class ProfileUtils {

    /**
     * Each constant carries up to three resource ids: a name, a description or action label, and a
     * unit. A non-positive id means that text is absent, and its getter returns null.
     */
    public enum DataType {
        PROFILE_PICTURE(0),
        PROFILE_INFO(R.string.mobile_profile_info_index),
        FIRST_NAME(R.string.mobile_first_name_index, R.string.mobile_profile_edit_index, 0),
        LAST_NAME(R.string.mobile_last_name_index, R.string.mobile_profile_edit_index, 0),
        TITLE(R.string.mobile_title_index, R.string.mobile_profile_edit_index, 0),
        BIRTHDAY(R.string.mobile_birthday_index, R.string.mobile_profile_edit_index, 0),
        GENDER(R.string.mobile_gender_index, R.string.mobile_profile_edit_index, 0),
        RACE(R.string.mobile_race_index, R.string.mobile_profile_edit_index, 0),
        HEIGHT(R.string.mobile_height_index, R.string.mobile_profile_edit_index, R.string.mobile_height_unit_index),
        ARM_LENGTH(R.string.mobile_arm_length_index, R.string.mobile_profile_edit_index, R.string.mobile_arm_length_unit_index),
        STEP_LENGTH(R.string.mobile_step_length_index, R.string.mobile_profile_edit_index, R.string.mobile_step_length_unit_index),
        PASSWORD(R.string.mobile_profile_password_index, R.string.mobile_profile_change_index, 0),
        PHONE_NUMBERS(R.string.mobile_phone_numbers_index, R.string.mobile_profile_edit_index, 0),
        ADDRESSES(R.string.mobile_addresses_index, R.string.mobile_profile_edit_index, 0),

        CALIBRATION_INFO(R.string.mobile_calibration_info_index),
        TAKE_CALIBRATION(R.string.mobile_take_calibration_index, R.string.mobile_calibration_description_index, 0),
        PTT(R.string.mobile_profile_ptt_index, R.string.mobile_profile_edit_index, R.string.mobile_profile_ptt_unit_index),
        HEART_RATE(R.string.mobile_heart_rate_index, R.string.mobile_profile_edit_index, R.string.mobile_heart_rate_unit_index),
        SYSTOLIC(R.string.mobile_systolic_index, R.string.mobile_profile_edit_index, R.string.mobile_blood_pressure_unit_index),
        DIASTOLIC(R.string.mobile_diastolic_index, R.string.mobile_profile_edit_index, R.string.mobile_blood_pressure_unit_index),

        HEALTH_STATUS(R.string.mobile_health_info_index),
        HEALTH_STATUS_SELECT(R.string.mobile_health_status_normal_index, R.string.mobile_health_status_hypertension_index, 0),

        PHONE_NUMBER_CELL(R.string.mobile_phone_number_cell_phone_index, R.string.mobile_profile_empty_index, 0),
        PHONE_NUMBER_HOME(R.string.mobile_phone_number_home_phone_index, R.string.mobile_profile_empty_index, 0),
        PHONE_NUMBER_OFFICE(R.string.mobile_phone_number_office_phone_index, R.string.mobile_profile_empty_index, 0),
        /**
         * All three ids are 0, so name, description and unit all stay null.
         */
        ADDRESS_DETAIL(0, 0, 0);

        private String mName;
        private String mDescription;
        private String mUnit;

        /**
         * Single-id constants such as PROFILE_INFO get no description and no unit, because both
         * ids are forwarded as 0.
         */
        private DataType(int name_res) {
            this(name_res, 0, 0);
        }

        /**
         * Runs once per constant while the enum class initialises and reads ProfileUtils.mContext.
         * If init() has not run by then, the null context throws during enum initialisation and
         * DataType stays unusable afterwards. The texts are fixed at that moment, so a later
         * init() or a locale change does not update them. For example, HEIGHT resolves all three
         * strings, while PASSWORD has a name and a description but unit 0, so getUnit() returns
         * null.
         */
        private DataType(int name_res, int description_res, int unit_res) {
            if (name_res > 0)
                mName = mContext.getResources().getString(name_res);
            else
                mName = null;

            if (description_res > 0)
                mDescription = mContext.getResources().getString(description_res);
            else
                mDescription = null;

            if (unit_res > 0)
                mUnit = mContext.getResources().getString(unit_res);
            else
                mUnit = null;
        }

        public String getName() {
            return mName;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getUnit() {
            return mUnit;
        }
    }

    public enum ViewHolderType {
        PROFILE_PICTURE,
        PROFILE_TITLE,
        PROFILE_ITEM,
        PROFILE_CALIBRATION,
        PROFILE_HEALTH_SELECT,
        PROFILE_ADDRESS,
        /**
         * NUM is the last constant, so its ordinal, 6, equals the count of constants before it.
         */
        NUM;

    }

    /**
     * Shared by the DataType constructor and getNameValue; stays null until init() is called.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }


    /**
     * Null input returns null. Otherwise getIdentifier maps the name to a string id in this
     * package; an unknown name yields id 0, and getString(0) then throws
     * Resources.NotFoundException instead of returning null.
     */
    public static String getNameValue(String mName) {
        if (mName == null)
            return null;
        int name_id = mContext.getResources().getIdentifier(mName, "string", mContext.getPackageName());
        return mContext.getResources().getString(name_id);
    }

    public static String getProfileImage() {
        // Reads the current profile on every call; nothing is cached here.
        return UserProfile.getUserProfile().getImage();
    }


    /**
     * Maps a data type to one field of the current profile. PROFILE_PICTURE yields the email, and
     * PHONE_NUMBERS and PHONE_NUMBER_CELL both yield the cell number. Types with no case, such as
     * PASSWORD, ADDRESSES or PROFILE_INFO, return null, and a null dataType throws a
     * NullPointerException at the switch.
     */
    public static String getProfileValue(DataType dataType) {
        String value = null;
        switch (dataType) {
            case PROFILE_PICTURE:
                value = UserProfile.getUserProfile().getEmail();
                break;
            case FIRST_NAME:
                value = UserProfile.getUserProfile().getFirst_name();
                break;
            case LAST_NAME:
                value = UserProfile.getUserProfile().getLast_name();
                break;
            case TITLE:
                value = UserProfile.getUserProfile().getTitle();
                break;
            case BIRTHDAY:
                value = UserProfile.getUserProfile().getBirthday();
                break;
            case GENDER:
                value = UserProfile.getUserProfile().getGender();
                break;
            case RACE:
                value = UserProfile.getUserProfile().getRace();
                break;
            case HEIGHT:
                value = UserProfile.getUserProfile().getHeight();
                break;
            case ARM_LENGTH:
                value = UserProfile.getUserProfile().getArm_length();
                break;
            case STEP_LENGTH:
                value = UserProfile.getUserProfile().getStep_length();
                break;
            case PHONE_NUMBERS:
                value = UserProfile.getUserProfile().getCell_phone_number();
                // The phone cases write the raw number to the debug log through LogUtils.
                LogUtils.LOGD(ProfileUtils.class.getSimpleName(), "phone_numbers = " + value);
                break;
            case PHONE_NUMBER_CELL:
                value = UserProfile.getUserProfile().getCell_phone_number();
                LogUtils.LOGD(ProfileUtils.class.getSimpleName(), "cell_phone_numbers = " + value);
                break;
            case PHONE_NUMBER_HOME:
                value = UserProfile.getUserProfile().getHome_phone_number();
                LogUtils.LOGD(ProfileUtils.class.getSimpleName(), "home_phone_numbers = " + value);
                break;
            case PHONE_NUMBER_OFFICE:
                value = UserProfile.getUserProfile().getOffice_phone_number();
                LogUtils.LOGD(ProfileUtils.class.getSimpleName(), "office_phone_numbers = " + value);
                break;

            case PTT:
                value = UserProfile.getUserProfile().getCal_ptt();
                break;
            case HEART_RATE:
                value = UserProfile.getUserProfile().getCal_heart_rate();
                break;
            case SYSTOLIC:
                value = UserProfile.getUserProfile().getCal_systolic();
                break;
            case DIASTOLIC:
                value = UserProfile.getUserProfile().getCal_diastolic();
                break;
            default:
                value = null;
        }
        return value;
    }
}

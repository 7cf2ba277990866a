/*
 * Holds the string keys for stored settings and their default values, grouped by feature.
 * BluetoothUtils shows how they are used: it passes a KEY_ constant and its VALUE_DEFAULT_
 * counterpart to SPUtils.get. Primitive and String fields set from literals are compile-time
 * constants, so Java copies their values into the classes that use them, and a changed value only
 * takes effect once those classes are rebuilt. The Boolean fields are boxed and so are not
 * compile-time constants; they are read when this class loads.
 */
package com.zalvato.android.dynohome.utils;

public final class Constant {

    /**
     * The stored text differs from the constant name ("four_g" for the 4G entry), so compare
     * against these constants rather than retyping the strings.
     */
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_4G = "four_g";

    /**
     * Region-style zone ID, in the form that java.util.TimeZone.getTimeZone accepts.
     */
    public static final String CHINA_TIME_ZONE = "Asia/Shanghai";

    /**
     * Each key string equals its constant name. Renaming the constant alone keeps saved data
     * reachable, but changing the string makes values saved under the old key unreachable.
     */
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    public static final String KEY_LAST_SELECT_NETWORK = "KEY_LAST_SELECT_NETWORK";
    public static final String KEY_REMEMBER_ACCOUNT = "KEY_REMEMBER_ACCOUNT";
    public static final String KEY_REMEMBER_PASSWORD = "KEY_REMEMBER_PASSWORD";
    public static final String KEY_EMAIL_VALID = "KEY_EMAIL_VALID";
    public static final String KEY_UNITS_TEMP = "KEY_UNITS_TEMP";
    public static final String KEY_UNITS_WEIGHT = "KEY_UNITS_WEIGHT";
    public static final String KEY_SHOW_PVI = "KEY_SHOW_PVI";
    public static final String KEY_SHOW_PAI = "KEY_SHOW_PAI";
    public static final String KEY_HEALTH_SCORE = "KEY_HEALTH_SCORE";

    public static final String KEY_COMPANY_NAME = "KEY_COMPANY_NAME";
    /**
     * This default carries an extra _VALUE suffix, unlike the other VALUE_DEFAULT_ names, so
     * search for it by full name.
     */
    public static final String VALUE_DEFAULT_COMPANY_NAME_VALUE = "DS";

    public static final String KEY_ADDRESS_EDIT = "KEY_ADDRESS_EDIT";

    public static final String KEY_TIMEZONE = "KEY_TIMEZONE";

    public static final String KEY_LANGUAGE_NAME = "KEY_LANGUAGE_NAME";

    /**
     * City, province and country are stored as separate keys; the defaults defined further down
     * cover only city and country.
     */
    public static final String KEY_LOCATION_CITY_NAME = "KEY_LOCATION_CITY_NAME";
    public static final String KEY_LOCATION_PROVINCE_NAME = "KEY_LOCATION_PROVINCE_NAME";
    public static final String KEY_LOCATION_COUNTRY_NAME = "KEY_LOCATION_COUNTRY_NAME";

    public static final String KEY_LOCATION_BAIDU_SET = "KEY_LOCATION_BAIDU_SET";

    public static final String KEY_LOCATION_AUTO_ON  = "KEY_LOCATION_AUTO_ON";
    /**
     * Pairs with VALUE_LOCATION_DEFAULT_LATLON, which stores latitude and longitude as one
     * comma-separated string.
     */
    public static final String KEY_LOCATION_LATLON = "KEY_LOCATION_LATLON";

    public static final String KEY_CAPTURE_REMINDER = "KEY_CAPTURE_REMINDER";

    /**
     * One key per third-party device source, plus one for the sensor model.
     */
    public static final String KEY_DEVICES_FITBIT_VALUE = "KEY_DEVICES_FITBIT_VALUE";
    public static final String KEY_DEVICES_MISFIT_VALUE = "KEY_DEVICES_MISFIT_VALUE";
    public static final String KEY_DEVICES_JAWBONE_VALUE = "KEY_DEVICES_JAWBONE_VALUE";
    public static final String KEY_DEVICES_IHEALTH_VALUE = "KEY_DEVICES_IHEALTH_VALUE";
    public static final String KEY_DEVICES_SENSOR_MODEL_VALUE = "KEY_DEVICES_SENSOR_MODEL_VALUE";

    public static final String KEY_SHOW_RESP_WAVEFORM = "KEY_SHOW_RESP_WAVEFORM";
    public static final String KEY_SWITCH_DEVICE_TYPE = "KEY_SWITCH_DEVICE_TYPE";

    public static final String KEY_SELECTED_MENU_ITEM_POSITION = "KEY_SELECTED_MENU_ITEM_POSITION";

    /**
     * Keys for body measurements; their defaults are the VALUE_DEFAULT_ strings from VISCERAL_FAT
     * down to BMI.
     */
    public static final String KEY_VISCERAL_FAT_VALUE = "KEY_VISCERAL_FAT_VALUE";
    public static final String KEY_SPO2_VALUE = "KEY_SPO2_VALUE";
    public static final String KEY_STEP_VALUE = "KEY_STEP_VALUE";
    public static final String KEY_BMR_VALUE = "KEY_BMR_VALUE";
    public static final String KEY_WEIGHT_VALUE = "KEY_WEIGHT_VALUE";
    public static final String KEY_MUSCLE_MASS_VALUE = "KEY_MUSCLE_MASS_VALUE";
    public static final String KEY_BODY_WATER_VALUE = "KEY_BODY_WATER_VALUE";
    public static final String KEY_BONE_VALUE = "KEY_BONE_VALUE";
    public static final String KEY_BODY_FAT_VALUE = "KEY_BODY_FAT_VALUE";
    public static final String KEY_BMI_VALUE = "KEY_BMI_VALUE";
    /**
     * The two statistics keys default to "SCALE_ADORE" and "BLOOD_PRESSURE" rather than to empty
     * text.
     */
    public static final String KEY_SHOW_SCALE_STATISTICS = "KEY_SHOW_SCALE_STATISTICS";
    public static final String KEY_SHOW_STATISTICS = "KEY_SHOW_STATISTICS";

    /**
     * Max and min keys for each vital sign; every one pairs with a VALUE_DEFAULT_ string of the
     * same stem.
     */
    public static final String KEY_SYSTOLIC_MAX_VALUE = "KEY_SYSTOLIC_MAX_VALUE";
    public static final String KEY_SYSTOLIC_MIN_VALUE = "KEY_SYSTOLIC_MIN_VALUE";
    public static final String KEY_DIASTOLIC_MAX_VALUE = "KEY_DIASTOLIC_MAX_VALUE";
    public static final String KEY_DIASTOLIC_MIN_VALUE = "KEY_DIASTOLIC_MIN_VALUE";

    public static final String KEY_HEART_RATE_MAX_VALUE = "KEY_HEART_RATE_MAX_VALUE";
    public static final String KEY_HEART_RATE_MIN_VALUE = "KEY_HEART_RATE_MIN_VALUE";
    public static final String KEY_RESP_RATE_MAX_VALUE = "KEY_RESP_RATE_MAX_VALUE";
    public static final String KEY_RESP_RATE_MIN_VALUE = "KEY_RESP_RATE_MIN_VALUE";

    public static final String KEY_ORAL_TEMP_MAX_VALUE = "KEY_ORAL_TEMP_MAX_VALUE";
    public static final String KEY_ORAL_TEMP_MIN_VALUE = "KEY_ORAL_TEMP_MIN_VALUE";

    /**
     * The door delays default to 20 and 70, and the motor and previous-door flags to true and
     * false, through the VALUE_DEFAULT_ entries of matching names.
     */
    public static final String KEY_CLOSE_DOOR_DELAY = "KEY_CLOSE_DOOR_DELAY";
    public static final String KEY_OPEN_DOOR_DELAY = "KEY_OPEN_DOOR_DELAY";
    public static final String KEY_MOTOR_CONTROL = "KEY_MOTOR_CONTROL";
    public static final String KEY_IS_PREVIOUS_OPEN_DOOR = "KEY_IS_PREVIOUS_OPEN_DOOR";

    public static final String KEY_DEFAULT_SENSOR_HW_REV = "KEY_DEFAULT_SENSOR_HW_REV";
    /**
     * Read by BluetoothUtils.getDefaultDeviceName together with VALUE_DEFAULT_SENSOR_NAME; the
     * scale and BP keys below work the same way.
     */
    public static final String KEY_DEFAULT_SENSOR_NAME = "KEY_DEFAULT_SENSOR_NAME";
    public static final String KEY_DEFAULT_CALIBRATION_CONFIG = "KEY_DEFAULT_CALIBRATION_CONFIG";
    public static final String KEY_DEFAULT_SCALE_NAME = "KEY_DEFAULT_SCALE_NAME";
    public static final String KEY_DEFAULT_BP_NAME = "KEY_DEFAULT_BP_NAME";
    public static final String KEY_CALIBRATION_TIME = "KEY_CALIBRATION_TIME";
    /**
     * The misspelling is part of the key itself, and VALUE_DYNO_CAPTRUE shares it; correcting it
     * would change where the value is stored.
     */
    public static final String KEY_DYNO_CAPTRUE = "KEY_DYNO_CAPTRUE";

    /**
     * Debug and test switches, each defaulting to false through its matching VALUE_DEFAULT_ entry.
     */
    public static final String KEY_UPGRADE_DEBUG = "KEY_UPGRADE_DEBUG";
    public static final String KEY_ENABLE_DYNO_UPGRADE_DEBUG = "KEY_ENABLE_DYNO_UPGRADE_DEBUG";

    public static final String KEY_STREAM_VOLUME = "KEY_STREAM_VOLUME";
    public static final String KEY_MONKEY_TEST = "KEY_MONKEY_TEST";

    public static final String KEY_TIME_LINE_PROFILE = "KEY_TIME_LINE_PROFILE";

    /**
     * Login and session keys; KEY_HTTP_TIMEOUT pairs with VALUE_DEFAULT_HTTP_TIMEOUT (10), and the
     * two user pressure keys pair with 100 and 70.
     */
    public static final String KEY_IS_AUTO_LOGIN = "KEY_IS_AUTO_LOGIN";
    public static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    public static final String KEY_SERVER_NAME = "KEY_SERVER_NAME";
    public static final String KEY_HTTP_TIMEOUT = "KEY_HTTP_TIMEOUT";
    public static final String KEY_USER_SYSTOLIC = "KEY_USER_SYSTOLIC";
    public static final String KEY_USER_DIASTOLIC = "KEY_USER_DIASTOLIC";
    public static final String KEY_ENABLE_BTSNOOP_LOG = "KEY_ENABLE_BTSNOOP_LOG";
    public static final String KEY_IS_SEND_EMAIL_LOG = "KEY_IS_SEND_EMAIL_LOG";
    public static final String KEY_FIRST_TIME_LOGIN = "KEY_FIRST_TIME_LOGIN";
    /**
     * One paired-device flag for each device type that BluetoothUtils recognises.
     */
    public static final String KEY_HAVE_PAIRED_SENSORS = "KEY_HAVE_PAIRED_SENSORS";
    public static final String KEY_HAVE_PAIRED_SCALES = "KEY_HAVE_PAIRED_SCALES";
    public static final String KEY_HAVE_PAIRED_BPS = "KEY_HAVE_PAIRED_BPS";
    public static final String KEY_VIDEO_NEVER_SHOW_AGAIN = "KEY_VIDEO_NEVER_SHOW_AGAIN";


    public static final String KEY_SHOW_STR = "KEY_SHOW_STR";

    /**
     * Holds one of the three int modes VALUE_HEALTH_TIPS_NORMAL_MODE, VALUE_HEALTH_TIPS_MOCK_MODE
     * and VALUE_HEALTH_TIPS_DEMO_MODE.
     */
    public static final String KEY_HEALTH_TIPS_MODE = "KEY_HEALTH_TIPS_MODE";
    public static final String VALUE_PUBLIC_MODE_EMAIL = "";
    /**
     * The server labels contain spaces and mixed case, so any comparison against them must match
     * exactly.
     */
    public static final String VALUE_SERVER_US_DEVELOPMENT = "Development US";
    public static final String VALUE_SERVER_US_PRODUCTION = "Production US";
    public static final String VALUE_SERVER_CN_PRODUCTION = "Production China";

    /**
     * Boolean defaults; each one's name follows the key it belongs with, though
     * VALUE_DEFAULT_MOTOR_CONTRL drops a letter.
     */
    public static final boolean VALUE_DEFAULT_CALIBRATION_CONFIG = false;
    public static final boolean VALUE_DEFAULT_REMEMBER_ACCOUNT = false;
    public static final boolean VALUE_DEFAULT_REMEMBER_PASSWORD = false;
    public static final boolean VALUE_DEFAULT_APP_TYPE_ZHUQUE = false;
    public static final boolean VALUE_DEFAULT_ADDRESS_EDIT = true;
    public static final boolean VALUE_DEFAULT_IS_AUTO_LOGIN = false;
    public static final boolean VALUE_DEFAULT_ENABLE_BTSNOOP_LOG = false;
    public static final boolean VALUE_DEFAULT_ENABLE_ERROR_CODE = false;
    public static final boolean VALUE_DEFAULT_CAPTURE_REMINDER = true;
    public static final boolean VALUE_DEFAULT_SHOW_RESP_WAVEFORM = false;
    public static final boolean VALUE_DEFAULT_MOTOR_CONTRL = true;
    public static final boolean VALUE_DEFAULT_SWITCH_DEVICE_TYPE = false;
    public static final int VALUE_DEFAULT_CLOSE_DOOR_DELAY = 20;
    public static final int VALUE_DEFAULT_OPEN_DOOR_DELAY = 70;
    public static final boolean VALUE_DEFAULT_UPGRADE_DEBUG = false;
    public static final boolean VALUE_DEFAULT_ENABLE_DYNO_UPGRADE_DEBUG = false;
    public static final boolean VALUE_DEFAULT_IS_PREVIOUS_OPEN_DOOR = false;
    public static final boolean VALUE_DEFAULT_ENABLE_SEND_EMAIL_LOG = false;
    public static final boolean VALUE_DEFAULT_MONKEY_TEST = false;
    public static final boolean VALUE_DEFAULT_SHOW_PVI = false;
    public static final boolean VALUE_DEFAULT_SHOW_PAI = false;
    public static final boolean VALUE_DEFAULT_HEALTH_SCORE = true;
    /**
     * These two carry KEY_ names but hold Boolean flag values, not key strings.
     */
    public static final Boolean KEY_HAVE_DEVICES_FLAG = false;
    public static final Boolean KEY_VIDEO_NEVER_SHOW_AGAIN_FLAG = false;
    public static final boolean VALUE_DEFAULT_SHOW_STR = false;

    public static final String VALUE_DEFAULT_CALIBRATION_TIME = "";
    /**
     * Holds a non-ASCII degree sign, so the source has to be compiled with an encoding that keeps
     * it.
     */
    public static final String VALUE_DEFAULT_UNITS_TEMP = "℃";
    public static final String VALUE_DEFAULT_UNITS_WEIGHT = "KG";

    public static final String VALUE_DEFAULT_VISCERAL_FAT = "";
    public static final String VALUE_DEFAULT_SPO2 = "";
    public static final String VALUE_DEFAULT_STEP= "";
    public static final String VALUE_DEFAULT_BMR = "";
    public static final String VALUE_DEFAULT_WEIGHT = "";
    public static final String VALUE_DEFAULT_MUSCLE_MASS = "";
    public static final String VALUE_DEFAULT_BODY_WATER = "";
    public static final String VALUE_DEFAULT_BONE = "";
    public static final String VALUE_DEFAULT_BODY_FAT = "";
    public static final String VALUE_DEFAULT_BMI = "";
    /**
     * These selectors default to named categories, while the measurement defaults around them are
     * empty.
     */
    public static final String VALUE_DEFAULT_SHOW_SCALE_STATISTICS = "SCALE_ADORE";
    public static final String VALUE_DEFAULT_SHOW_STATISTICS = "BLOOD_PRESSURE";

    public static final String VALUE_DEFAULT_SYSTOLIC_MAX = "";
    public static final String VALUE_DEFAULT_SYSTOLIC_MIN = "";
    public static final String VALUE_DEFAULT_DIASTOLIC_MAX = "";
    public static final String VALUE_DEFAULT_DIASTOLIC_MIN = "";

    public static final String VALUE_DEFAULT_HEART_RATE_MAX = "";
    public static final String VALUE_DEFAULT_HEART_RATE_MIN = "";
    public static final String VALUE_DEFAULT_RESP_RATE_MAX = "";
    public static final String VALUE_DEFAULT_RESP_RATE_MIN = "";

    public static final String VALUE_DEFAULT_ORAL_TEMP_MAX = "";
    public static final String VALUE_DEFAULT_ORAL_TEMP_MIN = "";
    public static final String VALUE_DEFAULT_REFRESH_TOKEN="";
    public static final int VALUE_DEFAULT_HTTP_TIMEOUT = 10;
    /**
     * The default profile is the same text as VALUE_TIME_LINE_PROFILE_NORMAL, so a new install
     * starts in the normal profile.
     */
    public static final String VALUE_DEFAULT_TIME_LINE_PROFILE = "NORMAL";
    public static final String VALUE_TIME_LINE_PROFILE_NORMAL = "NORMAL";
    public static final String VALUE_TIME_LINE_PROFILE_HYPERTENSION = "HYPERTENSION";
    public static final String VALUE_TIME_LINE_PROFILE_DIABETES = "DIABETES";

    /**
     * Default systolic and diastolic values for KEY_USER_SYSTOLIC and KEY_USER_DIASTOLIC.
     */
    public static final int VALUE_DEFAULT_USER_SYSTOLIC = 100;
    public static final int VALUE_DEFAULT_USER_DIASTOLIC = 70;

    /**
     * Default for KEY_SELECTED_MENU_ITEM_POSITION, even though the names differ.
     */
    public static final int VALUE_SELECTED_MENU_NAME = 0;


    /**
     * Default hardware revision, with a separate revision string for waveform-capable sensors;
     * compare stored revisions against these exact strings.
     */
    public static final String VALUE_DEFAULT_SENSOR_HW_REV = "01036";
    public static final String VALUE_WAVEFORM_SENSOR_HW_REV = "01046";
    /**
     * Fallback names handed to SPUtils by BluetoothUtils.getDefaultDeviceName, one per device
     * category.
     */
    public static final String VALUE_DEFAULT_SENSOR_NAME = "DSR 0000";
    public static final String VALUE_DEFAULT_SCALE_NAME = "No Scale";
    public static final String VALUE_DEFAULT_BP_NAME = "No BP";
    public static final Boolean VALUE_DYNO_CAPTRUE = false;

    /**
     * Each language label has a fixed index; VALUE_LANGUAGE_DEFAULT refers to the English label,
     * so it resolves to "English(U.S.)" at compile time.
     */
    public static final String VALUE_LANGUAGE_ENGLISH = "English(U.S.)";
    public static final int VALUE_LANGUAGE_ENGLISH_INDEX = 0;
    public static final String VALUE_LANGUAGE_CHINESE = "简体中文";
    public static final int VALUE_LANGUAGE_CHINESE_INDEX = 1;
    public static final String VALUE_LANGUAGE_DEFAULT = VALUE_LANGUAGE_ENGLISH;

    /**
     * Default city and country labels; there is no default province.
     */
    public static final String VALUE_LOCATION_CITY_SANJOSE = "San Jose";
    public static final String VALUE_LOCATION_COUNTRY_USA = "USA";
    public static final String VALUE_LOCATION_DEFAULT_LATLON = "0,0";

    /**
     * Beta mode is off by default, and its last-info value starts empty.
     */
    public static final boolean VALUE_DEFAULT_KEY_BETA_MODE_ENABLE = false;
    public static final String KEY_BETA_MODE_ENABLE = "KEY_BETA_MODE_ENABLE";
    public static final String KEY_BETA_MODE_EMAIL = "KEY_BETA_MODE_EMAIL";
    public static final String KEY_BETA_MODE_LAST_DYNO_INFO = "KEY_BETA_MODE_LAST_DYNO_INFO";
    public static final String VALUE_BETA_MODE_LAST_DYNO_INFO = "";

    /**
     * Pairs with VALUE_DEFAULT_APP_TYPE_ZHUQUE (false).
     */
    public static final String KEY_APP_TYPE = "KEY_APP_TYPE";

    /**
     * Pairs with VALUE_DEFAULT_ENABLE_ERROR_CODE (false).
     */
    public static final String KEY_ENABLE_ERROR_CODE = "KEY_ENABLE_ERROR_CODE";

    /**
     * Mode values stored under KEY_HEALTH_TIPS_MODE, numbered 0 to 2.
     */
    public static final int VALUE_HEALTH_TIPS_NORMAL_MODE = 0;
    public static final int VALUE_HEALTH_TIPS_MOCK_MODE = 1;
    public static final int VALUE_HEALTH_TIPS_DEMO_MODE = 2;

    public static final String GOOGLE_MAP_KEY = "YOUR_GOOGLE_MAP_KEY";
}

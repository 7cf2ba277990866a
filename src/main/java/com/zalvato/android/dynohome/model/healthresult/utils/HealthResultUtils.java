/*
 * Turns stored measurements into display-ready health results. HEALTH_DATA_TYPE catalogues each
 * measurement kind and resolves its names, unit, number format, thresholds and detail texts
 * through string-array resources. Static helpers read a kind's value or error code from a
 * HealthDataEntity, grade the value into a STATUS and pick a colour for it. Every resource lookup
 * goes through one static Context, so initContext must run before HEALTH_DATA_TYPE is first used,
 * because constants built from resource ids read their strings while the enum class initialises.
 * The usual path is getHealthDataLeavesStatus, which checks error codes, then calls
 * getHealthDataValue and getOneHealthDataLeafStatus. HealthGroupEntity, DataUITypeEntity and the
 * "TYPE:PAGE" key helpers pair measurement kinds with page types.
 */
package com.zalvato.android.dynohome.model.healthresult.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.utils.SPUtils;

import demo.pedometermodule.common.UserInfo;
import demo.pedometermodule.dao.Dao;
import demo.pedometermodule.dao.IDao;
import demo.pedometermodule.entity.StepEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.DIASTOLIC;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.STEPS;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE.SYSTOLIC;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS.CAUTION;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS.NONE;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS.NORMAL;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS.WARNING;
import static com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS.WRONG;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;
import static com.zalvato.android.dynohome.utils.LogUtils.makeLogTag;

/**
 * Utils for health result.
 */
public class HealthResultUtils {
    /**
     * Log tag passed to every LOGD and LOGE call in this class.
     */
    private static final String TAG = makeLogTag(HealthResultUtils.class.getSimpleName());

    /**
     * Shared by every resource lookup in this file, including the enum constructors,
     * getColorOfValue and the step database in setValue. It stays null until initContext runs, and
     * any use before then fails with NullPointerException when getResources() is called on it.
     */
    private static Context mContext = null;
    /**
     * True once mContext holds an application context, after which initContext ignores further
     * calls. While it is false, a stored context can still be replaced.
     */
    private static boolean mApplicationContext = false;

    /**
     * Positions inside the string array that a kind's name resource points to: 0 brief name, 1
     * metric name, 2 full name, 3 unit, 4 DecimalFormat pattern, 5 description, 6 name of the
     * detail typed array, 7 standards type, 8 favorite name. Each getter reads one slot, so every
     * such array in resources must keep this order and be long enough for the slots that are asked
     * for.
     */
    private final static int INDEX_BRIEF_NAME = 0;
    private final static int INDEX_METRIC_NAME = 1;
    private final static int INDEX_FULL_NAME = 2;
    private final static int INDEX_UNIT = 3;
    private final static int INDEX_FORMAT = 4;
    private final static int INDEX_DESCRIPTION = 5;
    private final static int INDEX_DETAIL_DESCRIPTION = 6;
    private final static int INDEX_STANDARDS_TYPE = 7;
    private final static int INDEX_FAVORITE = 8;

    /**
     * Compared with slot 7 by getOneHealthDataLeafStatus. "1" grades into five bands and "3" uses
     * the NONE/NORMAL/NONE scheme. "2" and "4" yield NONE, and "5" or any other text yields WRONG.
     * These fields are public and not final, so reassigning one changes how every kind with that
     * text is graded.
     */
    public static String STANDARDS_TYPE_ONE = "1";
    public static String STANDARDS_TYPE_TWO = "2";
    public static String STANDARDS_TYPE_THREE = "3";
    public static String STANDARDS_TYPE_FOUR = "4";
    public static String STANDARDS_TYPE_FIVE = "5";

    /**
     * Indexes into the typed array named by slot 6. Each entry there is the resource id of a
     * further typed array that lists one category of detail texts.
     */
    private final static int INDEX_ETIOLOGY = 0;
    private final static int INDEX_FOLLOW_UP_DISEASE = 1;
    private final static int INDEX_MEDICINE_CAUSES = 2;

    /**
     * Slots in each detail entry's own string array, stored in the order title, type, detail.
     */
    private final static int INDEX_TITLE = 0;
    private final static int INDEX_TYPE = 1;
    private final static int INDEX_DETAIL = 2;

    /**
     * Matched exactly, with String.equals, against the names of waveforms, waveform details and
     * waveform flags in the measurement data. The "ecg" waveform is the one that supplies the
     * interval values and the PAC/PVC flags.
     */
    public static final String ECG_WAVEFORM_NAME = "ecg";
    public static final String PPG_WAVEFORM_NAME = "ppg";
    public static final String PPG1_WAVEFORM_NAME = "ppg1";
    public static final String RESP_WAVEFORM_NAME = "resp";
    public static final String ECG_WAVEFORM_QT_INT = "qt_intv";
    public static final String ECG_WAVEFORM_QTC_INT = "qtc_intv";
    public static final String ECG_WAVEFORM_QRS_DUR = "qrs_intv";
    public static final String ECG_WAVEFORM_PR_INT = "pr_intv";
    public static final String ECG_WAVEFORM_STEMI = "st_elev";
    public static final String ECG_WAVEFORM_PAV_FLAG = "pac_flag";
    public static final String ECG_WAVEFORM_PVC_FLAG = "pvc_flag";

    /**
     * Page layouts that a HealthGroupEntity or DataUITypeEntity can carry. HealthGroupEntity
     * parcels the ordinal, so inserting or reordering constants changes how a parcel that was
     * already written reads back.
     */
    public static enum PAGE_TYPE {
        OVERVIEW,
        OVERVIEW_WRAPPER,
        DETAIL,
        DETAIL_ONE,
        DETAIL_TWO,
        DETAIL_THREE,
        DETAIL_FOUR,
        WAVEFORM,
        DETAIL_WRAPPER,
        FULL_SCREEN_WAVEFORM,
        FULL_SCREEN_DESCRIPTION,
        MOBILE_OVERVIEW,
        MOBILE_OVERVIEW_LIST,
        MOBILE_WAVEFORM_ECG,
        MOBILE_FULL_SCREEN_WAVEFORM_ECG,
        MOBILE_WAVEFORM_RESP,
        MOBILE_FULL_SCREEN_WAVEFORM_RESP,
        MOBILE_DETAILS_LIST,
        MOBILE_FULL_SCREEN_DESCRIPTION,
        MOBILE_WAVEFORM_PPG
    }

    /**
     * Catalogue of measurement kinds. A constant built from a plain name knows only that name: its
     * slot getters return null and it has no standards or icon. A constant built from resource ids
     * resolves those strings in its constructor, during enum initialisation, which needs
     * HealthResultUtils.mContext to be set already. The resolved texts are resource names that are
     * looked up later as arrays. HealthGroupEntity parcels the ordinals, so the order of the
     * constants matters.
     */
    public static enum HEALTH_DATA_TYPE {
        ANALYSING_DATA("Analysing data"),
        BLANK("Blank"),
        HEALTH_DATA("Health Data"),
        HEALTH_INDEX("Health Index"),
        /**
         * The score and grade kinds read the entity's score or letter grade in getHealthDataValue,
         * and SCALE_SCORE and SCALE_GRADE below share those same fields.
         */
        HEALTH_SCORE(R.string.health_result_array_name_score, R.string.health_result_array_name_score_standards),
        HEALTH_GRADE(R.string.health_result_array_name_grade, R.string.health_result_array_name_grade_standards),
        VITAL_SIGN("Vital Signal"),
        LIFE_STYLE("Life Style"),
        SCALE("Scale"),
        HOME("Home"),
        BP("BP"),
        ECG_WAVEFORM("ECG Waveform"),
        PPG_WAVEFORM("PPG Waveform"),
        ECG("ECG"),
        PPG("PPG"),
        ORAL_TEMPERATURE(R.string.health_result_array_name_temp, R.string.health_result_array_name_temp_standards, R.drawable.health_result_icon_temp),
        RESP("RESP"),
        RESP_WAVEFORM("RESP Waveform"),
        BLOOD_PRESSURE("Blood Pressure"),
        ORAL_GAS("Oral Gas"),
        ENVIRONMENT("Environment"),
        HR(R.string.health_result_array_name_hr, R.string.health_result_array_name_hr_standards, R.drawable.health_result_icon_hr),
        HRV("HRV"),
        RMSSD(R.string.health_result_array_name_rmssd, R.string.health_result_array_name_rmssd_standards),
        SDSD(R.string.health_result_array_name_sdsd, R.string.health_result_array_name_sdsd_standards),
        QT_INT(R.string.health_result_array_name_qt_int, R.string.health_result_array_name_qt_int_standards),
        QTc_INT(R.string.health_result_array_name_qtc_int, R.string.health_result_array_name_qtc_int_standards),
        QRS_DUR(R.string.health_result_array_name_qrs_dur, R.string.health_result_array_name_qrs_dur_standards),
        PR_INT(R.string.health_result_array_name_pr_int, R.string.health_result_array_name_pr_int_standards),
        STEMI(R.string.health_result_array_name_stemi, R.string.health_result_array_name_stemi_standards),
        SPO2(R.string.health_result_array_name_spo2, R.string.health_result_array_name_spo2_standards),
        PI(R.string.health_result_array_name_pi, R.string.health_result_array_name_pi_standards),
        PVI(R.string.health_result_array_name_pvi, R.string.health_result_array_name_pvi_standards),
        ASI(R.string.health_result_array_name_asi, R.string.health_result_array_name_asi_standards, R.drawable.health_result_icon_asi),
        PR(R.string.health_result_array_name_pr, R.string.health_result_array_name_pr_standards, R.drawable.pr_icon),
        PAI(R.string.health_result_array_name_pai, R.string.health_result_array_name_pai_standards),
        AIR_TEMPERATURE(R.string.health_result_array_name_air_temp, R.string.health_result_array_name_air_temp_standards),
        AIR_HUMIDITY(R.string.health_result_array_name_air_humidity, R.string.health_result_array_name_air_humidity_standards),
        AIR_PRESSURE("Air Pressure"),
        AIR_QUALITY("Air Quality"),
        RESP_RATE(R.string.health_result_array_resp_rate, R.string.health_result_array_name_resp_rate_standards, R.drawable.health_result_icon_resp_rate),
        RESP_RATIO(R.string.health_result_array_resp_ratio),
        PTT(R.string.health_result_array_ptt, R.string.health_result_array_ptt_standards),
        SYSTOLIC(R.string.health_result_array_name_systolic, R.string.health_result_array_name_systolic_standards),
        DIASTOLIC(R.string.health_result_array_name_diastolic, R.string.health_result_array_name_diastolic_standards),
        MAP(R.string.health_result_array_name_map, R.string.health_result_array_name_map_standards),
        STR(R.string.health_result_array_name_str, R.string.health_result_array_name_str_standards),
        PP(R.string.health_result_array_name_pp, R.string.health_result_array_name_pp_standards),
        QRS(R.string.health_result_array_name_qrs, R.string.health_result_array_name_qrs_standards),
        TEMPECG(R.string.health_result_array_name_ecg, R.string.health_result_array_name_ecg_standards),
        /**
         * A standards id of 0 leaves mStandardRes null, so getStandards returns null and these
         * kinds always grade as NONE.
         */
        ETHANOL(R.string.health_result_array_name_ethanol, 0, R.drawable.health_result_icon_ethanol),
        CARBON(R.string.health_result_array_name_carbon, 0, R.drawable.health_result_icon_carbon),
        VOC("VOC"),

        HOME_TEMPERATURE("Home Temperature"),
        HOME_HUMIDITY("Home Humidity"),
        HOME_AIR_PRESSURE("Home Air Pressure"),
        STEPS(R.string.health_result_array_name_steps, R.string.health_result_array_name_steps_standards),
        MOVEMENT("Movement"),
        DORMANCY("Dormancy"),

        SCALE_INDEX("Scale Index"),
        SCALE_SCORE(R.string.health_result_array_name_scale_score, R.string.health_result_array_name_scale_score_standards),
        SCALE_GRADE(R.string.health_result_array_name_scale_grade, R.string.health_result_array_name_scale_grade_standards),
        SCALE_ADORE("Adore"),
        WEIGHT(R.string.health_result_array_name_weight, R.string.health_result_array_name_weight_standards),
        MUSCLE_MASS(R.string.health_result_array_name_muscle_mass, R.string.health_result_array_name_muscle_mass_standards),
        BMR(R.string.health_result_array_name_bmr, R.string.health_result_array_name_bmr_standards),
        VISCERAL_FAT(R.string.health_result_array_name_visceral_fat, R.string.health_result_array_name_visceral_fat_standards),
        BMI(R.string.health_result_array_name_bmi, R.string.health_result_array_name_bmi_standards),
        BONE(R.string.health_result_array_name_bone, R.string.health_result_array_name_bone_standards),
        BODY_FAT(R.string.health_result_array_name_body_fat, R.string.health_result_array_name_body_fat_standards),
        BODY_WATER(R.string.health_result_array_name_body_water, R.string.health_result_array_name_body_water_standards),

        /**
         * These kinds pass only a name id, so they have no standards and grade as NONE. Of them,
         * getHealthDataValue gives a value only for PAC and PVC.
         */
        PAC(R.string.health_result_array_name_pac),
        PVC(R.string.health_result_array_name_pvc),
        AFIB(R.string.health_result_array_name_afib),
        VT(R.string.health_result_array_name_vt),
        AT(R.string.health_result_array_name_at),
        SB(R.string.health_result_array_name_sb);

        /**
         * Set only by the plain-name constructor. For resource-backed kinds it stays null, and
         * getFullName falls back to slot 2.
         */
        private String mFullName;
        /**
         * Holds the text of the name string resource, which is used as the name of an array
         * resource rather than shown directly. It is null for plain-name kinds.
         */
        private String mNameRes;
        /**
         * Holds the text of the standards string resource, which names an array of numeric
         * strings. It is null when no standards id was given.
         */
        private String mStandardRes;
        /**
         * Drawable id passed to the three-argument constructor, or 0 when none was given.
         */
        private int mIconResource;

        /**
         * A runtime flag set from outside. Each constant is a single instance shared across the
         * process, so setting the flag on one kind affects every reader until it is cleared.
         * getHealthDataLeavesStatus treats it like an error code, but only when the error-code
         * setting is on.
         */
        private boolean mIllegal;

        HEALTH_DATA_TYPE(String name) {
            mFullName = name;
            mNameRes = null;
            mStandardRes = null;
            mIconResource = 0;
            mIllegal = false;
        }

        /**
         * Name only: no standards and no icon, so getStandards returns null and getIconResource
         * returns 0.
         */
        HEALTH_DATA_TYPE(int nameResource){
            this(nameResource, 0, 0);
        }

        /**
         * Name and standards without an icon; the 0 passed on is read as absent.
         */
        HEALTH_DATA_TYPE(int nameResource, int standardResource){
            this(nameResource, standardResource, 0);
        }

        /**
         * Runs once per constant while the enum initialises. An id of 0 or below leaves the field
         * null or 0. A positive id is resolved at once through mContext, so the string text is
         * captured a single time and a later initContext call does not resolve it again.
         */
        HEALTH_DATA_TYPE(int nameResource, int standardResource, int iconResource) {
            if (nameResource > 0 ) {
                mNameRes = mContext.getResources().getString(nameResource);
            } else {
                mNameRes = null;
            }
            if (standardResource > 0) {
                mStandardRes = mContext.getResources().getString(standardResource);
            } else {
                mStandardRes = null;
            }
            if (iconResource > 0) {
                mIconResource = iconResource;
            } else {
                mIconResource = 0;
            }
            mIllegal = false;
        }

        /**
         * Reports only the flag that setIllegal stored; nothing in this class sets it.
         */
        public boolean isIllegal() {
            return mIllegal;
        }

        public void setIllegal(boolean illegal) {
            this.mIllegal = illegal;
        }

        /**
         * Returns one slot of the kind's name array, or null for a plain-name kind. Every public
         * name, unit, format and standards-type getter goes through here.
         */
        private String getNameValue(int index) {
            if(mNameRes == null)
                return null;

            // The array is looked up by name on every call, so nothing is cached. If no array has
            // that name, getIdentifier yields 0 and getStringArray throws
            // Resources.NotFoundException. An index past the end of the array throws
            // ArrayIndexOutOfBoundsException.
            int id = mContext.getResources().getIdentifier(mNameRes,"array",mContext.getPackageName());
            String [] names = mContext.getResources().getStringArray(id);
            return names[index];
        }

        public String getFullName() {
            // A plain-name kind answers with its given name. A resource-backed kind reads slot 2;
            // for example, HR reads the third entry of the array its name resource points to.
            return mFullName != null? mFullName:getNameValue(HealthResultUtils.INDEX_FULL_NAME);
        }

        /**
         * The slot getters below return null for plain-name kinds, and callers that format or
         * compare the result have to allow for that.
         */
        public String getMetricName() {
            return getNameValue(HealthResultUtils.INDEX_METRIC_NAME);
        }

        public String getBriefName() {
            return getNameValue(HealthResultUtils.INDEX_BRIEF_NAME);
        }

        public String getFavoriteName() {
            return getNameValue(HealthResultUtils.INDEX_FAVORITE);
        }

        public String getUnit() {
            return getNameValue(HealthResultUtils.INDEX_UNIT);
        }

        public String getDescription() {
            return getNameValue(HealthResultUtils.INDEX_DESCRIPTION);
        }

        /**
         * These three share getDetailDescription and differ only in which entry of the detail
         * typed array they open: 0, 1 or 2.
         */
        public ArrayList<HealthDetailDescriptionEntity> getEtiologyDescription() {
            return getDetailDescription(HealthResultUtils.INDEX_ETIOLOGY);
        }

        public ArrayList<HealthDetailDescriptionEntity> getFollowUpDiseaseDescription() {
            return getDetailDescription(HealthResultUtils.INDEX_FOLLOW_UP_DISEASE);
        }

        public ArrayList<HealthDetailDescriptionEntity> getMedicineCauseDescription() {
            return getDetailDescription(HealthResultUtils.INDEX_MEDICINE_CAUSES);
        }

        /**
         * Walks three levels of resources. Slot 6 of the name array names a typed array. That
         * array's entry at index holds the id of a category typed array, and each entry of the
         * category holds the id of a string array read as title, type and detail. Returns null
         * when the kind has no name array, no slot-6 text or a category id of 0.
         */
        private ArrayList<HealthDetailDescriptionEntity> getDetailDescription(int index) {
            String detailRes = getNameValue(HealthResultUtils.INDEX_DETAIL_DESCRIPTION);
            if(detailRes == null)
                return null;

            Context context = mContext;
            int id = context.getResources().getIdentifier(detailRes, "array", mContext.getPackageName());
            TypedArray descriptionArray = context.getResources().obtainTypedArray(id);
            // getResourceId returns the default 0 when the entry is missing or is not a reference,
            // and the check below relies on that.
            int etiologyResId = descriptionArray.getResourceId(index, 0);
            if(etiologyResId > 0) {
                TypedArray etiology = context.getResources().obtainTypedArray(etiologyResId);
                ArrayList<HealthDetailDescriptionEntity> list = new ArrayList<>();
                // Entries whose id is 0 are skipped, so the list can come back empty rather than
                // null.
                for(int i = 0; i < etiology.length(); i++) {
                    int resId = etiology.getResourceId(i, 0);
                    if(resId > 0) {
                        String [] array = context.getResources().getStringArray(resId);
                        HealthDetailDescriptionEntity entity = new HealthDetailDescriptionEntity();
                        entity.setTitle(array[HealthResultUtils.INDEX_TITLE]);
                        entity.setDetail(array[HealthResultUtils.INDEX_DETAIL]);
                        entity.setType(array[HealthResultUtils.INDEX_TYPE]);
                        list.add(entity);
                    }
                }
                return list;
            }
            return null;
        }

        /**
         * Parses the standards array again on every call and returns a new list. Each entry must
         * be text that Float.parseFloat accepts, or NumberFormatException is thrown. The grading
         * code reads at least six entries from it, as thresholds s0 to s5.
         */
        public ArrayList<Float> getStandards() {
            if (mStandardRes == null)
                return null;

            Context context = mContext;
            int id = context.getResources().getIdentifier(mStandardRes, "array", mContext.getPackageName());
            String [] standards = context.getResources().getStringArray(id);
            ArrayList<Float> standardList = new ArrayList<>();
            for (int i = 0; i < standards.length; i++) {
                standardList.add(Float.parseFloat(standards[i]));
            }
            return standardList;
        }

        public int getIconResource() {
            return mIconResource;
        }

        /**
         * Slot 4, the DecimalFormat pattern used by getHealthDataValueFormat and getUnitValue.
         */
        public String getFormat() {
            return getNameValue(HealthResultUtils.INDEX_FORMAT);
        }

        /**
         * Slot 7, compared with the STANDARDS_TYPE_* strings. A plain-name kind returns null here.
         */
        public String getStandardsType() {
            return getNameValue(HealthResultUtils.INDEX_STANDARDS_TYPE);
        }
    }

    /**
     * The grading methods in this class never produce NUM; getColorOfValue sends it to its default
     * grey.
     */
    public static enum STATUS {
        NORMAL,
        WARNING,
        CAUTION,
        WRONG, // value outside the standard range
        NONE,  // no standards to judge the value against
        NUM;
    }


    public static enum Position {
        UP,
        LEFT_UP,
        RIGHT_UP,
        LEFT_DOWN,
        RIGHT_DOWN,
        DOWN,
        NUM
    }

    /**
     * Describes one page group: its page type, the kinds it shows, an open/closed mark per entry,
     * a name, a page number and a time value. Parcelling writes the group name, the page number,
     * the mark time and the page type ordinal. It then writes a count and the ordinals of the
     * kinds, then a count and a 1 or 0 per mark, and the Parcel constructor must read in exactly
     * that order. mPageNameRes is not written, so it comes back null after a round trip.
     */
    public static class HealthGroupEntity implements  Parcelable{
        PAGE_TYPE mPageType = null;
        ArrayList<HEALTH_DATA_TYPE> mDataTypeList = null;
        ArrayList<Boolean> mMarkOpenList = null;
        String mGroupName = null;
        int mPageNum = 0;
        long mMarkTime = 0;
        String mPageNameRes = null;

        public HealthGroupEntity() {
        }

        /**
         * Ordinals index values() directly, so a parcel written with a different constant order
         * maps to other kinds or throws ArrayIndexOutOfBoundsException. The lists are always
         * created here, so a null list that was written comes back as an empty list.
         */
        protected HealthGroupEntity(Parcel in) {
            mGroupName = in.readString();
            mPageNum = in.readInt();
            mMarkTime = in.readLong();
            mPageType = PAGE_TYPE.values()[in.readInt()];
            int size = in.readInt();
            mDataTypeList = new ArrayList<>();
            for(int i = 0 ; i < size; i++) {
                mDataTypeList.add(HEALTH_DATA_TYPE.values()[in.readInt()]);
            }
            size = in.readInt();
            mMarkOpenList = new ArrayList<>();
            for(int i = 0 ; i < size; i++) {
                // Any nonzero int is read as true, which matches the 1 or 0 that writeToParcel
                // writes.
                if(in.readInt() == 0) {
                    mMarkOpenList.add(false);
                } else {
                    mMarkOpenList.add(true);
                }
            }
        }

        public HealthGroupEntity(PAGE_TYPE pageType) {
            this(pageType, null, null);
        }

        public HealthGroupEntity(PAGE_TYPE pageType, ArrayList<HEALTH_DATA_TYPE> list) {
            this(pageType, list, null);
        }

        /**
         * Stores the lists as given, sharing them with the caller. The one- and two-argument forms
         * leave the lists they omit null.
         */
        public HealthGroupEntity(PAGE_TYPE pageType, ArrayList<HEALTH_DATA_TYPE> list, ArrayList<Boolean> markOpenList) {
            mPageType = pageType;
            mDataTypeList = list;
            mMarkOpenList = markOpenList;
        }

        public PAGE_TYPE getPageType() {
            return mPageType;
        }

        public void setPageType(PAGE_TYPE mPageType) {
            this.mPageType = mPageType;
        }

        public ArrayList<HEALTH_DATA_TYPE> getDataTypeList() {
            return mDataTypeList;
        }

        public void setDataTypeList(ArrayList<HEALTH_DATA_TYPE> mDataTypeList) {
            this.mDataTypeList = mDataTypeList;
        }

        /**
         * The mark list has no enforced tie to the kind list: either may be null, and their sizes
         * are not checked against each other.
         */
        public ArrayList<Boolean> getMarkOpenList() {
            return mMarkOpenList;
        }

        public void setMarkOpenList(ArrayList<Boolean> markOpenList) {
            mMarkOpenList = markOpenList;
        }

        public String getGroupName() {
            return mGroupName;
        }

        public void setGroupName(String groupName) {
            mGroupName = groupName;
        }

        public int getPageNum() {
            return mPageNum;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        /**
         * Plain long copied through the parcel unchanged; nothing here reads it.
         */
        public long getMarkTime() {
            return mMarkTime;
        }

        public void setMarkTime(long markTime) {
            mMarkTime = markTime;
        }

        public String getPageNameRes() {
            return mPageNameRes;
        }

        public void setPageNameRes(String pageNameRes) {
            mPageNameRes = pageNameRes;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so 0 is returned.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mGroupName);
            dest.writeInt(mPageNum);
            dest.writeLong(mMarkTime);
            // mPageType must be set before parcelling, because calling ordinal() on null throws
            // NullPointerException.
            dest.writeInt(mPageType.ordinal());
            // A null list is written as count 0 with no entries, which the reader turns into an
            // empty list. For example, null marks become an empty list after a round trip.
            dest.writeInt(mDataTypeList == null ? 0 : mDataTypeList.size());
            for(int i = 0; mDataTypeList != null && i < mDataTypeList.size(); i++) {
                dest.writeInt(mDataTypeList.get(i).ordinal());
            }
            dest.writeInt(mMarkOpenList == null ? 0 : mMarkOpenList.size());
            for(int i = 0 ; mMarkOpenList != null && i < mMarkOpenList.size(); i++) {
                // Unboxing means a null element in the mark list throws NullPointerException here.
                if(mMarkOpenList.get(i)){
                    dest.writeInt(1);
                } else {
                    dest.writeInt(0);
                }
            }
        }

        /**
         * Used by Android to rebuild instances from a Parcel; createFromParcel delegates to the
         * protected constructor, which reads in write order.
         */
        public static final Creator<HealthGroupEntity> CREATOR = new Creator<HealthGroupEntity>() {
            @Override
            public HealthGroupEntity createFromParcel(Parcel in) {
                return new HealthGroupEntity(in);
            }

            @Override
            public HealthGroupEntity[] newArray(int size) {
                return new HealthGroupEntity[size];
            }
        };
    }

    /**
     * Pairs a measurement kind with the page type that shows it, with no validation, so either
     * field may be null.
     */
    public static class DataUITypeEntity {
        HEALTH_DATA_TYPE mDataType = null;
        PAGE_TYPE mPageType = null;

        public DataUITypeEntity(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
            this.mDataType = dataType;
            this.mPageType = pageType;
        }

        public HEALTH_DATA_TYPE getDataType() {
            return mDataType;
        }

        public void setDataType(HEALTH_DATA_TYPE dataType) {
            this.mDataType = dataType;
        }

        public PAGE_TYPE getPageType() {
            return mPageType;
        }

        public void setPageType(PAGE_TYPE pageType) {
            this.mPageType = pageType;
        }
    }

    /**
     * When a systolic error code contains this text, PTT, MAP and ASI count as errored whatever
     * their own codes say, and getHealthDataErrorCode reports this constant for them and for PP.
     */
    public static final String NO_CALIBRATION_ERROR_CODE = "011";

    /**
     * Builds keys like "HR:DETAIL". Enum names contain no colon, so the two parsers below split
     * the key back apart at the first colon.
     */
    public static String getStringByDataPageType(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType) {
        return dataType.name() + ":" + pageType.name();
    }

    /**
     * For example, "HR:DETAIL" gives "HR", and a key without a colon gives null. The result is the
     * name, which Enum.valueOf can turn back into a constant.
     */
    public static String getHealthDataType(String key) {
        int index = key.indexOf(":");
        return index < 0 ? null : key.substring(0, index);
    }

    /**
     * For example, "HR:DETAIL" gives "DETAIL", a key ending in a colon gives an empty string, and
     * a key without a colon gives null.
     */
    public static String getPageType(String key) {
        int index = key.indexOf(":");
        return index < 0 ? null : key.substring(index + 1);
    }

    /**
     * Same as passing false: the application context is taken from context, which must not be
     * null.
     */
    public synchronized static void initContext(Context context) {
        initContext(context, false);
    }

    /**
     * Stores the shared context only while none is held or the held one is not marked as an
     * application context. Synchronized so that the two static fields are updated together.
     */
    public synchronized static void initContext(Context context, boolean applicationContext) {
        if(mContext == null || (mContext != null && !mApplicationContext)) {
            // With true and a non-null context, the context is stored as is and marked as an
            // application context, so later calls are ignored. With true and a null context, none
            // of the branches runs and nothing changes.
            if(applicationContext && context != null) {
                LOGD(TAG, "assign application context.");
                mContext = context;
                mApplicationContext = true;
            } else if(!applicationContext && context.getApplicationContext() != null) {
                LOGD(TAG, "assign application context by activity.");
                mContext = context.getApplicationContext();
                mApplicationContext = true;
            } else if(!applicationContext && context.getApplicationContext() == null) {
                LOGD(TAG, "assign activity context.");
                mContext = context;
            }
        }
    }

    /**
     * Returns a new array on each call, so a caller can change it without affecting other callers.
     */
    public static float [] getStatusStandards() {
        return new float[] {0.0F, 0.0F, 0.0F, 1.0F, 2.0F, 3.0F};
    }

    /**
     * The colour follows the leaf status: CAUTION uses colorRedCaution, WARNING
     * colorOrangeWarning, NORMAL colorGreenNormal and NONE colorBlueType2. WRONG and anything else
     * use colorGreyNone. The value is graded directly, with no error-code or illegal-flag check.
     */
    public static int getColorOfValue(double value, HEALTH_DATA_TYPE dataType) {

        STATUS status = getOneHealthDataLeafStatus(value, dataType);
        int color;
        switch (status) {
            case CAUTION:
                color = mContext.getResources().getColor(R.color.colorRedCaution);
                break;
            case WARNING:
                color = mContext.getResources().getColor(R.color.colorOrangeWarning);
                break;
            case NORMAL:
                color = mContext.getResources().getColor(R.color.colorGreenNormal);
                break;
            case WRONG:
                color = mContext.getResources().getColor(R.color.colorGreyNone);
                break;
            case NONE:
                color = mContext.getResources().getColor(R.color.colorBlueType2);
                break;
            default:
                color = mContext.getResources().getColor(R.color.colorGreyNone);
        }
        return color;
    }

    /**
     * Grades one value against the kind's thresholds s0 to s5. Kinds without standards, or whose
     * standards type is "2" or "4", yield NONE. For the graded types, a value below s0 or above s5
     * is WRONG. Type "1" walks five bands in order: CAUTION up to s1, WARNING up to s2, NORMAL up
     * to s3, WARNING up to s4, CAUTION up to s5. A threshold equal to s5 is tested with <= and the
     * others with <, so a value lying on an inner threshold moves to the next band.
     */
    public static STATUS getOneHealthDataLeafStatus(double value, HEALTH_DATA_TYPE dataType) {

        STATUS status;
        Float max;

        // getStandards and getStandardsType read the resources again each time they are called in
        // this method. Because of short-circuiting, the type text is only read when standards
        // exist, and it must not be null then.
        if (dataType.getStandards() == null ||
                dataType.getStandardsType().equals(STANDARDS_TYPE_TWO) ||
                dataType.getStandardsType().equals(STANDARDS_TYPE_FOUR)) {
            status = NONE;
        } else {
            // Needs at least six thresholds; a shorter standards array throws
            // IndexOutOfBoundsException here.
            max = dataType.getStandards().get(5);
            if (dataType.getStandardsType().equals(STANDARDS_TYPE_ONE)) {
                // Worked example with thresholds [0, 50, 60, 100, 120, 200]: 40 is CAUTION, 50 is
                // WARNING (not below 50 but below 60), 60 is NORMAL, 100 is WARNING, 150 and 200
                // are CAUTION, and -1 and 201 are WRONG.
                if (value < dataType.getStandards().get(0) || value > max) {
                    status = WRONG;
                } else {

                    // Thresholds equal to s5 make the upper bands collapse. If s1 already equals
                    // s5, every in-range value is CAUTION. With [0, 0, 0, 100, 100, 100], 0 is not
                    // below s1 or s2, s3 equals s5, and so every value from 0 to 100 inclusive is
                    // NORMAL.
                    if (max.equals(dataType.getStandards().get(1))) {
                        if (value <= dataType.getStandards().get(1)) {
                            status = CAUTION;
                        } else {
                            if (max.equals(dataType.getStandards().get(2))) {
                                if (value <= dataType.getStandards().get(2)) {
                                    status = WARNING;
                                } else {
                                    if (max.equals(dataType.getStandards().get(3))) {
                                        if (value <= dataType.getStandards().get(3)) {
                                            status = NORMAL;
                                        } else {
                                            if (max.equals(dataType.getStandards().get(4))) {
                                                if (value <= dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            } else {
                                                if (value < dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (value < dataType.getStandards().get(3)) {
                                            status = NORMAL;
                                        } else {
                                            if (max.equals(dataType.getStandards().get(4))) {
                                                if (value <= dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            } else {
                                                if (value < dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (value < dataType.getStandards().get(2)) {
                                    status = WARNING;
                                } else {
                                    if (max.equals(dataType.getStandards().get(3))) {
                                        if (value <= dataType.getStandards().get(3)) {
                                            status = NORMAL;
                                        } else {
                                            if (max.equals(dataType.getStandards().get(4))) {
                                                if (value <= dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            } else {
                                                if (value < dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (value < dataType.getStandards().get(3)) {
                                            status = NORMAL;
                                        } else {
                                            if (max.equals(dataType.getStandards().get(4))) {
                                                if (value <= dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            } else {
                                                if (value < dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // The comparison is strict, so a value equal to s1 falls through to the
                        // tests for the next band, as do later thresholds on the same path.
                        if (value < dataType.getStandards().get(1)) {
                            status = CAUTION;
                        } else {
                            if (max.equals(dataType.getStandards().get(2))) {
                                if (value <= dataType.getStandards().get(2)) {
                                    status = WARNING;
                                } else {
                                    if (max.equals(dataType.getStandards().get(3))) {
                                        if (value <= dataType.getStandards().get(3)) {
                                            status = NORMAL;
                                        } else {
                                            if (max.equals(dataType.getStandards().get(4))) {
                                                if (value <= dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            } else {
                                                if (value < dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (value < dataType.getStandards().get(3)) {
                                            status = NORMAL;
                                        } else {
                                            if (max.equals(dataType.getStandards().get(4))) {
                                                if (value <= dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            } else {
                                                if (value < dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (value < dataType.getStandards().get(2)) {
                                    status = WARNING;
                                } else {
                                    if (max.equals(dataType.getStandards().get(3))) {
                                        if (value <= dataType.getStandards().get(3)) {
                                            status = NORMAL;
                                        } else {
                                            if (max.equals(dataType.getStandards().get(4))) {
                                                if (value <= dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            } else {
                                                if (value < dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (value < dataType.getStandards().get(3)) {
                                            status = NORMAL;
                                        } else {
                                            if (max.equals(dataType.getStandards().get(4))) {
                                                if (value <= dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            } else {
                                                if (value < dataType.getStandards().get(4)) {
                                                    status = WARNING;
                                                } else {
                                                    if (value <= dataType.getStandards().get(5)) {
                                                        status = CAUTION;
                                                    } else {
                                                        status = WRONG;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (dataType.getStandardsType().equals(STANDARDS_TYPE_THREE)) {
                // Type "3" ignores s1: NONE up to s2, NORMAL up to s3, NONE up to s4, and WRONG
                // above s4 even within s5. Thresholds equal to s5 use <= in the same way. With [0,
                // 0, 10, 20, 30, 40]: 5 gives NONE, 10 and 15 give NORMAL, 20 and 30 give NONE,
                // and 35 gives WRONG.
                if (value < dataType.getStandards().get(0) || value > max) {
                    status = WRONG;
                } else {

                    if (max.equals(dataType.getStandards().get(2))) {
                        if (value <= dataType.getStandards().get(2)) {
                            status = NONE;
                        } else {
                            if (max.equals(dataType.getStandards().get(3))) {
                                if (value <= dataType.getStandards().get(3)) {
                                    status = NORMAL;
                                } else {
                                    if (value <= dataType.getStandards().get(4)) {
                                        status = NONE;
                                    } else {
                                        status = WRONG;
                                    }
                                }
                            } else {
                                if (value < dataType.getStandards().get(3)) {
                                    status = NORMAL;
                                } else {
                                    if (value <= dataType.getStandards().get(4)) {
                                        status = NONE;
                                    } else {
                                        status = WRONG;
                                    }
                                }
                            }
                        }
                    } else {
                        if (value < dataType.getStandards().get(2)) {
                            status = NONE;
                        } else {
                            if (max.equals(dataType.getStandards().get(3))) {
                                if (value <= dataType.getStandards().get(3)) {
                                    status = NORMAL;
                                } else {
                                    if (value <= dataType.getStandards().get(4)) {
                                        status = NONE;
                                    } else {
                                        status = WRONG;
                                    }
                                }
                            } else {
                                if (value < dataType.getStandards().get(3)) {
                                    status = NORMAL;
                                } else {
                                    if (value <= dataType.getStandards().get(4)) {
                                        status = NONE;
                                    } else {
                                        status = WRONG;
                                    }
                                }
                            }
                        }
                    }
                }
            } else { // unsupported standards type
                // A standards type of "5" also ends here.
                status = WRONG;
            }
        }
        return status;
    }

    /**
     * Based on standards, calculate the whole status of data.
     */
    public static STATUS getHealthDataLeavesStatus(HEALTH_DATA_TYPE dataType, HealthDataEntity entity) {
        STATUS status;
        // The setting is read as a Boolean with default false. When it is off, error codes and the
        // illegal flag are ignored and the stored value is graded as it is.
        boolean enableErrorCode = (Boolean) SPUtils.get("KEY_ENABLE_ERROR_CODE", false);
        if (enableErrorCode && (hasHealthDataErrorCode(dataType, entity) || dataType.isIllegal())) {
            status = WRONG;
        } else {
            // Checked before getHealthDataValue, so the value of a kind without standards is never
            // read.
            if (dataType.getStandards() == null) {
                status = NONE;
            } else {
                double value = getHealthDataValue(dataType, entity);
                status = getOneHealthDataLeafStatus(value, dataType);
            }
        }
        return status;
    }

    /**
     * Check wrong data.
     */
    public static boolean hasHealthDataErrorCode(HEALTH_DATA_TYPE dataType, HealthDataEntity entity) {
        // Kinds that are not listed, such as WEIGHT or STEPS, report no error.
        boolean errorCode = false;
        switch (dataType) {
            case ORAL_TEMPERATURE:
                errorCode = entity.hasOralTempErrorCode();
                break;
            // PTT, MAP and ASI share one rule: a systolic code containing "011" marks them as
            // errored. Otherwise their own code decides, whether or not some other systolic error
            // is present. For example, systolic "011" with no PTT error gives true.
            case PTT:
                if(entity.hasVitalSignSystolicErrorCode()) {
                    if(entity.getVitalSignSystolicErrorCode().contains(NO_CALIBRATION_ERROR_CODE)){
                        errorCode = true;
                    } else {
                        errorCode = entity.hasVitalSignPttErrorCode();
                    }
                } else {
                    errorCode = entity.hasVitalSignPttErrorCode();
                }
                break;
            case SYSTOLIC:
                errorCode = entity.hasVitalSignSystolicErrorCode();
                break;
            case DIASTOLIC:
                errorCode = entity.hasVitalSignDiastolicErrorCode();
                break;
            // QRS and TEMPECG both answer with the diastolic error flag.
            case QRS:
                errorCode = entity.hasVitalSignDiastolicErrorCode();
                break;
            case TEMPECG:
                errorCode = entity.hasVitalSignDiastolicErrorCode();
                break;
            case PP:
                // PP is derived from systolic and diastolic in getHealthDataValue, so an error in
                // either one marks it.
                if(entity.hasVitalSignSystolicErrorCode() || entity.hasVitalSignDiastolicErrorCode()) {
                    errorCode = true;
                }
                break;
            case MAP:
                if(entity.hasVitalSignSystolicErrorCode()) {
                    if(entity.getVitalSignSystolicErrorCode().contains(NO_CALIBRATION_ERROR_CODE)) {
                        errorCode = true;
                    } else {
                        errorCode = entity.hasVitalSignMapErrorCode();
                    }
                } else {
                    errorCode = entity.hasVitalSignMapErrorCode();
                }
                break;
            case PAI:
                errorCode = entity.hasVitalSignPaiErrorCode();
                break;
            case STR:
                errorCode = entity.hasVitalSignStrErrorCode();
                break;
            case HR:
                errorCode = entity.hasVitalSignHeartRateErrorCode();
                break;
            // HRV and RMSSD share the RMSSD flag, just as both read the RMSSD value in
            // getHealthDataValue.
            case HRV:
            case RMSSD:
                errorCode = entity.hasVitalSignHrvRmssdErrorCode();
                break;
            case SDSD:
                errorCode = entity.hasVitalSignHrvSdsdErrorCode();
                break;
            case PI:
                errorCode = entity.hasVitalSignPiErrorCode();
                break;
            case PVI:
                errorCode= entity.hasVitalSignPviErrorCode();
                break;
            case ASI:
                if(entity.hasVitalSignSystolicErrorCode()) {
                    if(entity.getVitalSignSystolicErrorCode().contains(NO_CALIBRATION_ERROR_CODE)) {
                        errorCode = true;
                    } else {
                        errorCode = entity.hasVitalSignAsiErrorCode();
                    }
                } else {
                    errorCode = entity.hasVitalSignAsiErrorCode();
                }
                break;
            case PR:
                errorCode = entity.hasVitalSignPrErrorCode();
                break;
            case RESP_RATE:
                errorCode = entity.hasVitalSignRespRateErrorCode();
                break;
            case RESP_RATIO:
                errorCode = entity.hasVitalSignRespRatioErrorCode();
                break;
            case ETHANOL:
                errorCode = entity.hasBioMetricEthanolErrorCode();
                break;
            case CARBON:
                errorCode = entity.hasBioMetricECarbonErrorCode();
                break;
            case AIR_HUMIDITY:
                errorCode = entity.hasEnvironmentHumidityErrorCode();
                break;
            case AIR_TEMPERATURE:
                errorCode = entity.hasEnvironmentTemperatureErrorCode();
                break;
            case VOC:
                errorCode = entity.hasBioMetricVocErrorCode();
                break;
            case SPO2:
                errorCode = entity.hasVitalSignSpo2ErrorCode();
                break;
            default:
                break;
        }
        return errorCode;
    }

    /**
     * Returns the code text behind hasHealthDataErrorCode's choice, or null for kinds not listed.
     * Where the no-calibration rule applies, the constant "011" is returned instead of the full
     * systolic text.
     */
    public static String getHealthDataErrorCode(HEALTH_DATA_TYPE dataType, HealthDataEntity entity) {
        String errorCode = null;
        switch (dataType) {
            case ORAL_TEMPERATURE:
                errorCode = entity.getOralTempErrorCode();
                break;
            case PTT:
                if(entity.hasVitalSignSystolicErrorCode()) {
                    // contains matches anywhere in the text, so a longer systolic code that
                    // includes "011" also counts.
                    if(entity.getVitalSignSystolicErrorCode().contains(NO_CALIBRATION_ERROR_CODE)){
                        errorCode = NO_CALIBRATION_ERROR_CODE;
                    } else {
                        errorCode = entity.getVitalSignPttErrorCode();
                    }
                } else {
                    errorCode = entity.getVitalSignPttErrorCode();
                }
                break;
            case SYSTOLIC:
                errorCode = entity.getVitalSignSystolicErrorCode();
                break;
            case DIASTOLIC:
                errorCode = entity.getVitalSignDiastolicErrorCode();
                break;
            case QRS:
                errorCode = entity.getVitalSignDiastolicErrorCode();
                break;
            case TEMPECG:
                errorCode = entity.getVitalSignDiastolicErrorCode();
                break;
            case PP:
                // For PP, both branches end in the systolic code, with "011" substituted when
                // present; the diastolic code is not consulted here.
                if(entity.hasVitalSignSystolicErrorCode()) {
                    if(entity.getVitalSignSystolicErrorCode().contains(NO_CALIBRATION_ERROR_CODE)) {
                        errorCode = NO_CALIBRATION_ERROR_CODE;
                    } else {
                        errorCode = entity.getVitalSignSystolicErrorCode();
                    }
                } else {
                    errorCode = entity.getVitalSignSystolicErrorCode();
                }
                break;
            case MAP:
                if(entity.hasVitalSignSystolicErrorCode()) {
                    if(entity.getVitalSignSystolicErrorCode().contains(NO_CALIBRATION_ERROR_CODE)) {
                        errorCode = NO_CALIBRATION_ERROR_CODE;
                    } else {
                        errorCode = entity.getVitalSignMapErrorCode();
                    }
                } else {
                    errorCode = entity.getVitalSignMapErrorCode();
                }
                break;
            case PAI:
                errorCode = entity.getVitalSignPaiErrorCode();
                break;
            case STR:
                errorCode = entity.getVitalSignStrErrorCode();
                break;
            case HR:
                errorCode = entity.getVitalSignHeartRateErrorCode();
                break;
            case HRV:
            case RMSSD:
                errorCode = entity.getVitalSignHrvRmssdErrorCode();
                break;
            case SDSD:
                errorCode = entity.getVitalSignHrvSdsdErrorCode();
                break;
            case PI:
                errorCode = entity.getVitalSignPiErrorCode();
                break;
            case PVI:
                errorCode = entity.getVitalSignPviErrorCode();
                break;
            case ASI:
                if(entity.hasVitalSignSystolicErrorCode()) {
                    if(entity.getVitalSignSystolicErrorCode().contains(NO_CALIBRATION_ERROR_CODE)) {
                        errorCode = NO_CALIBRATION_ERROR_CODE;
                    } else {
                        errorCode = entity.getVitalSignAsiErrorCode();
                    }
                } else {
                    errorCode = entity.getVitalSignAsiErrorCode();
                }
                break;
            case PR:
                errorCode = entity.getVitalSignPrErrorCode();
                break;
            case RESP_RATE:
                errorCode = entity.getVitalSignRespRateErrorCode();
                break;
            case RESP_RATIO:
                errorCode = entity.getVitalSignRespRatioErrorCode();
                break;
            case ETHANOL:
                errorCode = entity.getBioMetricEthanolErrorCode();
                break;
            case CARBON:
                errorCode = entity.getBioMetricCarbonErrorCode();
                break;
            case AIR_HUMIDITY:
                errorCode = entity.getEnvironmentHumidityErrorCode();
                break;
            case AIR_TEMPERATURE:
                errorCode = entity.getEnvironmentTemperatureErrorCode();
                break;
            case VOC:
                errorCode = entity.getBioMetricVocErrorCode();
                break;
            case SPO2:
                errorCode = entity.getVitalSignSpo2ErrorCode();
                break;
            default:
                break;
        }
        return errorCode;
    }

    /**
     * Only QRS and TEMPECG yield values; every other kind gets an empty list. For QRS, the order
     * PR interval, QRS duration, STEMI, QT, QTc is the only thing that tells the five numbers
     * apart.
     */
    public static List<Double> getHealthDataValues(HEALTH_DATA_TYPE dataType, HealthDataEntity entity) {
        List<Double> value = new ArrayList<>();
        switch (dataType) {
            case QRS:
                value.add(entity.getWaveformPrInt());
                value.add(entity.getWaveformQrsDur());
                value.add(entity.getWaveformStemi());
                value.add(entity.getWaveformQtInt());
                value.add(entity.getWaveformQtcInt());
                break;
            case TEMPECG:
                // Replaces the new list with whatever list object the entity's getter returns.
                value = entity.getmTempECG();
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Extracts the single number that is shown and graded for a kind. Kinds not listed return 0,
     * and a few cases rescale or derive the stored value.
     */
    public static double getHealthDataValue(HEALTH_DATA_TYPE dataType, HealthDataEntity entity) {
        double value;
        switch (dataType) {
            case HEALTH_SCORE:
            case SCALE_SCORE:
                value = entity.getHealthScore();
                break;
            case HEALTH_GRADE:
            case SCALE_GRADE:
                // The grade text must not be null, because a switch on a null String throws
                // NullPointerException. A to E map to 4, 3, 2, 1, 1, so D and E become the same
                // number. Any other text, including a lower-case "a", gives 0 and logs an error.
                String grade = entity.getHealthGrade();

                switch (grade) {
                    case "A":
                        value = 4;
                        break;
                    case "B":
                        value = 3;
                        break;
                    case "C":
                        value = 2;
                        break;
                    case "D":
                        value = 1;
                        break;
                    case "E":
                        value = 1;
                        break;
                    default:
                        value = 0;
                        LOGE(TAG, "Health grade not in value list");
                        break;
                }

                break;
            case ORAL_TEMPERATURE:
                value = entity.getOralTemp();
                break;
            case PTT:
                value = entity.getVitalSignPtt();
                break;
            case SYSTOLIC:
                value = entity.getVitalSignSystolic();
                break;
            case DIASTOLIC:
                value = entity.getVitalSignDiastolic();
                break;
            case PP:
                // Derived rather than stored: systolic minus diastolic, both read through this
                // same method. For example, 120 and 80 give 40.
                value = getHealthDataValue(SYSTOLIC, entity) - getHealthDataValue(DIASTOLIC, entity);
                break;
            case MAP:
                value = entity.getVitalSignMap();
                break;
            case PAI:
                value = entity.getVitalSignPai();
                break;
            case STR:
                value = entity.getVitalSignStr();
                break;
            case HR:
                value = entity.getVitalSignHeartRate();
                break;
            case HRV:
            case RMSSD:
                value = entity.getVitalSignHrvRmssd();
                break;
            case SDSD:
                value = entity.getVitalSignHrvSdsd();
                break;
            case PI:
                value = entity.getVitalSignPi();
                break;
            case PVI:
                value = entity.getVitalSignPvi();
                break;
            case ASI:
                value = entity.getVitalSignAsi();
                // An ASI below 0.5 is multiplied by 1000; for example, 0.12 becomes 120. Values of
                // 0.5 and above pass unchanged.
                if(value < 0.5) {
                    LOGD(TAG, "abnormal ASI, *1000 to correct it.");
                    value = value * 1000;
                }
                break;
            case PR:
                value = entity.getVitalSignPr();
                break;
            case RESP_RATE:
                value = entity.getVitalSignRespRate();
                break;
            case RESP_RATIO:
                value = entity.getVitalSignRespRatio();
                // A ratio above 1 is divided by 100, so 45 becomes 0.45; a ratio of exactly 1
                // stays 1.
                if(value > 1) {
                    value = value / 100;
                }
                break;
            case ETHANOL:
                value = entity.getBioMetricEthanol();
                break;
            case CARBON:
                value = entity.getBioMetricCarbon();
                break;
            case AIR_HUMIDITY:
                value = entity.getEnvironmentHumidity();
                break;
            case AIR_TEMPERATURE:
                value = entity.getEnvironmentTemperature();
                break;
            case VOC:
                value = entity.getBioMetricVoc();
                break;
            case SPO2:
                value = entity.getVitalSignSpo2();
                break;
            // These five read the entity's own fields. getWaveformAdditionalDataValue can read the
            // same quantities from the ECG waveform details, but only PAC and PVC are routed
            // there.
            case QT_INT:
                value = entity.getWaveformQtInt();
                break;
            case QTc_INT:
                value = entity.getWaveformQtcInt();
                break;
            case QRS_DUR:
                value = entity.getWaveformQrsDur();
                break;
            case PR_INT:
                value = entity.getWaveformPrInt();
                break;
            case STEMI:
                value = entity.getWaveformStemi();
                break;
            case PAC:
            case PVC:
                // PAC and PVC come from ECG waveform flags: 1 when the flag is set, and 0 when it
                // is unset, missing or when there is no ECG waveform.
                value = getWaveformAdditionalDataValue(dataType, entity);
                break;
            case WEIGHT:
                value = entity.getScaleWeight();
                break;
            case VISCERAL_FAT:
                value = entity.getScaleVisceralFat();
                break;
            case MUSCLE_MASS:
                value = entity.getScaleMuscleMass();
                break;
            case BONE:
                value = entity.getScaleBone();
                break;
            case BODY_WATER:
                value = entity.getScaleBodyWater();
                break;
            case BODY_FAT:
                value = entity.getScaleBodyFat();
                break;
            case BMR:
                value = entity.getScaleBmr();
                break;
            case BMI:
                value = entity.getScaleBmi();
                break;
            // Here STEPS takes the entity's own value, whereas setValue reads the day's total from
            // the step database instead.
            case STEPS:
                value = entity.getScaleSteps();
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * Reports an error when the entity has no waveform list or the list is empty. Otherwise the
     * kind alone decides: false for the five interval kinds and true for every other kind, PAC and
     * PVC included.
     */
    private static boolean hasWaveformAdditionalDataErrorCode(HEALTH_DATA_TYPE dataType, HealthDataEntity entity) {
        boolean errorCode = false;
        if (entity.getWaveformDetailList() == null || entity.getWaveformDetailList().size() == 0) {
            LOGD(TAG, "Can't find waveform info in health data.");
            errorCode = true;
        } else {
            for (MeasurementDataWaveForm.WaveformInfo waveForm : entity.getWaveformDetailList()) {
                if (waveForm.getName().equals(HealthResultUtils.ECG_WAVEFORM_NAME)) {
                }
                if (waveForm.getName().equals(HealthResultUtils.PPG_WAVEFORM_NAME)) {
                }
                if (waveForm.getName().equals(HealthResultUtils.RESP_WAVEFORM_NAME)) {
                }
            }
            switch (dataType) {
                case QT_INT:
                case QTc_INT:
                case QRS_DUR:
                case PR_INT:
                case STEMI:
                    errorCode = false;
                    break;
                default:
                    errorCode = true;
                    break;
            }
        }
        return errorCode;
    }

    /**
     * Finds the waveform named "ecg" and reads the value the kind asks for from that waveform's
     * additional-info or flag lists. The loop does not stop at a match, so when several waveforms
     * are named "ecg" the last one wins. Returns 0 when there is no waveform list, no ECG
     * waveform, no matching entry, or a kind outside the seven handled.
     */
    public static double getWaveformAdditionalDataValue(HEALTH_DATA_TYPE dataType, HealthDataEntity entity) {
        double value = 0;
        MeasurementDataWaveForm.WaveformInfo ecgWaveformInfo = null;
        if (entity.getWaveformDetailList() == null || entity.getWaveformDetailList().size() == 0) {
            LOGD(TAG, "Can't find waveform info in health data.");
        } else {
            for (MeasurementDataWaveForm.WaveformInfo waveForm : entity.getWaveformDetailList()) {
                if (waveForm.getName().equals(HealthResultUtils.ECG_WAVEFORM_NAME)) {
                    ecgWaveformInfo = waveForm;
                }
                if (waveForm.getName().equals(HealthResultUtils.PPG_WAVEFORM_NAME)) {
                }
                if (waveForm.getName().equals(HealthResultUtils.RESP_WAVEFORM_NAME)) {
                }
            }
            // Returning here keeps the lookups below from dereferencing a null waveform.
            if (ecgWaveformInfo == null) {
                LOGD(TAG, "Can't find ecg waveform info in health data.");
                return value;
            }
            switch (dataType) {
                case QT_INT:
                    value = getEcgWaveformAdditionalInfoValue(
                            HealthResultUtils.ECG_WAVEFORM_QT_INT,
                            ecgWaveformInfo.getAdditionalInfoList());
                    break;
                case QTc_INT:
                    value = getEcgWaveformAdditionalInfoValue(
                            HealthResultUtils.ECG_WAVEFORM_QTC_INT,
                            ecgWaveformInfo.getAdditionalInfoList());
                    break;
                case QRS_DUR:
                    value = getEcgWaveformAdditionalInfoValue(
                            HealthResultUtils.ECG_WAVEFORM_QRS_DUR,
                            ecgWaveformInfo.getAdditionalInfoList());
                    break;
                case PR_INT:
                    value = getEcgWaveformAdditionalInfoValue(
                            HealthResultUtils.ECG_WAVEFORM_PR_INT,
                            ecgWaveformInfo.getAdditionalInfoList());
                    break;
                case STEMI:
                    value = getEcgWaveformAdditionalInfoValue(
                            HealthResultUtils.ECG_WAVEFORM_STEMI,
                            ecgWaveformInfo.getAdditionalInfoList());
                    break;
                // A set flag yields 1; an unset or missing flag yields 0. The constant named PAV
                // holds "pac_flag".
                case PAC:
                    boolean result = getEcgWaveformFlagInfoValue(HealthResultUtils.ECG_WAVEFORM_PAV_FLAG,
                            ecgWaveformInfo.getFlagInfoList());
                    if(result) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    break;
                case PVC:
                    boolean result2 = getEcgWaveformFlagInfoValue(HealthResultUtils.ECG_WAVEFORM_PVC_FLAG,
                            ecgWaveformInfo.getFlagInfoList());
                    if(result2) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    break;
                default:
                    LOGE(TAG, "Can't find value for " + dataType);
                    break;
            }
        }
        return value;
    }

    /**
     * A linear scan that returns the first detail whose name matches exactly. A missing name logs
     * an error and gives 0.0, which a caller cannot tell apart from a real zero. The list must not
     * be null, because the for-each loop dereferences it.
     */
    private static double getEcgWaveformAdditionalInfoValue(String name, List<MeasurementDataWaveForm.WaveformDetail> detailList) {
        for(MeasurementDataWaveForm.WaveformDetail detail : detailList) {
            if(detail.getName().equals(name)) {
                return detail.getValue();
            }
        }
        LOGE(TAG, "Can't find value for " + name);
        return 0.0;
    }

    /**
     * The first matching flag wins, and a missing flag reads as false without logging. The list
     * must not be null.
     */
    private static boolean getEcgWaveformFlagInfoValue(String name, List<MeasurementDataWaveForm.WaveformFlag> flagList) {
        for(MeasurementDataWaveForm.WaveformFlag flag : flagList) {
            if(flag.getName().equals(name)) {
                return flag.getValue();
            }
        }
        return false;
    }

    /**
     * Builds a new DecimalFormat from slot 4 on each call. Plain-name kinds have no pattern,
     * because getFormat returns null for them.
     */
    public static DecimalFormat getHealthDataValueFormat(HEALTH_DATA_TYPE dataType) {
        return new DecimalFormat(dataType.getFormat());
    }

    /**
     * Writes the kind's formatted value into textView and returns the unformatted number. The
     * caller's thread must be one that is allowed to touch the view, and for STEPS it also runs
     * the database query.
     */
    public static double setValue(TextView textView, HEALTH_DATA_TYPE dataType, HealthDataEntity healthDataEntity) {
        double value = 0;

        // For STEPS, the value is the stored step count for the calendar day of the entity's end
        // time, taken for the user id that UserInfo supplies. With no row for that day, 0 is
        // shown.
        if(dataType.equals(STEPS)) {
            IDao dao = new Dao(mContext);
            Date date = new Date(healthDataEntity.getEndTime());
            // Formatting uses the default time zone, so the day key depends on the device's local
            // date at the end time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = simpleDateFormat.format(date);
            StepEntity stepEntity = dao.getDataByDay(UserInfo.getUid(mContext, "uid"), today);
            if (stepEntity != null) {
                value = stepEntity.getStep();
            }
        } else {
            value = getHealthDataValue(dataType, healthDataEntity);
        }

        // The pattern comes from the kind's resources, so the shown precision varies by kind,
        // while the returned value keeps full precision.
        DecimalFormat format = getHealthDataValueFormat(dataType);
        textView.setText(format.format(value));
        return value;
    }

    /**
     * Gives the same text as setValue for every kind except STEPS, which here comes from the
     * entity rather than from the step database.
     */
    public static String getFormatHealthDataValue(HEALTH_DATA_TYPE dataType, HealthDataEntity healthDataEntity) {
        double value = getHealthDataValue(dataType, healthDataEntity);
        DecimalFormat format = getHealthDataValueFormat(dataType);
        return format.format(value);
    }

    /**
     * Gives the smallest step the kind's pattern shows: 10 to the power of minus the number of
     * characters after the first dot. "0.00" gives 0.01 and "0" gives 1.0. Every character after
     * the dot counts, so any suffix there changes the result. getFormat must not return null, so
     * plain-name kinds cannot be passed.
     */
    public static double getUnitValue(HEALTH_DATA_TYPE dataType) {
        String format = dataType.getFormat();
        int index = format.indexOf(".");
        return index < 0 ? 1.00 : Math.pow(10, 0 - format.substring(index + 1).length());
    }

}

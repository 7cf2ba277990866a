/*
 * Wraps one measurement record that arrives in either of two protobuf shapes, by time or id or by
 * day, and turns it into a flat lookup table keyed "category:name" that the typed getters read.
 * Construction only stores the raw record. build() must run before any value getter, because it
 * creates the map, copies each section's details into it and derives readiness flags, section
 * statuses, score, grade, reward, times and session id. A missing entry reads as zero, an empty or
 * null error string, or six zero standards rather than failing. Entities sort by end time, can
 * append a one-line text summary to a file on external storage, and pass through a Parcel as raw
 * protobuf bytes, so build() has to run again after unparcelling.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGW;

public class HealthDataEntity implements Parcelable, Comparable<HealthDataEntity> {

    /**
     * Instance-level tag passed to every debug and warning log call in this class.
     */
    private final String TAG = "HealthDataEntity";
    /**
     * Category prefixes. build() joins one of these with ':' and an item name to form each
     * mDataList key, so VITAL_SIGN and "heart_rate" give "vital_sign:heart_rate".
     */
    public static final String VITAL_SIGN = "vital_sign";
    public static final String BIO_METRIC = "bio_metric";
    public static final String ENV = "environment";
    public static final String SCALE = "scale";
    public static final String LIFE = "life_style";
    public static final String WAVEFORM = "waveform";

    /**
     * Item names as they appear in the server details; each getter pairs one of them with a
     * category prefix to look up an entry.
     */
    public static final String ORAL_TEMP = "oral_temp";
    public static final String PTT = "ptt";
    public static final String PAI = "pai";
    public static final String SYSTOLIC = "systolic";
    public static final String DIASTOLIC = "diastolic";
    public static final String MAP = "map";
    public static final String STR = "str";
    public static final String HEART_RATE = "heart_rate";
    public static final String HRV_RMSSD = "hrv_rmssd";
    public static final String HRV_SDSD = "hrv_sdsd";
    public static final String SPO2 = "spo2";
    public static final String PI = "pi";
    public static final String PVI = "pvi";
    public static final String ASI = "asi";
    public static final String PR = "pr";
    public static final String RESP_RATE = "resp_rate";
    public static final String RESP_RATIO = "resp_ratio";
    public static final String ETHALNOL = "air_ethanol";
    public static final String CARBON = "air_co2";
    /**
     * VOC and AIR_QUALITY hold the same string, so only the category prefix separates their keys:
     * getBioMetricVoc reads "bio_metric:air_quality" and getEnvironmentAirQuality reads
     * "environment:air_quality".
     */
    public static final String VOC = "air_quality";
    public static final String HUMIDITY = "air_humidity";
    public static final String TEMPERATURE = "air_temp";
    public static final String AIR_PRESSURE = "air_pressure";
    public static final String AIR_QUALITY = "air_quality";
    public static final String WEIGHT = "weight";
    public static final String BODY_WATER = "body_water";
    public static final String BODY_FAT = "body_fat";
    public static final String BONE = "bone";
    public static final String BMI = "bmi";
    public static final String VISCERAL_FAT = "visceral_fat";
    public static final String BMR = "bmr";
    public static final String MUSCLE_MASS = "muscle_mass";
    /**
     * These five interval names double as the synthetic item names build() uses when a by-day
     * record has an empty waveform list but carries QRS data.
     */
    public static final String QRS_DUR = "qrs_intv";
    public static final String PR_INT = "pr_intv";
    public static final String QT_INT = "qt_intv";
    public static final String QTC_INT = "qtc_intv";
    public static final String STEMI = "st_elev";
    public static final String STEPS = "steps";
    public static final String SESSION_ID = "session_id";

    public static final int DEFAULT_HEALTH_REWARD = 299;
    public static final int DEFAULT_HEALTH_SCORE = 99;
    public static final String DEFAULT_HEALTH_GRADE = "A";


    /**
     * All false until build() runs; build() sets them from which sections the active record
     * carries.
     */
    private boolean mIsHealthDataReady;
    private boolean mIsSensorReady;
    private boolean mIsScaleReady;
    private boolean mIsHealthScoreReady;
    private boolean mIsLifeStyleReady;

    /**
     * Section status codes copied from the record by build(); a section the record lacks leaves
     * its status at, or resets it to, 0.
     */
    private int mVitalSignStatus;
    private int mBioMetricStatus;
    private int mEnvironmentStatus;
    private int mScaleStatus;
    private int mLifeStyleStatus;

    /**
     * Only the by-day branch of build() fills this list; for a by-time-or-id record it stays null
     * unless setmTempECG is called.
     */
    private List<Double> mTempECG;

    /**
     * Null until build() or setDataList runs, and the private lookups dereference it directly, so
     * value getters need one of those calls first. Keys are "category:name" strings; every value
     * wraps a detail in the by-time-or-id Detail type.
     */
    private HashMap<String, MapItem> mDataList;

    private String mSessionId;
    private int mHealthScore;
    private String mHealthGrade;
    private int mHealthReward;
    /**
     * Raw times copied from the record; export() passes mEndTime to new Date(long), which reads it
     * as epoch milliseconds.
     */
    private long mStartTime;
    private long mEndTime;

    /**
     * Only the record matching mDataType is set by the constructors; the other stays null.
     */
    private MeasurementDataReadFromServer.MeasurementDynoSingle mMeasurementData;
    private MeasurementDataQueryByDay.MeasurementSingleRecord mMeasurementSingleRecord;
    /**
     * build() never reads this list; it is set through setWaveformDetailList or restored from a
     * Parcel, and only export() and writeToParcel use it.
     */
    private List<MeasurementDataWaveForm.WaveformInfo> mWaveformDetailList;

    /**
     * Selects which record field is live. Its ordinal is written into the Parcel, so the writer
     * and the reader must share the same constant order.
     */
    public enum MEASUREMENT_DATA_TYPE {
        MEASUREMENT_BY_TIME_OR_ID,
        MEASUREMENT_BY_DAY
    }
    private MEASUREMENT_DATA_TYPE mDataType;

    /**
     * Stores the record without processing it; call build() before reading any values.
     */
    public HealthDataEntity(MeasurementDataReadFromServer.MeasurementDynoSingle measurementData) {
        mMeasurementData = measurementData;
        mDataType = MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_TIME_OR_ID;

    }

    /**
     * Same as the other public constructor, but for the by-day record shape.
     */
    public HealthDataEntity(MeasurementDataQueryByDay.MeasurementSingleRecord measurementSingleRecord) {
        mMeasurementSingleRecord = measurementSingleRecord;
        mDataType = MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_DAY;

    }

    /**
     * Reads in exactly the order writeToParcel writes: waveform count, a length and a byte array
     * per waveform, the type ordinal, then a length and a byte array for the active record. A
     * waveform that fails to parse is printed and skipped, so the restored list can be shorter
     * than the written count. A failing record parse leaves both records null, and build() then
     * reports the data as not ready. mDataList and all derived fields are left unset here.
     */
    protected HealthDataEntity(Parcel in) {
        int waveformListSize = in.readInt();
        LOGD(TAG, "waveformListSize = " + waveformListSize);
        mWaveformDetailList = new ArrayList<>();
        for(int index = 0; index < waveformListSize; index++) {
            int arraySize = in.readInt();
            // The length written ahead of each array lets the reader allocate a buffer of the
            // right size before readByteArray fills it.
            byte[] array = new byte[arraySize];
            in.readByteArray(array);
            try {
                mWaveformDetailList.add(MeasurementDataWaveForm.WaveformInfo.parseFrom(array));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int ordinal = in.readInt();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here, outside
        // any try block.
        mDataType = MEASUREMENT_DATA_TYPE.values()[ordinal];
        int dataArraySize = in.readInt();

        byte[] dataArray = new byte[dataArraySize];
        in.readByteArray(dataArray);
        try {
            if(mDataType.equals(MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_TIME_OR_ID)) {
                mMeasurementData = MeasurementDataReadFromServer.MeasurementDynoSingle.parseFrom(dataArray);

            } else if(mDataType.equals(MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_DAY)) {
                mMeasurementSingleRecord = MeasurementDataQueryByDay.MeasurementSingleRecord.parseFrom(dataArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds one detail. Both record shapes are normalised to the by-time-or-id Detail type, so the
     * rest of the class handles a single message shape.
     */
    public static class MapItem {
        MeasurementDataReadFromServer.Detail mDetail;

        MapItem(MeasurementDataReadFromServer.Detail d) {
            mDetail = d;
        }

        /**
         * Converts by round-tripping through protobuf bytes. The by-day detail is serialised and
         * parsed as the other Detail type, which maps values field by field through matching field
         * numbers and wire types. If parsing fails the stack trace is printed and mDetail stays
         * null.
         */
        MapItem(MeasurementDataQueryByDay.Detail d) {
            try {
                mDetail = MeasurementDataReadFromServer.Detail.parseFrom(d.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getName() {
            return mDetail.getName();
        }

        public MeasurementDataReadFromServer.Detail getDetail() {
            return mDetail;
        }
    }

    /**
     * Orders waveform infos alphabetically by name; export() uses it so that "ecg" is written
     * before "ppg", and "ppg" before "resp".
     */
    public class ExportComparator implements Comparator<MeasurementDataWaveForm.WaveformInfo> {
        @Override
        public int compare(MeasurementDataWaveForm.WaveformInfo lhs, MeasurementDataWaveForm.WaveformInfo rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    }

    @Override
    public int compareTo(@NonNull HealthDataEntity another) {
        long result = getEndTime() - another.getEndTime();
        if (result > 0) {
            return 1;
        } else if (result < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Call after construction or unparcelling and before any value getter. Each successful call
     * replaces mDataList with a fresh map, so entries supplied through setDataList are dropped. A
     * null record for the active type sets mIsHealthDataReady to false and returns early, leaving
     * mDataList and every derived field as they were.
     */
    public void build() {
        if (mDataType.equals(MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_TIME_OR_ID)) {
            if (mMeasurementData == null) {
                LOGD(TAG, "Error, mMeasurementData is null");
                mIsHealthDataReady = false;
                return;
            }

            mIsHealthDataReady = true;
            LOGD(TAG, "Health data status = " + mMeasurementData.getStage());
            mDataList = new HashMap<>();
            if (mMeasurementData.hasVitalSign()) {
                for (MeasurementDataReadFromServer.Detail d: mMeasurementData.getVitalSign().getFieldMemberList()) {
                    // Duplicate item names within one section collapse: a later detail with the
                    // same name replaces the earlier one in the map.
                    mDataList.put(VITAL_SIGN + ":" + d.getName(), new MapItem(d));
                }
            }
            if (mMeasurementData.hasBioMetric()) {
                for (MeasurementDataReadFromServer.Detail d: mMeasurementData.getBioMetric().getFieldMemberList()) {
                    mDataList.put(BIO_METRIC + ":" +d.getName(), new MapItem(d));
                }
            }
            if (mMeasurementData.hasEnvironment()) {
                for (MeasurementDataReadFromServer.Detail d: mMeasurementData.getEnvironment().getFieldMemberList()) {
                    mDataList.put(ENV + ":" + d.getName(), new MapItem(d));
                }
            }

            // Each waveform detail is copied into a plain Detail that carries only name, unit and
            // value. Waveform entries therefore read status 0 and percentage 0, with no standards
            // and no error codes.
            for (MeasurementDataReadFromServer.WaveformDetail d: mMeasurementData.getWaveformList()) {
                MeasurementDataReadFromServer.Detail.Builder detail = MeasurementDataReadFromServer.Detail.newBuilder();
                detail.setName(d.getName());
                detail.setUnit(d.getUnit());
                detail.setValue(d.getValue());
                mDataList.put(WAVEFORM + ":" + d.getName(), new MapItem(detail.build()));
            }

            // Sensor readiness depends on the vital-sign section alone. When that section is
            // present, the bio-metric and environment statuses are read too. A protobuf getter on
            // an absent sub-message returns its default instance, so those statuses then read as
            // 0.
            mIsSensorReady = mMeasurementData.hasVitalSign();
            mIsHealthScoreReady = mMeasurementData.hasHealthScore();
            LOGD(TAG, "mIsHealthScoreReady = " + mIsHealthScoreReady);
            if (mIsSensorReady) {
                mVitalSignStatus = mMeasurementData.getVitalSign().getStatus();
                mBioMetricStatus = mMeasurementData.getBioMetric().getStatus();
                mEnvironmentStatus = mMeasurementData.getEnvironment().getStatus();
            } else {
                mVitalSignStatus = 0;
            }

            // This branch never sets the scale or lifestyle ready flags, so they keep their
            // earlier values, which are false on a fresh entity.
            if (!mIsScaleReady) {
                mScaleStatus = 0;
            }

            if (!mIsLifeStyleReady) {
                mScaleStatus = 0;
            }
            mHealthScore = mMeasurementData.getHealthScore();
            mHealthGrade = mMeasurementData.getHealthGrade();
            mHealthReward = mMeasurementData.getHealthReward();
            mStartTime = mMeasurementData.getStartTime();
            mEndTime = mMeasurementData.getEndTime();
            mSessionId = mMeasurementData.getSessionId();
            mHealthScore = mMeasurementData.getHealthScore();
            LOGD(TAG, "session id = " + mSessionId);
        } else if (mDataType.equals(MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_DAY)) {
            if (mMeasurementSingleRecord == null) {
                LOGD(TAG, "Error, mMeasurementData is null");
                mIsHealthDataReady = false;
                return;
            }

            // Same flattening as the other branch, plus the scale and lifestyle sections. Every
            // by-day detail goes through the byte-converting MapItem constructor.
            mIsHealthDataReady = true;
            mDataList = new HashMap<>();
            if (mMeasurementSingleRecord.hasVitalSign()) {
                for (MeasurementDataQueryByDay.Detail d: mMeasurementSingleRecord.getVitalSign().getFieldMemberList()) {
                    mDataList.put(VITAL_SIGN + ":" + d.getName(), new MapItem(d));
                }
            }
            if (mMeasurementSingleRecord.hasBioMetric()) {
                for (MeasurementDataQueryByDay.Detail d: mMeasurementSingleRecord.getBioMetric().getFieldMemberList()) {
                    mDataList.put(BIO_METRIC + ":" +d.getName(), new MapItem(d));
                }
            }
            if (mMeasurementSingleRecord.hasEnvironment()) {
                for (MeasurementDataQueryByDay.Detail d: mMeasurementSingleRecord.getEnvironment().getFieldMemberList()) {
                    mDataList.put(ENV + ":" + d.getName(), new MapItem(d));
                }
            }
            if (mMeasurementSingleRecord.hasScale()) {
                for (MeasurementDataQueryByDay.Detail d: mMeasurementSingleRecord.getScale().getFieldMemberList()) {
                    mDataList.put(SCALE + ":" + d.getName(), new MapItem(d));
                }
            }
            if (mMeasurementSingleRecord.hasLifeStyle()) {
                for (MeasurementDataQueryByDay.Detail d: mMeasurementSingleRecord.getLifeStyle().getFieldMemberList()) {
                    mDataList.put(LIFE + ":" + d.getName(), new MapItem(d));
                }
            }
            // A non-empty waveform list takes precedence; the QRS interval fields are used only
            // when that list is empty, never alongside it.
            if (mMeasurementSingleRecord.getWaveformCount() != 0) {
                for (MeasurementDataQueryByDay.WaveformDetail d: mMeasurementSingleRecord.getWaveformList()) {
                    MeasurementDataQueryByDay.Detail.Builder detail = MeasurementDataQueryByDay.Detail.newBuilder();
                    detail.setName(d.getName());
                    detail.setUnit(d.getUnit());
                    detail.setValue(d.getValue());
                    mDataList.put(WAVEFORM + ":" + d.getName(), new MapItem(detail.build()));
                }
            } else if (mMeasurementSingleRecord.hasQrs()) {
                // Builds five synthetic entries from the QRS message, each named by one of the
                // interval constants so the getWaveform getters find them. For example, QT_INT
                // gives the key "waveform:qt_intv".
                MeasurementDataQueryByDay.Detail.Builder qt = MeasurementDataQueryByDay.Detail.newBuilder();
                qt.setValue(mMeasurementSingleRecord.getQrs().getQtIntv());
                qt.setUnit(mMeasurementSingleRecord.getQrs().getQtIntvUnit());
                qt.setName(QT_INT);
                mDataList.put(WAVEFORM + ":" + qt.getName(), new MapItem(qt.build()));

                MeasurementDataQueryByDay.Detail.Builder qtc = MeasurementDataQueryByDay.Detail.newBuilder();
                qtc.setValue(mMeasurementSingleRecord.getQrs().getQtcIntv());
                qtc.setUnit(mMeasurementSingleRecord.getQrs().getQtcIntvUnit());
                qtc.setName(QTC_INT);
                mDataList.put(WAVEFORM + ":" + qtc.getName(), new MapItem(qtc.build()));

                MeasurementDataQueryByDay.Detail.Builder qrs = MeasurementDataQueryByDay.Detail.newBuilder();
                qrs.setValue(mMeasurementSingleRecord.getQrs().getQrsIntv());
                qrs.setUnit(mMeasurementSingleRecord.getQrs().getQrsIntvUnit());
                qrs.setName(QRS_DUR);
                mDataList.put(WAVEFORM + ":" + qrs.getName(), new MapItem(qrs.build()));

                MeasurementDataQueryByDay.Detail.Builder stemi = MeasurementDataQueryByDay.Detail.newBuilder();
                stemi.setValue(mMeasurementSingleRecord.getQrs().getStElev());
                stemi.setUnit(mMeasurementSingleRecord.getQrs().getStElevUnit());
                stemi.setName(STEMI);
                mDataList.put(WAVEFORM + ":" + stemi.getName(), new MapItem(stemi.build()));

                MeasurementDataQueryByDay.Detail.Builder pr = MeasurementDataQueryByDay.Detail.newBuilder();
                pr.setValue(mMeasurementSingleRecord.getQrs().getPrIntv());
                pr.setUnit(mMeasurementSingleRecord.getQrs().getPrIntvUnit());
                pr.setName(PR_INT);
                mDataList.put(WAVEFORM + ":" + pr.getName(), new MapItem(pr.build()));
            }

            mTempECG = mMeasurementSingleRecord.getTempEcgList();
            // Readiness and the bio-metric and environment statuses follow the same vital-sign
            // rule as the other branch.
            mIsSensorReady = mMeasurementSingleRecord.hasVitalSign();
            if (mIsSensorReady) {
                mVitalSignStatus = mMeasurementSingleRecord.getVitalSign().getStatus();
                mBioMetricStatus = mMeasurementSingleRecord.getBioMetric().getStatus();
                mEnvironmentStatus = mMeasurementSingleRecord.getEnvironment().getStatus();
            } else {
                mVitalSignStatus = 0;
            }

            mIsHealthScoreReady = mMeasurementSingleRecord.hasHealthScore();
            mHealthScore = mMeasurementSingleRecord.getHealthScore();
            mHealthGrade = mMeasurementSingleRecord.getHealthGrade();
            mHealthReward = mMeasurementSingleRecord.getHealthReward();
            mStartTime = mMeasurementSingleRecord.getStartTime();
            mEndTime = mMeasurementSingleRecord.getEndTime();
            mSessionId = mMeasurementSingleRecord.getSessionId();

            // Unlike the other branch, scale and lifestyle readiness and statuses are derived here
            // from whether each section is present, with status 0 when it is absent.
            mIsScaleReady = mMeasurementSingleRecord.hasScale();
            if (mIsScaleReady) {
                mScaleStatus = mMeasurementSingleRecord.getScale().getStatus();
            } else {
                mScaleStatus = 0;
            }

            mIsLifeStyleReady = mMeasurementSingleRecord.hasLifeStyle();
            if (mIsLifeStyleReady) {
                mLifeStyleStatus = mMeasurementSingleRecord.getLifeStyle().getStatus();
            } else {
                mLifeStyleStatus = 0;
            }
        }
    }

    /**
     * False until a build() succeeds, and false again after a build() that found no record.
     */
    public boolean isHealthDataReady() {
        return mIsHealthDataReady;
    }

    /**
     * Logs every entry in mDataList, building the map first if it is still null. HashMap iteration
     * gives no particular key order.
     */
    public void print() {
        if (mDataList == null) {
            LOGD(TAG, "mDataList is null");
            build();
        }

        for (String s: mDataList.keySet()) {
            printDetail(s, mDataList.get(s).mDetail);
        }
    }

    /**
     * A null detail, as left by a failed MapItem conversion, is logged as "null". A non-empty
     * standard list is read at indices 0 through 5, so it must hold at least six values. Error
     * codes are logged at warning level, one line per index.
     */
    private void printDetail(String key, MeasurementDataReadFromServer.Detail d) {
        if (d != null) {
            LOGD(TAG, key  + ": name: " + d.getName());
            LOGD(TAG, key  + ": status: " + d.getStatus());
            LOGD(TAG, key  + ": value: " + d.getValue());
            LOGD(TAG, key  + ": unit: " + d.getUnit());
            LOGD(TAG, key  + ": percentage: " + d.getPercentage());
            if (d.getStandardCount() != 0) {
                LOGD(TAG, key  + ": stand: " + d.getStandardList().get(0));
                LOGD(TAG, key  + ": stand: " + d.getStandardList().get(1));
                LOGD(TAG, key  + ": stand: " + d.getStandardList().get(2));
                LOGD(TAG, key  + ": stand: " + d.getStandardList().get(3));
                LOGD(TAG, key  + ": stand: " + d.getStandardList().get(4));
                LOGD(TAG, key  + ": stand: " + d.getStandardList().get(5));
            }
            if(d.getArrErrorCodeCount() != 0) {
                for (int i = 0; i < d.getArrErrorCodeCount(); i++) {
                    LOGW(TAG, key + ": error code " + i + ": " + d.getArrErrorCode(i));
                }
            }
        } else {
            LOGD(TAG, "null");
        }
    }

    /**
     * Appends one line summarising this measurement to the file healthresults in a zalvato
     * directory at the external storage root, building the map first if needed. Fields are
     * separated by " | " and the line ends with a newline, so each call adds one line. Any
     * exception inside the try is caught and printed, and in that case the line may be left partly
     * written.
     */
    public void export() {

        if (mDataList == null) {
            LOGD(TAG, "mDataList is null");
            build();
        }

        try {
            File sdDir = Environment.getExternalStorageDirectory();

            // healthresults is the file itself; only its parent zalvato directory is created
            // below.
            File file = new File(sdDir.getCanonicalPath() + "/zalvato/healthresults");

            File p = file.getParentFile();
            if (!p.exists()) {
                try {
                    boolean res = p.mkdirs();
                    LOGD(TAG, "create file result = " + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes each call add to the end of the file instead of
            // overwriting it.
            long fileLength = file.length();
            //将写文件指针移到文件尾。
            randomAccessFile.seek(fileLength);
            // RandomAccessFile.writeBytes keeps only the low byte of each char, so every header
            // field is written as one byte per character.
            randomAccessFile.writeBytes("Account=" + UserProfile.getUserProfile().getEmail() + " | ");
            // The server name comes from stored preferences under KEY_SERVER_NAME, with
            // "Production US" used when nothing is stored.
            randomAccessFile.writeBytes("Server=" + SPUtils.get("KEY_SERVER_NAME", "Production US") + " | ");
            randomAccessFile.writeBytes("Session_id=" + mSessionId + " | ");
            // Only the hour and minute of the end time are written, formatted by
            // DateFormatUtils.getHourMin.
            randomAccessFile.writeBytes("Time=" + DateFormatUtils.getHourMin(new Date(mEndTime)) + " | ");
            randomAccessFile.writeBytes("Reward=" + mHealthReward + " | ");
            randomAccessFile.writeBytes("Score=" + mHealthScore + " | ");
            randomAccessFile.writeBytes("Grade=" + mHealthGrade + " | ");

            // Sorting the keys groups entries by category prefix in alphabetical order:
            // bio_metric, environment, life_style, scale, vital_sign, then waveform.
            List<String> list = new ArrayList<>(mDataList.keySet());
            Collections.sort(list);
            for (String key: list) {
                MeasurementDataReadFromServer.Detail d = mDataList.get(key).mDetail;
                // Value and unit are joined without a space, so value 72.0 with unit bpm gives
                // "heart_rate=72.0bpm". Error codes follow a single " arrCode: " marker with
                // nothing between them, so codes 4 and 7 appear as "arrCode: 47".
                String item = d.getName() + "=" + d.getValue() + d.getUnit();
                for (int i = 0; i < d.getArrErrorCodeCount(); i++) {
                    if (i == 0) {
                        item+= " arrCode: ";
                    }
                    item += d.getArrErrorCode(i);
                }
                item += " | ";
                // String.getBytes here uses the platform default charset, unlike the writeBytes
                // calls above.
                randomAccessFile.write(item.getBytes());
            }

            /** Export Waveform Info to file*/

            Collections.sort(mWaveformDetailList, new ExportComparator());

            // The list was sorted in place by name just before this loop, which also reorders the
            // list that getWaveformDetailList returns and writeToParcel writes. For ecg, ppg and
            // resp, every basic-info block writes a has or no marker: more than 100 samples counts
            // as present, so exactly 100 writes "No".
            for (MeasurementDataWaveForm.WaveformInfo waveForm : mWaveformDetailList) {
                if (waveForm.getName().equals("ecg") && waveForm != null) {
                    String item;
                    for (MeasurementDataWaveForm.WaveformBasic basicInfo : waveForm.getBasicInfoList()) {

                        if (basicInfo.getValueList().size() > 100) {

                            item = "Has ECG Waveform | ";
                        } else {
                            item = "No ECG Waveform | ";
                        }

                        randomAccessFile.writeBytes(item);

                    }
                    // Only ecg entries also write their additional details, each as
                    // name=valueunit.
                    for (MeasurementDataWaveForm.WaveformDetail detail : waveForm.getAdditionalInfoList()) {
                        item = detail.getName() + "=" + detail.getValue() + detail.getUnit() + " | ";
                        randomAccessFile.writeBytes(item);
                    }
                }
                if (waveForm.getName().equals("ppg") && waveForm != null) {
                    String item;
                    for (MeasurementDataWaveForm.WaveformBasic basicInfo : waveForm.getBasicInfoList()) {

                        if (basicInfo.getValueList().size() > 100) {

                            item = "Has PPG Waveform | ";
                        } else {
                            item = "No PPG Waveform | ";
                        }

                        randomAccessFile.writeBytes(item);

                    }

                }

                if (waveForm.getName().equals("resp") && waveForm != null) {
                    String item;
                    for (MeasurementDataWaveForm.WaveformBasic basicInfo : waveForm.getBasicInfoList()) {

                        if (basicInfo.getValueList().size() > 100) {

                            item = "Has Resp Waveform | ";
                        } else {
                            item = "No Resp Waveform";
                        }

                        randomAccessFile.writeBytes(item);

                    }

                }
            }

            // The newline closes this measurement's line; opening in "rw" mode above creates the
            // file on the first export.
            randomAccessFile.write("\n".getBytes());
            randomAccessFile.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map itself, so changes made through it are seen by every getter.
     */
    public HashMap<String, MapItem> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the map the getters read; the next successful build() discards it.
     */
    public void setDataList(HashMap<String, MapItem> mDataList) {
        this.mDataList = mDataList;
    }

    public MeasurementDataReadFromServer.MeasurementDynoSingle getMeasurementData() {
        return mMeasurementData;
    }

    public MeasurementDataQueryByDay.MeasurementSingleRecord getMeasurementSingleRecord() {
        return mMeasurementSingleRecord;
    }

    public MEASUREMENT_DATA_TYPE getDataType() {
        return mDataType;
    }

    /**
     * Reflects whether the record held a health score at the last build().
     */
    public boolean isHealthScoreReady() {
        return mIsHealthScoreReady;
    }

    public boolean isSensorDataReady() {
        return mIsSensorReady;
    }

    public int getVitalSignStatus() {
        return mVitalSignStatus;
    }

    public int getBioMetricStatus() {
        return mBioMetricStatus;
    }

    public int getEnvironmentStatus() {
        return mEnvironmentStatus;
    }

    public boolean isScaleDataReady() {
        return mIsScaleReady;
    }

    public int getScaleStatus() {
        return mScaleStatus;
    }

    public boolean isLifeStyleDataReady() {
        return mIsLifeStyleReady;
    }

    /**
     * Lifestyle section status; 0 when the section is absent or for a by-time-or-id record on a
     * fresh entity.
     */
    public int getLiftStyleStatus() {
        return mLifeStyleStatus;
    }

    /**
     * Set only by the by-day branch of build() or by setmTempECG.
     */
    public List<Double> getmTempECG() {
        return mTempECG;
    }

    public void setmTempECG(List<Double> mTempECG) {
        this.mTempECG = mTempECG;
    }

    public int getHealthScore() {
        return mHealthScore;
    }

    public String getHealthGrade() {
        return mHealthGrade;
    }

    public int getHealthReward() {
        return mHealthReward;
    }

    /**
     * Each group of getters below pairs a category prefix with an item name and delegates to one
     * of the private lookups near the end of the class. Those lookups return defaults rather than
     * failing when a key is missing, but they all need build() to have filled mDataList first.
     */
    public double getOralTemp() {
        return getValue(VITAL_SIGN, ORAL_TEMP);
    }

    public int getOralTempStatus() {
        return getStatus(VITAL_SIGN, ORAL_TEMP);
    }

    public boolean hasOralTempErrorCode() {
        return hasErrorCode(VITAL_SIGN, ORAL_TEMP);
    }

    /**
     * Comma-separated codes; empty when the entry is missing, null when the entry exists but has
     * no codes.
     */
    public String getOralTempErrorCode() {return getErrorCode(VITAL_SIGN, ORAL_TEMP);}

    public int getOralTempPercentage() {
        return getPercentage(VITAL_SIGN, ORAL_TEMP);
    }

    public List<Float> getOralTempStandards(){
        return getStandards(VITAL_SIGN, ORAL_TEMP);
    }

    public double getVitalSignPtt() {
        return getValue(VITAL_SIGN, PTT);
    }

    public int getVitalSignPttStatus() {
        return getStatus(VITAL_SIGN, PTT);
    }

    public boolean hasVitalSignPttErrorCode() {
        return hasErrorCode(VITAL_SIGN, PTT);
    }

    public String getVitalSignPttErrorCode() {return getErrorCode(VITAL_SIGN, PTT);}

    public int getVitalSignPttPercentage() {
        return getPercentage(VITAL_SIGN, PTT);
    }

    public List<Float> getVitalSignPttStandards(){
        return getStandards(VITAL_SIGN, PTT);
    }

    public double getVitalSignPai() {
        return getValue(VITAL_SIGN, PAI);
    }

    public int getVitalSignPaiStatus() {
        return getStatus(VITAL_SIGN, PAI);
    }

    public boolean hasVitalSignPaiErrorCode() {
        return hasErrorCode(VITAL_SIGN, PAI);
    }

    public String getVitalSignPaiErrorCode() {return getErrorCode(VITAL_SIGN, PAI);}

    public List<Float> getVitalSignPaiStandards(){
        return getStandards(VITAL_SIGN, PAI);
    }

    public double getVitalSignSystolic() {
        return getValue(VITAL_SIGN, SYSTOLIC);
    }

    public int getVitalSignSystolicStatus() {
        return getStatus(VITAL_SIGN, SYSTOLIC);
    }

    public boolean hasVitalSignSystolicErrorCode() {
        return hasErrorCode(VITAL_SIGN, SYSTOLIC);
    }

    public String getVitalSignSystolicErrorCode() {return getErrorCode(VITAL_SIGN, SYSTOLIC);}

    public int getVitalSignSystolicPercentage() {
        return getPercentage(VITAL_SIGN, SYSTOLIC);
    }

    public List<Float> getVitalSignSystolicStandards(){
        return getStandards(VITAL_SIGN, SYSTOLIC);
    }

    public double getVitalSignDiastolic() {
        return getValue(VITAL_SIGN, DIASTOLIC);
    }

    public int getVitalSignDiastolicStatus() {
        return getStatus(VITAL_SIGN, DIASTOLIC);
    }

    public boolean hasVitalSignDiastolicErrorCode() {
        return hasErrorCode(VITAL_SIGN, DIASTOLIC);
    }

    public String getVitalSignDiastolicErrorCode() {return getErrorCode(VITAL_SIGN, DIASTOLIC);}

    public int getVitalSignDiastolicPercentage() {
        return getPercentage(VITAL_SIGN, DIASTOLIC);
    }

    public List<Float> getVitalSignDiastolicStandards(){
        return getStandards(VITAL_SIGN, DIASTOLIC);
    }

    public double getVitalSignMap() {
        return getValue(VITAL_SIGN, MAP);
    }

    public int getVitalSignMapStatus() {
        return getStatus(VITAL_SIGN, MAP);
    }

    public boolean hasVitalSignMapErrorCode() {
        return hasErrorCode(VITAL_SIGN, MAP);
    }

    public String getVitalSignMapErrorCode() {return getErrorCode(VITAL_SIGN, MAP);}

    public int getVitalSignMapPercentage() {
        return getPercentage(VITAL_SIGN, MAP);
    }

    public List<Float> getVitalSignMapStandards(){
        return getStandards(VITAL_SIGN, MAP);
    }

    public double getVitalSignStr() {
        return getValue(VITAL_SIGN, STR);
    }

    public int getVitalSignStrStatus() {
        return getStatus(VITAL_SIGN, STR);
    }

    public boolean hasVitalSignStrErrorCode() {
        return hasErrorCode(VITAL_SIGN, STR);
    }

    public String getVitalSignStrErrorCode() {return getErrorCode(VITAL_SIGN, STR);}

    public int getVitalSignStrPercentage() {
        return getPercentage(VITAL_SIGN, STR);
    }

    public List<Float> getVitalSignStrStandards(){
        return getStandards(VITAL_SIGN, STR);
    }

    public double getVitalSignHeartRate() {
        return getValue(VITAL_SIGN, HEART_RATE);
    }

    public int getVitalSignHeartRateStatus() {
        return getStatus(VITAL_SIGN, HEART_RATE);
    }

    public boolean hasVitalSignHeartRateErrorCode() {
        return hasErrorCode(VITAL_SIGN, HEART_RATE);
    }

    public String getVitalSignHeartRateErrorCode() {return getErrorCode(VITAL_SIGN, HEART_RATE);}

    public int getVitalSignHeartRatePercentage() {
        return getPercentage(VITAL_SIGN, HEART_RATE);
    }

    public List<Float> getVitalSignHeartRateStandards(){
        return getStandards(VITAL_SIGN, HEART_RATE);
    }

    public double getVitalSignHrvRmssd() {
        return getValue(VITAL_SIGN, HRV_RMSSD);
    }

    public int getVitalSignHrvRmssdStatus() {
        return getStatus(VITAL_SIGN, HRV_RMSSD);
    }

    public boolean hasVitalSignHrvRmssdErrorCode() {
        return hasErrorCode(VITAL_SIGN, HRV_RMSSD);
    }

    public String getVitalSignHrvRmssdErrorCode() {return getErrorCode(VITAL_SIGN, HRV_RMSSD);}

    public List<Float> getVitalSignHrvRmssdStandards(){
        return getStandards(VITAL_SIGN, HRV_RMSSD);
    }

    public double getVitalSignHrvSdsd() {
        return getValue(VITAL_SIGN, HRV_SDSD);
    }

    public int getVitalSignHrvSdsdStatus() {
        return getStatus(VITAL_SIGN, HRV_SDSD);
    }

    public boolean hasVitalSignHrvSdsdErrorCode() {
        return hasErrorCode(VITAL_SIGN, HRV_SDSD);
    }

    public String getVitalSignHrvSdsdErrorCode() {return getErrorCode(VITAL_SIGN, HRV_SDSD);}

    public List<Float> getVitalSignHrvSdsdStandards(){
        return getStandards(VITAL_SIGN, HRV_SDSD);
    }

    public double getVitalSignSpo2() {
        return getValue(VITAL_SIGN, SPO2);
    }

    public int getVitalSignSpo2Status() {
        return getStatus(VITAL_SIGN, SPO2);
    }

    public boolean hasVitalSignSpo2ErrorCode() {
        return hasErrorCode(VITAL_SIGN, SPO2);
    }

    public String getVitalSignSpo2ErrorCode() {return getErrorCode(VITAL_SIGN, SPO2);}

    public int getVitalSignSpo2Percentage() {
        return getPercentage(VITAL_SIGN, SPO2);
    }

    public List<Float> getVitalSignSpo2Standards(){
        return getStandards(VITAL_SIGN, SPO2);
    }

    public double getVitalSignPi() {
        return getValue(VITAL_SIGN, PI);
    }

    public int getVitalSignPiStatus() {
        return getStatus(VITAL_SIGN, PI);
    }

    public boolean hasVitalSignPiErrorCode() {
        return hasErrorCode(VITAL_SIGN, PI);
    }

    public String getVitalSignPiErrorCode() {return getErrorCode(VITAL_SIGN, PI);}

    public int getVitalSignPiPercentage() {
        return getPercentage(VITAL_SIGN, PI);
    }

    public List<Float> getVitalSignPiStandards(){
        return getStandards(VITAL_SIGN, PI);
    }

    public double getVitalSignPvi() {
        return getValue(VITAL_SIGN, PVI);
    }

    public int getVitalSignPviStatus() {
        return getStatus(VITAL_SIGN, PVI);
    }

    public boolean hasVitalSignPviErrorCode() {
        return hasErrorCode(VITAL_SIGN, PVI);
    }

    public String getVitalSignPviErrorCode() {return getErrorCode(VITAL_SIGN, PVI);}

    public int getVitalSignPviPercentage() {
        return getPercentage(VITAL_SIGN, PVI);
    }

    public List<Float> getVitalSignPviStandards(){
        return getStandards(VITAL_SIGN, PVI);
    }

    public double getVitalSignAsi() {
        return getValue(VITAL_SIGN, ASI);
    }

    public int getVitalSignAsiStatus() {
        return getStatus(VITAL_SIGN, ASI);
    }

    public boolean hasVitalSignAsiErrorCode() {
        return hasErrorCode(VITAL_SIGN, ASI);
    }

    public String getVitalSignAsiErrorCode() {return getErrorCode(VITAL_SIGN, ASI);}

    public int getVitalSignAsiPercentage() {
        return getPercentage(VITAL_SIGN, ASI);
    }

    public List<Float> getVitalSignAsiStandards(){
        return getStandards(VITAL_SIGN, ASI);
    }

    public double getVitalSignPr() {
        return getValue(VITAL_SIGN, PR);
    }

    public int getVitalSignPrStatus() {
        return getStatus(VITAL_SIGN, PR);
    }

    public boolean hasVitalSignPrErrorCode() {
        return hasErrorCode(VITAL_SIGN, PR);
    }

    public String getVitalSignPrErrorCode() {return getErrorCode(VITAL_SIGN, PR);}

    public int getVitalSignPrPercentage() {
        return getPercentage(VITAL_SIGN, PR);
    }

    public List<Float> getVitalSignPrStandards(){
        return getStandards(VITAL_SIGN, PR);
    }

    public double getVitalSignRespRate() {
        return getValue(VITAL_SIGN, RESP_RATE);
    }

    public int getVitalSignRespRateStatus() {
        return getStatus(VITAL_SIGN, RESP_RATE);
    }

    public boolean hasVitalSignRespRateErrorCode() {
        return hasErrorCode(VITAL_SIGN, RESP_RATE);
    }

    public String getVitalSignRespRateErrorCode() {return getErrorCode(VITAL_SIGN, RESP_RATE);}

    public int getVitalSignRespRatePercentage() {
        return getPercentage(VITAL_SIGN, RESP_RATE);
    }

    public List<Float> getVitalSignRespRateStandards(){
        return getStandards(VITAL_SIGN, RESP_RATE);
    }

    public double getVitalSignRespRatio() {
        return getValue(VITAL_SIGN, RESP_RATIO);
    }

    public int getVitalSignRespRatioStatus() {
        return getStatus(VITAL_SIGN, RESP_RATIO);
    }

    public boolean hasVitalSignRespRatioErrorCode() {
        return hasErrorCode(VITAL_SIGN, RESP_RATIO);
    }

    public String getVitalSignRespRatioErrorCode() {return getErrorCode(VITAL_SIGN, RESP_RATIO);}

    public int getVitalSignRespRatioPercentage() {
        return getPercentage(VITAL_SIGN, RESP_RATIO);
    }

    public List<Float> getVitalSignRespRatioStandards(){
        return getStandards(VITAL_SIGN, RESP_RATIO);
    }

    /**
     * Ethanol, carbon and VOC are read from the bio-metric section, even though their item strings
     * begin with air_.
     */
    public double getBioMetricEthanol() {
        return getValue(BIO_METRIC, ETHALNOL);
    }

    public int getBioMetricEthanolStatus() {
        return getStatus(BIO_METRIC, ETHALNOL);
    }

    public boolean hasBioMetricEthanolErrorCode() {
        return hasErrorCode(BIO_METRIC, ETHALNOL);
    }

    public String getBioMetricEthanolErrorCode(){
        return getErrorCode(BIO_METRIC, ETHALNOL);
    }

    public int getBioMetricEthanolPercentage() {
        return getPercentage(BIO_METRIC, ETHALNOL);
    }

    public List<Float> getBioMetricEthanolStandards(){
        return getStandards(BIO_METRIC, ETHALNOL);
    }

    public double getBioMetricCarbon() {
        return getValue(BIO_METRIC, CARBON);
    }

    public int getBioMetricCarbonStatus() {
        return getStatus(BIO_METRIC, CARBON);
    }

    public boolean hasBioMetricECarbonErrorCode() {
        return hasErrorCode(BIO_METRIC, CARBON);
    }

    public String getBioMetricCarbonErrorCode(){
        return getErrorCode(BIO_METRIC, CARBON);
    }

    public int getBioMetricCarbonPercentage() {
        return getPercentage(BIO_METRIC, CARBON);
    }

    public List<Float> getBioMetricCarbonStandards(){
        return getStandards(BIO_METRIC, CARBON);
    }

    public double getBioMetricVoc() {
        return getValue(BIO_METRIC, VOC);
    }

    public int getBioMetricVocStatus() {
        return getStatus(BIO_METRIC, VOC);
    }

    public boolean hasBioMetricVocErrorCode() {
        return hasErrorCode(BIO_METRIC, VOC);
    }

    public String getBioMetricVocErrorCode(){
        return getErrorCode(BIO_METRIC, VOC);
    }

    public int getBioMetricVocPercentage() {
        return getPercentage(BIO_METRIC, VOC);
    }

    public List<Float> getBioMetricVocStandards(){
        return getStandards(BIO_METRIC, VOC);
    }

    /**
     * Environment getters read keys with the "environment" prefix, such as
     * "environment:air_humidity".
     */
    public double getEnvironmentHumidity() {
        return getValue(ENV, HUMIDITY);
    }

    public int getEnvironmentHumidityStatus() {
        return getStatus(ENV, HUMIDITY);
    }

    public boolean hasEnvironmentHumidityErrorCode() {
        return hasErrorCode(ENV, HUMIDITY);
    }

    public String getEnvironmentHumidityErrorCode(){
        return getErrorCode(ENV, HUMIDITY);
    }

    public int getEnvironmentHumidityPercentage() {
        return getPercentage(ENV, HUMIDITY);
    }

    public List<Float> getEnvironmentHumidityStandards(){
        return getStandards(ENV, HUMIDITY);
    }

    public double getEnvironmentTemperature() {
        return getValue(ENV, TEMPERATURE);
    }

    public int getEnvironmentTemperatureStatus() {
        return getStatus(ENV, TEMPERATURE);
    }

    public boolean hasEnvironmentTemperatureErrorCode() {
        return hasErrorCode(ENV, TEMPERATURE);
    }

    public String getEnvironmentTemperatureErrorCode(){
        return getErrorCode(ENV, TEMPERATURE);
    }

    public int getEnvironmentTemperaturePercentage() {
        return getPercentage(ENV, TEMPERATURE);
    }

    public List<Float> getEnvironmentTemperatureStandards(){
        return getStandards(ENV, TEMPERATURE);
    }

    /**
     * Air pressure and air quality have no percentage getter; reaching those values needs
     * getDataList.
     */
    public double getEnvironmentAirPressure() {
        return getValue(ENV, AIR_PRESSURE);
    }

    public int getEnvironmentAirPressureStatus() {
        return getStatus(ENV, AIR_PRESSURE);
    }

    public boolean hasEnvironmentAirPressureErrorCode() {
        return hasErrorCode(ENV, AIR_PRESSURE);
    }

    public String getEnvironmentAirPressureErrorCode(){
        return getErrorCode(ENV, AIR_PRESSURE);
    }

    public List<Float> getEnvironmentAirPressureStandards(){
        return getStandards(ENV, AIR_PRESSURE);
    }

    public double getEnvironmentAirQuality() {
        return getValue(ENV, AIR_QUALITY);
    }

    public int getEnvironmentAirQualityStatus() {
        return getStatus(ENV, AIR_QUALITY);
    }

    public boolean hasEnvironmentAirQualityErrorCode() {
        return hasErrorCode(ENV, AIR_QUALITY);
    }

    public String getEnvironmentAirQualityErrorCode(){
        return getErrorCode(ENV, AIR_QUALITY);
    }

    public List<Float> getEnvironmentAirQualityStandards(){
        return getStandards(ENV, AIR_QUALITY);
    }

    /**
     * Scale entries exist only after a by-day build(); for a by-time-or-id record these getters
     * return their defaults.
     */
    public double getScaleWeight() {
        return getValue(SCALE, WEIGHT);
    }

    public int getScaleWeightStatus() {
        return getStatus(SCALE, WEIGHT);
    }

    public boolean hasScaleWeightErrorCode() {
        return hasErrorCode(SCALE, WEIGHT);
    }

    public String getScaleWeightErrorCode(){
        return getErrorCode(SCALE, WEIGHT);
    }

    public double getScaleBodyWater() {
        return getValue(SCALE, BODY_WATER);
    }

    public int getScaleBodyWaterStatus() {
        return getStatus(SCALE, BODY_WATER);
    }

    public boolean hasScaleBodyWaterErrorCode() {
        return hasErrorCode(SCALE, BODY_WATER);
    }

    public String getScaleBodyWaterErrorCode(){
        return getErrorCode(SCALE, BODY_WATER);
    }

    public double getScaleBodyFat() {
        return getValue(SCALE, BODY_FAT);
    }

    public int getScaleBodyFatStatus() {
        return getStatus(SCALE, BODY_FAT);
    }

    public boolean hasScaleBodyFatErrorCode() {
        return hasErrorCode(SCALE, BODY_FAT);
    }

    public String getScaleBodyFatErrorCode(){
        return getErrorCode(SCALE, BODY_FAT);
    }

    public double getScaleBone() {
        return getValue(SCALE, BONE);
    }

    public int getScaleBoneStatus() {
        return getStatus(SCALE, BONE);
    }

    public boolean hasScaleBoneErrorCode() {
        return hasErrorCode(SCALE, BONE);
    }

    public String getScaleBoneErrorCode(){
        return getErrorCode(SCALE, BONE);
    }

    public double getScaleBmi() {
        return getValue(SCALE, BMI);
    }

    /**
     * Reads the steps entry from the lifestyle section, under the key "life_style:steps", not from
     * the scale section.
     */
    public double getScaleSteps() {
        return getValue(LIFE, STEPS);
    }

    public int getScaleBmiStatus() {
        return getStatus(SCALE, BMI);
    }

    public boolean hasScaleBmiErrorCode() {
        return hasErrorCode(SCALE, BMI);
    }

    public String getScaleBmiErrorCode(){
        return getErrorCode(SCALE, BMI);
    }

    public double getScaleVisceralFat() {
        return getValue(SCALE, VISCERAL_FAT);
    }

    public int getScaleVisceralFatStatus() {
        return getStatus(SCALE, VISCERAL_FAT);
    }

    public boolean hasScaleVisceralFatErrorCode() {
        return hasErrorCode(SCALE, VISCERAL_FAT);
    }

    public String getScaleVisceralFatErrorCode(){
        return getErrorCode(SCALE, VISCERAL_FAT);
    }

    public double getScaleBmr() {
        return getValue(SCALE, BMR);
    }

    public int getScaleBmrStatus() {
        return getStatus(SCALE, BMR);
    }

    public boolean hasScaleBmrErrorCode() {
        return hasErrorCode(SCALE, BMR);
    }

    public String getScaleBmrErrorCode(){
        return getErrorCode(SCALE, BMR);
    }

    public double getScaleMuscleMass() {
        return getValue(SCALE, MUSCLE_MASS);
    }

    public int getScaleMuscleMassStatus() {
        return getStatus(SCALE, MUSCLE_MASS);
    }

    public boolean hasScaleMuscleMassErrorCode() {
        return hasErrorCode(SCALE, MUSCLE_MASS);
    }

    public String getScaleMuscleMassErrorCode(){
        return getErrorCode(SCALE, MUSCLE_MASS);
    }

    /**
     * build() never produces waveform details; callers set them here so that export() and
     * parceling can use them.
     */
    public void setWaveformDetailList(List<MeasurementDataWaveForm.WaveformInfo> infoList) {
        mWaveformDetailList = infoList;
    }

    public List<MeasurementDataWaveForm.WaveformInfo> getWaveformDetailList() {
        return mWaveformDetailList;
    }

    /**
     * Filled after a by-day build() that used the QRS fallback, or whenever a waveform list entry
     * has this name; otherwise 0.
     */
    public double getWaveformQrsDur() {
        return getValue(WAVEFORM, QRS_DUR);
    }

    public double getWaveformPrInt() {
        return getValue(WAVEFORM, PR_INT);
    }

    public double getWaveformQtInt() {
        return getValue(WAVEFORM, QT_INT);
    }

    public double getWaveformQtcInt() {
        return getValue(WAVEFORM, QTC_INT);
    }

    public double getWaveformStemi() {
        return getValue(WAVEFORM, STEMI);
    }

    /**
     * A missing key gives 0 and a debug log, so a real 0 and an absent value look the same to
     * callers.
     */
    private double getValue(String category, String item) {
        String key = category + ":" + item;
        double value;
        if (mDataList.get(key) != null) {
            value = mDataList.get(key).mDetail.getValue();
        } else {
            LOGD(TAG, "No Value for " + key +", return default one.");
            value = 0;
        }
        return value;
    }

    /**
     * A missing key gives status 0, the same value build() uses for absent sections.
     */
    private int getStatus(String category, String item) {
        String key = category + ":" + item;
        int status;
        if (mDataList.get(key) != null) {
            status = mDataList.get(key).mDetail.getStatus();
        } else {
            LOGD(TAG, "No Status for " + key +", return default one.");
            status = 0;
        }
        return status;
    }

    // A missing entry counts as having an error code
    private boolean hasErrorCode(String category, String item) {
        // For example, an existing entry with no codes gives false, and one with a single code 5
        // gives true.
        String key = category + ":" + item;
        return (mDataList.get(key) == null) ? true : mDataList.get(key).mDetail.getArrErrorCodeCount() != 0;
    }

    private String getErrorCode(String category, String item){
        // A missing entry has no codes, though hasErrorCode counts it as having some.
        if(mDataList.get(category + ":" + item) == null){
            return "";
        }
        // Once the entry is known to exist, this check is true exactly when it holds at least one
        // code.
        if(hasErrorCode(category, item)){
            String key = category + ":" + item;
            String value_string = "";
            for(int i = 0; i < mDataList.get(key).mDetail.getArrErrorCodeCount(); i++){
                int value = mDataList.get(key).mDetail.getArrErrorCode(i);
                value_string += (value + ",");
            }

            // Drops the trailing comma: codes 3 and 7 build "3,7," and return "3,7".
            value_string = value_string.substring(0, value_string.length()-1);
            return value_string;
        }else{
            // An existing entry with no codes returns null, which differs from the empty string
            // returned for a missing entry.
            return null;
        }
    }

    /**
     * A missing key gives 0 with a debug log.
     */
    private int getPercentage(String category, String item) {
        String key = category + ":" + item;
        if (mDataList.get(key) == null) {
            LOGD(TAG, "No Percentage for " + key +", return default one.");
            return 0;
        }
        return mDataList.get(key).mDetail.getPercentage();
    }

    /**
     * A missing key gives six zeros, matching the six-entry standard layout that printDetail
     * reads. A present entry returns the record's own list, which holds whatever count the server
     * sent.
     */
    private List<Float> getStandards(String category, String item) {
        List<Float> listStandard;
        String key = category + ":" + item;

        if (mDataList.get(key) != null) {
            listStandard = mDataList.get(key).mDetail.getStandardList();
        } else {
            LOGD(TAG, "No Standards for " + key +", return default one.");
            listStandard = new ArrayList<>();
            listStandard.add(0f);
            listStandard.add(0f);
            listStandard.add(0f);
            listStandard.add(0f);
            listStandard.add(0f);
            listStandard.add(0f);
        }

        return listStandard;
    }


    /**
     * Zero until build() copies it from the record.
     */
    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * The next successful build() overwrites this with the record's own session id.
     */
    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mWaveformDetailList == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mWaveformDetailList.size());
            for (int index = 0; index < mWaveformDetailList.size(); index++) {
                dest.writeInt(mWaveformDetailList.get(index).toByteArray().length);
                dest.writeByteArray(mWaveformDetailList.get(index).toByteArray());
            }
        }

        // Only the record matching mDataType is written, and it must be non-null at this point.
        dest.writeInt(mDataType.ordinal());
        if(mDataType.equals(MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_TIME_OR_ID)) {
            dest.writeInt(mMeasurementData.toByteArray().length);
            dest.writeByteArray(mMeasurementData.toByteArray());
        } else if(mDataType.equals(MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_DAY)) {
            dest.writeInt(mMeasurementSingleRecord.toByteArray().length);
            dest.writeByteArray(mMeasurementSingleRecord.toByteArray());
        }

    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HealthDataEntity> CREATOR = new Parcelable.Creator<HealthDataEntity>() {
        @Override
        public HealthDataEntity createFromParcel(Parcel in) {
            return new HealthDataEntity(in);
        }

        @Override
        public HealthDataEntity[] newArray(int size) {
            return new HealthDataEntity[size];
        }
    };
}

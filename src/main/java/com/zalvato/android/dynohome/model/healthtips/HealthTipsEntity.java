/*
 * Holds the data for one health tip: its id, type, title, resource and URL, display and alarm
 * times, date parts, optional weather and health readings with their category objects, health
 * trend, clothes type, layout and show time. The weather, health and category objects may be null,
 * so the wrapper getters return a sentinel value when the object is absent, and the weather
 * setters create a WeatherEntity on first use. The class implements Parcelable so an instance can
 * travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the fields
 * in the same order. print() writes the current state to the log.
 */
package com.zalvato.android.dynohome.model.healthtips;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

public class HealthTipsEntity implements Parcelable{

    /**
     * Log tag used by every line that print() writes.
     */
    private final String TAG = "HealthTipsEntity";

    /**
     * Codes for mHealthTrend. They are instance fields rather than static ones, so code reads them
     * through an object.
     */
    public final int HEALTH_TREND_KEEP = 0;
    public final int HEALTH_TREND_BETTER = 1;
    public final int HEALTH_TREND_WORSE = 2;

    /**
     * Codes for mClothesType; the default is CLOTHES_TYPE_NORMAL (1).
     */
    public final int CLOTHES_TYPE_LITTLE = 0;
    public final int CLOTHES_TYPE_NORMAL = 1;
    public final int CLOTHES_TYPE_MUCH = 2;

    /**
     * The id and the int categories below start at -1 until a setter assigns them.
     */
    private int id = -1;
    private int mType = -1;
    private String mTitle = null;
    /**
     * No initializer here; the public constructor sets this to null.
     */
    private String mImageUrl;
    private String mResource = null;
    private String mURL = null;

    private String mTime = null;
    private String mTimeType = null;
    private int mTimeCategory = -1;
    private String mAlarmTime = null;
    private String mAlarmTimeType = null;

    private String mMonth = null;
    private String mMonthDay = null;
    private String mWeekDay = null;
    private int mDateCategory = -1;
    /**
     * These four nested objects stay null until set or unparcelled, and the getters that delegate
     * to them check for null first.
     */
    private WeatherEntity mWeather = null;
    private WeatherDataCategoryEntity mWeatherCategoryEntity = null;
    private HealthDataEntity mHealthData = null;
    private HealthDataCategoryEntity mHealthDataCategoryEntity = null;

    /**
     * Starts at HEALTH_TREND_KEEP (0), and print() never logs it.
     */
    private int mHealthTrend = HEALTH_TREND_KEEP;

    private int mClothesType = CLOTHES_TYPE_NORMAL;

    /**
     * Set to -1 by the public constructor. Neither this nor mImageUrl is written to the parcel.
     */
    private int mLayout;
    /**
     * An int with no initializer, so it is 0 unless setShowTime or the parcel assigns it.
     */
    private int mShowTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public String getTimeType() {
        return mTimeType;
    }

    public void setTimeType(String mTimeType) {
        this.mTimeType = mTimeType;
    }

    public String getAlarmTime() {
        return mAlarmTime;
    }

    public void setAlarmTime(String mAlarmTime) {
        this.mAlarmTime = mAlarmTime;
    }

    public String getAlarmTimeType() {
        return mAlarmTimeType;
    }

    public void setAlarmTimeType(String mAlarmTimeType) {
        this.mAlarmTimeType = mAlarmTimeType;
    }

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String mDate) {
        this.mMonth = mDate;
    }

    public String getWeekDay() {
        return mWeekDay;
    }

    public void setWeekDay(String mDay) {
        this.mWeekDay = mDay;
    }

    public String getMonthDay() {
        return mMonthDay;
    }

    public void setMontDay(String mMonthDay) {
        this.mMonthDay = mMonthDay;
    }

    public WeatherEntity getWeather() {
        return mWeather;
    }

    /**
     * Returns null when no WeatherEntity is attached.
     */
    public String getWeatherCondition() {
        return (mWeather != null) ? mWeather.getCondition() : null;
    }

    /**
     * Creates the WeatherEntity on demand, so a condition can be set on a fresh entity. Its other
     * weather values keep whatever a new WeatherEntity holds by default.
     */
    public void setWeatherCondition(String condition) {
        if (mWeather == null) {
            mWeather = new WeatherEntity();
        }
        mWeather.setCondition(condition);
    }

    /**
     * Returns -100, not -1, when no weather is attached, so callers must test for -100 to detect
     * missing weather.
     */
    public int getWeatherTemperature() {
        return (mWeather != null) ? mWeather.getTemperature() : -100;
    }

    /**
     * Uses the same lazy creation as setWeatherCondition. For example, calling this and then
     * setWeatherHumidity shares one WeatherEntity.
     */
    public void setWeatherTemperature(int temp) {
        if (mWeather == null) {
            mWeather = new WeatherEntity();
        }
        mWeather.setTemperature(temp);
    }

    /**
     * Returns -1 when no weather is attached.
     */
    public int getWeatherHumidity() {
        return (mWeather != null) ? mWeather.getAtomsphereHumidity() : -1;
    }

    public void setWeatherHumidity(int humidity) {
        if (mWeather == null) {
            mWeather = new WeatherEntity();
        }
        mWeather.setAtomsphereHumidity(humidity);
    }

    /**
     * Replaces the whole object. Passing null discards any values stored by the setWeather*
     * setters, and the getters then return their sentinels.
     */
    public void setWeather(WeatherEntity mWeather) {
        this.mWeather = mWeather;
    }

    public int getClothesType() {
        return mClothesType;
    }

    public void setClothesType(int mClothesType) {
        this.mClothesType = mClothesType;
    }

    public HealthDataEntity getHealthData() {
        return mHealthData;
    }

    /**
     * Returns -1 for score and reward and null for grade when no HealthDataEntity is set. These
     * getters never create one.
     */
    public int getHealthScore() {
        return (mHealthData != null) ? mHealthData.getHealthScore() : -1;
    }

    public String getHealthGrade() {
        return (mHealthData != null) ? mHealthData.getHealthGrade() : null;
    }

    public int getHealthReward() {
        return (mHealthData != null) ? mHealthData.getHealthReward() : -1;
    }

    public void setHealthData(HealthDataEntity mHealthData) {
        this.mHealthData = mHealthData;
    }

    public HealthDataCategoryEntity getHealthDataCategory() {
        return mHealthDataCategoryEntity;
    }

    /**
     * Each health-category getter returns -1 when no HealthDataCategoryEntity is set.
     */
    public int getBodyTempCategory() {
        return (mHealthDataCategoryEntity != null) ? mHealthDataCategoryEntity.getBodyTempCategory() : -1;
    }

    public int getHeartECGCategory() {
        return (mHealthDataCategoryEntity != null) ? mHealthDataCategoryEntity.getHeartECGCategory() : -1;
    }

    public int getHeartPPGCategory() {
        return (mHealthDataCategoryEntity != null) ? mHealthDataCategoryEntity.getHeartPPGCategory() : -1;
    }

    public int getBreathCategory() {
        return (mHealthDataCategoryEntity != null) ? mHealthDataCategoryEntity.getBreathCategory() : -1;
    }

    public int getBloodPressureCategory() {
        return (mHealthDataCategoryEntity != null) ? mHealthDataCategoryEntity.getBloodPressureCategory() : -1;
    }

    public int getBioMetricsCategory() {
        return (mHealthDataCategoryEntity != null) ? mHealthDataCategoryEntity.getBioMetricsCategory() : -1;
    }

    public int getBodyCompCategory() {
        return (mHealthDataCategoryEntity != null) ? mHealthDataCategoryEntity.getBodyCompCategory() : -1;
    }

    public void setHealthDataCategory(HealthDataCategoryEntity mHealthDataCategory) {
        this.mHealthDataCategoryEntity = mHealthDataCategory;
    }

    public int getHealthTrend() {
        return mHealthTrend;
    }

    public void setHealthTrend(int mHealthTrend) {
        this.mHealthTrend = mHealthTrend;
    }

    public int getShowTime() {
        return mShowTime;
    }

    public void setShowTime(int mShowTime) {
        this.mShowTime = mShowTime;
    }

    public String getResource() {
        return this.mResource;
    }

    public void setResource(String resource) {
        this.mResource = resource;
    }

    public String getURL() {
        return this.mURL;
    }

    public void setURL(String mURL) {
        this.mURL = mURL;
    }

    public int getTimeCategory() {
        return mTimeCategory;
    }

    public void setTimeCategory(int mTimeCategory) {
        this.mTimeCategory = mTimeCategory;
    }

    public int getDateCategory() {
        return mDateCategory;
    }

    public void setDateCategory(int mDateCategory) {
        this.mDateCategory = mDateCategory;
    }

    public WeatherDataCategoryEntity getWeatherCategoryEntity() {
        return this.mWeatherCategoryEntity;
    }

    public void setWeatherCategoryEntity(WeatherDataCategoryEntity mWeatherCategoryEntity) {
        this.mWeatherCategoryEntity = mWeatherCategoryEntity;
    }

    /**
     * The weather-category getters return -1 when no WeatherDataCategoryEntity is set. This object
     * is separate from mWeather, so setting one does not fill in the other.
     */
    public int getWeatherTemperatureCategory() {
        return (mWeatherCategoryEntity != null) ? mWeatherCategoryEntity.getTemperatureCategory() : -1;
    }

    public int getWeatherHumidityCategory() {
        return (mWeatherCategoryEntity != null) ? mWeatherCategoryEntity.getHumidityCategory() : -1;
    }

    public int getWeatherAirQualityCategory() {
        return (mWeatherCategoryEntity != null) ? mWeatherCategoryEntity.getAirQualityCategory() : -1;
    }

    public int getWeatherConditionCategory() {
        return (mWeatherCategoryEntity != null) ? mWeatherCategoryEntity.getConditionCategory() : -1;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }
    
    public int getLayout() {
        return mLayout;
    }
    
    public void setLayout(int layout) {
        this.mLayout = layout;
    }
    
    /**
     * Logs one field per line. Time and alarm values are joined to their type strings with no
     * separator.
     */
    public void print() {

        LogUtils.LOGI(TAG, "Type: " + mType);
        LogUtils.LOGI(TAG, "Title: " + mTitle);
        LogUtils.LOGI(TAG, "Time: " + mTime + mTimeType);
        LogUtils.LOGI(TAG, "Month: " + mMonth);
        LogUtils.LOGI(TAG, "MonthDay: " + mMonthDay);
        LogUtils.LOGI(TAG, "WeekDay: " + mWeekDay);
        LogUtils.LOGI(TAG, "Alarm time: " + mAlarmTime + mAlarmTimeType);

        // The weather lines, including clothes type, are logged only when mWeather is non-null.
        // Clothes type is skipped otherwise, even though it has its own value.
        if (mWeather != null) {
            LogUtils.LOGI(TAG , "Weather temp: " + this.getWeatherTemperature());
            LogUtils.LOGI(TAG , "Weather humidity: " + this.getWeatherHumidity());
            LogUtils.LOGI(TAG , "Weather condition: " + this.getWeatherCondition());
            LogUtils.LOGI(TAG , "Clothes type: "  + mClothesType);
        }

        // Reads mHealthData directly, which is safe inside this null check.
        if (mHealthData != null) {
            LogUtils.LOGI(TAG , "Health score: " + mHealthData.getHealthScore());
            LogUtils.LOGI(TAG , "Health grade: " + mHealthData.getHealthGrade());
            LogUtils.LOGI(TAG , "Health reward: " + mHealthData.getHealthReward());
        }

        if (mHealthDataCategoryEntity != null) {
            LogUtils.LOGI(TAG, "Health temp category: " + this.mHealthDataCategoryEntity.getBodyTempCategory());
            LogUtils.LOGI(TAG, "Health heart ECG category: " + this.mHealthDataCategoryEntity.getHeartECGCategory());
            LogUtils.LOGI(TAG, "Health heart PPG category: " + this.mHealthDataCategoryEntity.getHeartPPGCategory());
            LogUtils.LOGI(TAG, "Health breath category: " + this.mHealthDataCategoryEntity.getBreathCategory());
            LogUtils.LOGI(TAG, "Health blood category: " + this.mHealthDataCategoryEntity.getBloodPressureCategory());
            LogUtils.LOGI(TAG, "Health BIO metrics category: " + this.mHealthDataCategoryEntity.getBioMetricsCategory());
            LogUtils.LOGI(TAG, "Health body comp category: " + this.mHealthDataCategoryEntity.getBodyCompCategory());
        }

        LogUtils.LOGI(TAG, "Show time: " + mShowTime);
        LogUtils.LOGI(TAG, "layout: " + mLayout);
        LogUtils.LOGI(TAG, "resource: " + mResource);
    }

    /**
     * The weather, health and category objects are left null here, and are filled later by setters
     * or by unparcelling.
     */
    public HealthTipsEntity(){
        mImageUrl = null;
        mLayout = -1;
    }

    // Image url and layout are not part of the parcel
    protected HealthTipsEntity(Parcel in) {
        // Reads must follow writeToParcel exactly, field by field and type by type. A mismatch
        // shifts every later value.
        id = in.readInt();
        mType = in.readInt();
        mTitle = in.readString();
        mResource = in.readString();
        mURL = in.readString();

        mTime = in.readString();
        mTimeType = in.readString();
        mTimeCategory = in.readInt();
        mAlarmTime = in.readString();
        mAlarmTimeType = in.readString();

        mMonth = in.readString();
        mMonthDay = in.readString();
        mWeekDay = in.readString();
        mDateCategory = in.readInt();
        // Passing the class loader of each nested type lets Parcel find that type's CREATOR. A
        // null written by writeParcelable comes back as null here.
        mWeather = in.readParcelable(WeatherEntity.class.getClassLoader());
        mWeatherCategoryEntity = in.readParcelable(WeatherDataCategoryEntity.class.getClassLoader());
        mClothesType = in.readInt();
        mHealthData = in.readParcelable(HealthDataEntity.class.getClassLoader());
        mHealthDataCategoryEntity = in.readParcelable(HealthDataCategoryEntity.class.getClassLoader());
        mHealthTrend = in.readInt();
        mShowTime = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor.
        dest.writeInt(id);
        dest.writeInt(mType);
        dest.writeString(mTitle);
        dest.writeString(mResource);
        dest.writeString(mURL);

        dest.writeString(mTime);
        dest.writeString(mTimeType);
        dest.writeInt(mTimeCategory);
        dest.writeString(mAlarmTime);
        dest.writeString(mAlarmTimeType);

        dest.writeString(mMonth);
        dest.writeString(mMonthDay);
        dest.writeString(mWeekDay);
        dest.writeInt(mDateCategory);
        // The nested objects may be null, and writeParcelable records that so the read side
        // restores null.
        dest.writeParcelable(mWeather, flags);
        dest.writeParcelable(mWeatherCategoryEntity, flags);
        dest.writeInt(mClothesType);
        dest.writeParcelable(mHealthData, flags);
        dest.writeParcelable(mHealthDataCategoryEntity, flags);
        dest.writeInt(mHealthTrend);
        dest.writeInt(mShowTime);
    }

    /**
     * Android looks up this public static CREATOR field when it rebuilds a HealthTipsEntity or an
     * array of them from a Parcel.
     */
    public static final Creator<HealthTipsEntity> CREATOR = new Creator<HealthTipsEntity>() {
        @Override
        public HealthTipsEntity createFromParcel(Parcel in) {
            return new HealthTipsEntity(in);
        }

        @Override
        public HealthTipsEntity[] newArray(int size) {
            return new HealthTipsEntity[size];
        }
    };
}

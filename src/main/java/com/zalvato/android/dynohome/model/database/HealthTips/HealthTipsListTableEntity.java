/*
 * Stores health tips in an SQLite table and picks one tip to show. A tip must match the current
 * language, a type, a layout, the time and date categories, and optional weather and health-sensor
 * categories. The public insert flattens a HealthTipsDatabaseEntity into column values.
 * queryByAllCategorys turns the category inputs into a WHERE clause and an ORDER BY list through
 * mergeQueryCondition and mergeQueryOrder, and queryByCondition runs them and keeps only the
 * newest row of each group. updateLastShowTime stamps a shown tip, so the ascending last_show_time
 * sort prefers other tips next time; onCreate must have made the table before any insert or query.
 */
package com.zalvato.android.dynohome.model.database.HealthTips;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategoryEntity;
import com.zalvato.android.dynohome.model.healthtips.HealthTipsEntity;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

public class HealthTipsListTableEntity {
    private final String TAG = "HealthTipsTable";
    /**
     * Sentinel category that means "match only rows whose column is -1". Any other negative
     * category adds neither a filter nor a sort key.
     */
    private final int DEFAULT_CATEGORY = -2;

    /**
     * The raw query in queryByCondition spells this table name out literally instead of using
     * NAME, so a rename must change both places.
     */
    public static final String NAME = "healthtips_list";

    public static final String ID = "_id";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String RESOURCE = "resource";
    public static final String IMAGE_URL = "image_url";
    public static final String URL = "url";
    /**
     * Category columns hold a bit mask where bit n set means the tip fits category n. A stored -1
     * has every bit set, so it passes any bit test and also matches the DEFAULT_CATEGORY equality
     * test, which makes -1 act as "any".
     */
    public static final String TIME_CATEGORY = "time_category";
    public static final String DATE_CATEGORY = "date_category";

    //Weather Category
    public static final String WEATHER_TEMP_CATEGORY = "weather_temp_category";
    public static final String WEATHER_HUMIDITY_CATEGORY = "weather_humidity_category";
    public static final String WEATHER_AIR_QUALITY_CATEGORY = "weather_air_quality_category";
    public static final String WEATHER_CONDITION_CATEGORY = "weather_condition_category";

    //Health Sensor Data
    public static final String HEALTH_TEMP_CATEGORY = "health_temp_category";
    public static final String HEALTH_ECG_CATEGORY = "health_heart_ecg_category";
    public static final String HEALTH_PPG_CATEGORY = "health_heart_ppg_category";
    public static final String HEALTH_BIOMETRICS_CATEGORY = "health_biometrics_category";
    public static final String HEALTH_BREATH_CATEGORY = "health_breath_category";
    public static final String HEALTH_BLOOD_CATEGORY = "health_blood_category";
    public static final String HEALTH_BODY_COMP_CATEGORY = "health_body_comp_category";

    public static final String SHOW_TIME = "show_time";
    public static final String LAYOUT = "layout";
    public static final String LANGUAGE = "language";
    public static final String GROUP = "groupid";
    /**
     * The schema defaults this to 0 and insert never sets it, so a new tip sorts ahead of every
     * tip already shown.
     */
    public static final String LAST_SHOW_TIME = "last_show_time";

    public void onCreate(SQLiteDatabase db) {
        // SQLite gives the declared type "byte" NUMERIC affinity and "varchar" TEXT affinity, so
        // the category masks are stored and compared as integers.
        String qs = "create table if not exists " + NAME + "("
                + ID + " integer primary key autoincrement,"
                + TYPE + " byte,"
                + TITLE + " varchar,"
                + RESOURCE + " varchar,"
                + IMAGE_URL + " varchar,"
                + URL + " varchar,"

                + TIME_CATEGORY + " byte,"
                + DATE_CATEGORY + " byte,"

                + WEATHER_TEMP_CATEGORY + " byte,"
                + WEATHER_HUMIDITY_CATEGORY + " byte,"
                + WEATHER_AIR_QUALITY_CATEGORY + " byte,"
                + WEATHER_CONDITION_CATEGORY + " byte,"

                + HEALTH_TEMP_CATEGORY + " byte,"
                + HEALTH_ECG_CATEGORY + " byte,"
                + HEALTH_PPG_CATEGORY + " byte,"
                + HEALTH_BREATH_CATEGORY + " byte,"
                + HEALTH_BLOOD_CATEGORY + " byte,"
                + HEALTH_BIOMETRICS_CATEGORY + " byte,"
                + HEALTH_BODY_COMP_CATEGORY + " byte,"

                + SHOW_TIME + " integer,"
                + LAYOUT + " byte,"
                + LANGUAGE + " byte," //-1: All, 0: English, 1: Chinese

                + GROUP + " integer,"
                + LAST_SHOW_TIME + " integer default 0"
                + ");";

        LogUtils.LOGI(TAG,"create table " + NAME);
        // "if not exists" makes a repeated call leave an existing table and its rows untouched.
        db.execSQL(qs);
    }

    public void onUpgrade(SQLiteDatabase db) {
        // Dropping the table discards every stored tip; the recreated table is empty until tips
        // are inserted again.
        String qs = "drop table if exists " + NAME;
        db.execSQL(qs);
        onCreate(db);
    }

    public boolean isEmpty (SQLiteDatabase db) {
        boolean result = false;

        // Fetches every row only to count them; a null cursor is also reported as empty.
        Cursor cursor = db.query(NAME, null, null, null, null, null, null);

        if ((cursor == null) || (cursor.getCount() == 0)) {
            result = true;
        }

        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Takes every column value already narrowed to the stored type; callers go through the public
     * insert, which does the narrowing.
     */
    private void insert (SQLiteDatabase db,
                         int group, byte type, String title, String imageURL, String resource, String URL,
                         byte timeCategory, byte dateCategory,
                         byte weatherTempCategory, byte weatherHumidityCategory, byte weatherQirQualityCategory, byte weatherConditionCategory,
                         byte healthTempCategory, byte healthHeartECGCategory, byte healthHeartPPGCategory, byte healthBreathCategory, byte healthBloodCategory, byte healthBiometricsCategory, byte healthBodyCompCategory,
                         int showTime, byte layout, byte language) {
        ContentValues values = new ContentValues();
        values.put(GROUP, group);
        values.put(TYPE, type);

        // Null strings are left out of the values, so those columns stay NULL and read back as
        // null from Cursor.getString.
        if (title != null) {
            values.put(TITLE, title);
        }

        if (imageURL != null) {
            values.put(IMAGE_URL, imageURL);
        }

        if (resource != null) {
            values.put(RESOURCE, resource);
        }

        if (URL != null) {
            values.put(HealthTipsListTableEntity.URL, URL);
        }

        values.put(LAYOUT, layout);
        values.put(LANGUAGE, language);
        values.put(TIME_CATEGORY, timeCategory);
        values.put(DATE_CATEGORY, dateCategory);

        values.put(WEATHER_TEMP_CATEGORY, weatherTempCategory);
        values.put(WEATHER_HUMIDITY_CATEGORY, weatherHumidityCategory);
        values.put(WEATHER_AIR_QUALITY_CATEGORY, weatherQirQualityCategory);
        values.put(WEATHER_CONDITION_CATEGORY, weatherConditionCategory);

        values.put(HEALTH_TEMP_CATEGORY, healthTempCategory);
        values.put(HEALTH_ECG_CATEGORY, healthHeartECGCategory);
        values.put(HEALTH_PPG_CATEGORY, healthHeartPPGCategory);
        values.put(HEALTH_BREATH_CATEGORY, healthBreathCategory);
        values.put(HEALTH_BLOOD_CATEGORY, healthBloodCategory);
        values.put(HEALTH_BIOMETRICS_CATEGORY, healthBiometricsCategory);
        values.put(HEALTH_BODY_COMP_CATEGORY, healthBodyCompCategory);

        values.put(SHOW_TIME, showTime);
        // LAST_SHOW_TIME is not put, so the column default 0 applies. The row id returned by
        // db.insert is discarded, so a failed insert is not reported to the caller.
        db.insert(NAME, null, values);
    }

    /**
     * Each int category, type, layout and language is cast to byte, so values outside -128..127
     * wrap. For example, a mask of 200 is stored as -56, and 128 (bit 7 only) is stored as -128.
     */
    public void insert (SQLiteDatabase db, HealthTipsDatabaseEntity healthTipsDatabaseEntity) {
        insert(db, healthTipsDatabaseEntity.getGroup(),
                (byte)healthTipsDatabaseEntity.getType(), healthTipsDatabaseEntity.getTitle(), healthTipsDatabaseEntity.getImageURL(), healthTipsDatabaseEntity.getResource(), healthTipsDatabaseEntity.getURL(),
                (byte)healthTipsDatabaseEntity.getTimeCategory(), (byte)healthTipsDatabaseEntity.getDateCategory(),
                (byte)healthTipsDatabaseEntity.getWeatherTempCategory(), (byte)healthTipsDatabaseEntity.getWeatherHumidityCategory(), (byte)healthTipsDatabaseEntity.getWeatherAirQualityCategory(), (byte)healthTipsDatabaseEntity.getWeatherConditionCategory(),
                (byte)healthTipsDatabaseEntity.getBodyTempCategory(), (byte)healthTipsDatabaseEntity.getHeartECGCategory(), (byte)healthTipsDatabaseEntity.getHeartPPGCategory(), (byte)healthTipsDatabaseEntity.getBreathCategory(), (byte)healthTipsDatabaseEntity.getBloodPressureCategory(), (byte)healthTipsDatabaseEntity.getBioMetricsCategory(), (byte)healthTipsDatabaseEntity.getBodyCompCategory(),
                healthTipsDatabaseEntity.getShowTime(), (byte)healthTipsDatabaseEntity.getLayout(), (byte)healthTipsDatabaseEntity.getLanguage());
    }

    /**
     * condition and order are raw SQL fragments that must name columns through the alias A. The
     * method returns null when no row qualifies.
     */
    public HealthTipsEntity queryByCondition (SQLiteDatabase db, String condition, String order) {
        HealthTipsEntity simpleHealthTipsEntity = null;
        Cursor cursor = null;

        // 0 or 1 from the saved language preference; rows tagged -1 match every language.
        int currentLanguage = getLanguageType();
        // Only the newest entry (highest _id) of each group is a candidate
        String rawQuery = "select " + "A.*"
                + " from " + "healthtips_list as A"
                + " where "
                + " (A." + LANGUAGE + "=" + currentLanguage + " or A." + LANGUAGE + "=-1) "
                + " and " + condition
                + " and not exists "
                + "(select 1 from healthtips_list as " + "B"
                + " where " + "A." + GROUP + "=B." + GROUP
                + " and " + "A._id<B._id"
                + ") order by " + order
                + " limit 1";
        LogUtils.LOGI(TAG, "queryByCondition: " + rawQuery);

        cursor = db.rawQuery(rawQuery, null);

        // The query ends with "limit 1", so the loop runs at most once and the returned entity
        // comes from that single row.
        if ((cursor != null) && (cursor.getCount() != 0)) {
            if (cursor.moveToFirst()) {
                boolean isAfterLast = cursor.isAfterLast();
                while (! isAfterLast) {
                    simpleHealthTipsEntity = new HealthTipsEntity();

                    // Only id, type, title, resource, URL, show time, image URL and layout are
                    // copied. Category, group, language and last show time are not read back.
                    simpleHealthTipsEntity.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                    simpleHealthTipsEntity.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
                    simpleHealthTipsEntity.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    simpleHealthTipsEntity.setResource(cursor.getString(cursor.getColumnIndex(RESOURCE)));
                    simpleHealthTipsEntity.setURL(cursor.getString(cursor.getColumnIndex(URL)));
                    simpleHealthTipsEntity.setShowTime(cursor.getInt(cursor.getColumnIndex(SHOW_TIME)));
                    simpleHealthTipsEntity.setImageUrl(cursor.getString(cursor.getColumnIndex(IMAGE_URL)));
                    simpleHealthTipsEntity.setLayout(cursor.getInt(cursor.getColumnIndex(LAYOUT)));
                    cursor.moveToNext();

                    isAfterLast = cursor.isAfterLast();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return simpleHealthTipsEntity;
    }

    /**
     * Builds the WHERE and ORDER BY text step by step: type and layout must match exactly, and
     * each category either adds a bit test and a sort key, requires -1 (DEFAULT_CATEGORY), or is
     * ignored for other negatives.
     */
    public HealthTipsEntity queryByAllCategorys(SQLiteDatabase db, int type, int layout, int theTimeCategory, int theDateCategory,
                                                WeatherDataCategoryEntity weatherDataCategoryEntity, HealthDataCategoryEntity healthDataCategoryEntity) {
        String whereCondition = TYPE + "=" + type;
        whereCondition += " and " + LAYOUT + "=" + layout;

        // The first sort key is last_show_time in ascending order, so the tip shown longest ago
        // (or never shown, at 0) wins. The category keys added later only break ties.
        String queryOrder = LAST_SHOW_TIME;
        // With no health data, every health column must hold -1, so only tips meant for all health
        // readings qualify.
        if (healthDataCategoryEntity != null) {
            whereCondition = mergeQueryCondition(whereCondition, healthDataCategoryEntity.getHeartECGCategory(), HEALTH_ECG_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, healthDataCategoryEntity.getHeartECGCategory(), HEALTH_ECG_CATEGORY);
            whereCondition = mergeQueryCondition(whereCondition, healthDataCategoryEntity.getHeartPPGCategory(), HEALTH_PPG_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, healthDataCategoryEntity.getHeartPPGCategory(), HEALTH_PPG_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, healthDataCategoryEntity.getBodyTempCategory(), HEALTH_TEMP_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, healthDataCategoryEntity.getBodyTempCategory(), HEALTH_TEMP_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, healthDataCategoryEntity.getBioMetricsCategory(), HEALTH_BIOMETRICS_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, healthDataCategoryEntity.getBioMetricsCategory(), HEALTH_BIOMETRICS_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, healthDataCategoryEntity.getBloodPressureCategory(), HEALTH_BLOOD_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, healthDataCategoryEntity.getBloodPressureCategory(), HEALTH_BLOOD_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, healthDataCategoryEntity.getBreathCategory(), HEALTH_BREATH_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, healthDataCategoryEntity.getBreathCategory(), HEALTH_BREATH_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, healthDataCategoryEntity.getBodyCompCategory(), HEALTH_BODY_COMP_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, healthDataCategoryEntity.getBodyCompCategory(), HEALTH_BODY_COMP_CATEGORY);
        } else {
            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, HEALTH_ECG_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, HEALTH_ECG_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, HEALTH_PPG_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, HEALTH_PPG_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, HEALTH_TEMP_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, HEALTH_TEMP_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, HEALTH_BIOMETRICS_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, HEALTH_BIOMETRICS_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, HEALTH_BLOOD_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, HEALTH_BLOOD_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, HEALTH_BREATH_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, HEALTH_BREATH_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, HEALTH_BODY_COMP_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, HEALTH_BODY_COMP_CATEGORY);
        }

        // With no weather data, every weather column must hold -1, in the same way as the health
        // columns.
        if (weatherDataCategoryEntity != null) {
            whereCondition = mergeQueryCondition(whereCondition, weatherDataCategoryEntity.getConditionCategory(), WEATHER_CONDITION_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, weatherDataCategoryEntity.getConditionCategory(), WEATHER_CONDITION_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, weatherDataCategoryEntity.getAirQualityCategory(), WEATHER_AIR_QUALITY_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, weatherDataCategoryEntity.getAirQualityCategory(), WEATHER_AIR_QUALITY_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, weatherDataCategoryEntity.getTemperatureCategory(), WEATHER_TEMP_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, weatherDataCategoryEntity.getTemperatureCategory(), WEATHER_TEMP_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, weatherDataCategoryEntity.getHumidityCategory(), WEATHER_HUMIDITY_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, weatherDataCategoryEntity.getHumidityCategory(), WEATHER_HUMIDITY_CATEGORY);
        } else {
            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, WEATHER_CONDITION_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, WEATHER_CONDITION_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, WEATHER_AIR_QUALITY_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, WEATHER_AIR_QUALITY_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, WEATHER_TEMP_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, WEATHER_TEMP_CATEGORY);

            whereCondition = mergeQueryCondition(whereCondition, DEFAULT_CATEGORY, WEATHER_HUMIDITY_CATEGORY);
            queryOrder = mergeQueryOrder(queryOrder, DEFAULT_CATEGORY, WEATHER_HUMIDITY_CATEGORY);
        }

        // Time and date always pass through the same merge rules. For example, with type 1, layout
        // 0, time 2, date -1 and both entities null, the clause ends in "and
        // (A.time_category&4<>0)" and the date adds nothing.
        whereCondition = mergeQueryCondition(whereCondition, theTimeCategory, TIME_CATEGORY);
        queryOrder = mergeQueryOrder(queryOrder, theTimeCategory, TIME_CATEGORY);

        whereCondition = mergeQueryCondition(whereCondition, theDateCategory, DATE_CATEGORY);
        queryOrder = mergeQueryOrder(queryOrder, theDateCategory, DATE_CATEGORY);

        // A null result means no tip passed all the filters; callers must handle it.
        return queryByCondition(db, whereCondition, queryOrder);
    }

    /**
     * Appends one filter to condition, and also starts a new condition when condition is null.
     * Categories below 0 other than DEFAULT_CATEGORY return condition unchanged.
     */
    private String mergeQueryCondition(String condition, int category, String name) {
        String currentCondition;
        // The category number is turned into its bit. For example, category 3 gives
        // "(A.health_heart_ecg_category&8<>0)". Java masks the shift count to 5 bits, so category
        // 32 tests bit 0 again.
        if (category >= 0) {
            // Columns hold a bit mask of matching categories
            currentCondition = "(" + "A" + "." + name + "&" + (1 << category)
                    + "<>" + "0" + ")";
            if (condition != null) {
                condition += " and " + currentCondition;
            } else {
                condition = currentCondition;
            }
        } else if (category == DEFAULT_CATEGORY) {
            // DEFAULT_CATEGORY requires the wildcard value itself, so rows that carry a specific
            // mask are excluded.
            currentCondition = "(" + "A" + "." + name + "=" + "-1" + ")";
            if (condition != null) {
                condition += " and " + currentCondition;
            } else {
                condition = currentCondition;
            }
        }

        return condition;
    }

    /**
     * Adds a descending sort key for each category that also added a filter. Keys are appended
     * after LAST_SHOW_TIME, so they only break ties between tips shown at the same time.
     */
    private String mergeQueryOrder(String order, int category, String name) {
        String currentOrder;
        // Since -1 is below any positive mask, descending order puts specific-mask rows ahead of
        // wildcard rows when last_show_time ties. For DEFAULT_CATEGORY the filter leaves only -1
        // rows, so that key never separates them.
        if ((category >= 0) || (category == DEFAULT_CATEGORY)){
            currentOrder = "A" + "." + name + " desc";
            if (order != null) {
                order += ", " + currentOrder;
            } else {
                order = currentOrder;
            }
        }

        return order;
    }

    private int getTheBitOfOne (int data) {
        int sum = 0;
        if (data <= 0) {
            sum = -1;
        } else {
            while (data / 2 != 0) {
                sum++;
                data = data / 2;
            }
        }

        return sum;
    }

    /**
     * Looks up the group of one tip by its primary key, so at most one row comes back; -1 means no
     * tip has that id.
     */
    public int queryGroupId(SQLiteDatabase db, int id) {
        int groupId = -1;
        Cursor cursor = null;

        // The id is concatenated into the SQL as a number; an unknown id simply yields an empty
        // cursor.
        String rawQuery = "select " + GROUP + " from " + NAME
                + " where " + ID + "=" + id;
        cursor = db.rawQuery(rawQuery, null);
        if ((cursor != null) && (cursor.getCount() != 0)) {
            if (cursor.moveToFirst()) {
                groupId = cursor.getInt(cursor.getColumnIndex(GROUP));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return groupId;
    }

    private int getLanguageType() {
        // When no language preference is saved, the default name maps to 0 below.
        String currentLanguage = (String) SPUtils.get("KEY_LANGUAGE_NAME", "English(U.S.)");

        return getLanguage(currentLanguage);
    }

    /**
     * Compares the name ignoring case. Any name other than the two recognized ones falls through
     * to 0, so this never returns -1, and unrecognized languages get English plus all-language
     * tips.
     */
    private int getLanguage (String language) {
        int type = 0;
        if (language.equalsIgnoreCase("English(U.S.)")) {
            type = 0;
        } else if (language.equalsIgnoreCase("简体中文")) {
            type = 1;
        }

        return type;
    }

    /**
     * Stamping a tip with a later time moves it behind the others in the ascending last_show_time
     * order, so the next query rotates to a different tip. An unknown id updates no row and raises
     * no error.
     */
    public void updateLastShowTime(SQLiteDatabase db, int id, long time) {
        // time is a long written straight into the SQL text; whatever units the caller uses, only
        // its order relative to other stamps affects which tip is picked.
        String updateString = " update " + NAME
                + " set " + LAST_SHOW_TIME + "=" + time
                + " where " + ID + "=" + id;
        db.execSQL(updateString);
    }
}

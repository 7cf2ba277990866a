/*
 * Keeps a per-day history of shown health tips in a raw SQLite table and reads today's entries
 * back with their tip details and any linked health data. insert writes one row of date parts, tip
 * id, group, data id, optional weather and clothes type, then returns the new row id. Both query
 * methods match today's year, month and day from DateFormatUtils as strings, join healthtips_list
 * by tip id, left-join health_data_list, and keep at most 200 rows, newest first. Both then use
 * readHealthTipsFromCursor, which builds a HealthTipsEntity per row and returns them oldest first.
 * onUpgrade drops and recreates the table, so stored history does not survive an upgrade.
 */
package com.zalvato.android.dynohome.model.database.HealthTips;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherEntity;
import com.zalvato.android.dynohome.model.healthtips.HealthTipsEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import java.util.ArrayList;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGI;

public class HistoryHealthTipsTableEntity {
	private final String TAG = "HistoryDBHelper";
	public static final String NAME = "history_healthtips_list";
	public final String ID = "_id";

	public final String TIME = "store_time";
	public final String MONTH = "month";
	public final String MONTH_DAY = "month_day";
	public final String YEAR = "year";
	public final String HEALTH_TIPS_ID = "health_tips_id";
	public final String HEALTH_TIPS_GROUP = "health_tips_group";
	public final String HEALTH_DATA_ID = "health_data_id";

	public final String WEATHER_TEMP = "weather_temp";
	public final String WEATHER_HUMIDITY = "weather_humidity";
	public final String WEATHER_CONDITION = "weather_condition";

	public final String CLOTHES_TYPE = "clothes_type";

	/**
	 * Caps the rows returned by both queries; since they sort by id descending, the limit keeps
	 * the 200 newest matching rows.
	 */
	private final int MAX_HISTORY_TIPS = 200;

	public HistoryHealthTipsTableEntity() {

	}

	public void onCreate(SQLiteDatabase db) {
		// Date parts are stored as text and compared as quoted strings in the queries, so they
		// must be written in the same format DateFormatUtils returns. The weather defaults (-100
		// for temperature, -1 for humidity, null for condition) apply when insert gets no weather.
		String sql = "create table if not exists " + NAME + "("
				+ ID  + " integer primary key autoincrement,"
				+ TIME + " varchar,"
				+ MONTH + " varchar,"
				+ MONTH_DAY + " varchar,"
				+ YEAR + " varchar,"
				+ HEALTH_TIPS_ID + " integer,"
				+ HEALTH_TIPS_GROUP + " integer, "
				+ HEALTH_DATA_ID + " integer default -1,"

				+ WEATHER_TEMP + " integer default -100,"
				+ WEATHER_HUMIDITY + " byte default -1,"
				+ WEATHER_CONDITION + " varchar,"
				+ CLOTHES_TYPE + " byte default 0"
				+ ");";
		LOGI(TAG, "create table " + NAME);
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db) {
		// Every history row is discarded here; the table is rebuilt empty.
		String sql = "drop table if exists "+ NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public int insert(SQLiteDatabase db, String time, String month, String monthDay, String year, int tipsId, int group, int dataId, WeatherEntity weather, int clothesType) {
		ContentValues values = new ContentValues();
		values.put(TIME, time);
		values.put(MONTH, month);
		values.put(MONTH_DAY, monthDay);
		values.put(YEAR, year);
		values.put(HEALTH_TIPS_ID, tipsId);
		values.put(HEALTH_TIPS_GROUP, group);
		values.put(HEALTH_DATA_ID, dataId);

		// A null weather leaves the three weather columns out, so the row gets the defaults from
		// onCreate instead of zeros.
		if (weather != null) {
			values.put(WEATHER_TEMP, weather.getTemperature());
			values.put(WEATHER_HUMIDITY, weather.getAtomsphereHumidity());
			values.put(WEATHER_CONDITION, weather.getCondition());
		}

		values.put(CLOTHES_TYPE, clothesType);

		db.insert(NAME, null, values);

		// The select has one output row per table row, each holding the same last inserted rowid
		// for this connection, and only the first is read. If the cursor is null or empty, -1 is
		// returned.
		int newInsertID = -1;
		String querySQL = "select last_insert_rowid() from "+ NAME;
		Cursor cursor = db.rawQuery(querySQL, null);
		if (cursor != null) {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				newInsertID = cursor.getInt(0);
				LOGI(TAG, "insert history data as record "+newInsertID);
			}
			cursor.close();
		}

		return newInsertID;
	}

	/**
	 * Returns every row stored today, up to the cap, each history row producing one entity even
	 * when several share a tip or group.
	 */
	public ArrayList<HealthTipsEntity> queryHistoryTips(SQLiteDatabase db) {
		String year = DateFormatUtils.getYear();
		String month = DateFormatUtils.getMonth();
		String monthDay = DateFormatUtils.getMonthDay();

		// Left join: a row whose health_data_id does not match a health_data_list row (e.g. the
		// default -1) is kept, with null health data columns.
		String sql = "select A.*, B.*, C.* from " + NAME + " as A, healthtips_list as B left join health_data_list as C" +
				" on A." + HEALTH_DATA_ID + "=C._id " +
				"where (A." + HEALTH_TIPS_ID + "=B._id" +
				" and A." + YEAR + "=\"" + year + "\"" +
				" and A." + MONTH + "=\"" + month + "\"" +
				" and A." + MONTH_DAY + "=\"" + monthDay + "\")" +
				" order by A." + ID + " desc " +
				" limit " + MAX_HISTORY_TIPS;
		LOGD(TAG, "queryDifferentHistoryTips: " + sql);
		ArrayList<HealthTipsEntity> list = new ArrayList<>();
		Cursor cursor = db.rawQuery(sql, null);
		readHealthTipsFromCursor(list, cursor);

		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * The not-exists subquery keeps a row only when no row with the same group has a larger id.
	 * For example, today's rows id 5 (group 2), id 7 (group 2) and id 8 (group 3) give ids 8 and
	 * 7, and the list ends up as 7, 8. The subquery is not limited to today, so a group whose
	 * newest row is from another day yields nothing here.
	 */
	public ArrayList<HealthTipsEntity> queryDifferentHistoryTips(SQLiteDatabase db) {
		String year = DateFormatUtils.getYear();
		String month = DateFormatUtils.getMonth();
		String monthDay = DateFormatUtils.getMonthDay();

		// only the latest record of each tips group is kept
		String sql = "select A.*, B.*, C.* from " + NAME + " as A, healthtips_list as B left join health_data_list as C" +
				" on A." + HEALTH_DATA_ID + "=C._id " +
				"where (A." + HEALTH_TIPS_ID + "=B._id" +
				" and A." + YEAR + "=\"" + year + "\"" +
				" and A." + MONTH + "=\"" + month + "\"" +
				" and A." + MONTH_DAY + "=\"" + monthDay + "\"" +
				" and not exists (select 1 from " + NAME + " as D where A." + HEALTH_TIPS_GROUP + "=D." + HEALTH_TIPS_GROUP + " and A." + ID + "<D." + ID + "))" +
				" order by A." + ID + " desc" +
				" limit " + MAX_HISTORY_TIPS;
		LOGD(TAG, "queryDifferentHistoryTips: " + sql);
		ArrayList<HealthTipsEntity> list = new ArrayList<>();
		Cursor cursor = db.rawQuery(sql, null);
		readHealthTipsFromCursor(list, cursor);

		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * Columns are found by name in the joined result, so the history, tip and health data columns
	 * must keep distinct names for these lookups to hit the intended table. A null or empty cursor
	 * leaves the list unchanged.
	 */
	private void readHealthTipsFromCursor(ArrayList<HealthTipsEntity> list, Cursor cursor) {
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			// isAfterLast is checked again after each moveToNext at the end of the body, so the
			// loop visits every row once.
			for (boolean afterLast = cursor.isAfterLast(); !afterLast; afterLast = cursor.isAfterLast()) {
				HealthTipsEntity tipsEntity = new HealthTipsEntity();
				tipsEntity.setTime(cursor.getString(cursor.getColumnIndex(TIME)));
				tipsEntity.setMonth(cursor.getString(cursor.getColumnIndex(MONTH)));
				tipsEntity.setMontDay(cursor.getString(cursor.getColumnIndex(MONTH_DAY)));
				// A row stored without weather yields -100 here and -1 for humidity, the column
				// defaults, rather than zero.
				tipsEntity.setWeatherTemperature(cursor.getInt(cursor.getColumnIndex(WEATHER_TEMP)));
				tipsEntity.setWeatherHumidity(cursor.getInt(cursor.getColumnIndex(WEATHER_HUMIDITY)));
				tipsEntity.setWeatherCondition(cursor.getString(cursor.getColumnIndex(WEATHER_CONDITION)));
				tipsEntity.setClothesType(cursor.getInt(cursor.getColumnIndex(CLOTHES_TYPE)));

				// The tip id is read from the history row, which the where clause makes equal to
				// the tip's own id, so no _id column has to be picked from the joined tables.
				tipsEntity.setId(cursor.getInt(cursor.getColumnIndex(HEALTH_TIPS_ID)));
				tipsEntity.setType(cursor.getInt(cursor.getColumnIndex("type")));
				tipsEntity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				tipsEntity.setResource(cursor.getString(cursor.getColumnIndex("resource")));
				tipsEntity.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
				tipsEntity.setURL(cursor.getString(cursor.getColumnIndex("url")));
				tipsEntity.setLayout(cursor.getInt(cursor.getColumnIndex("layout")));
				tipsEntity.setShowTime(cursor.getInt(cursor.getColumnIndex("show_time")));
				// -1 in health_score marks a data row without a score, and null a tip without a data
				// row; the health data object is then left unset.
				if (!cursor.isNull(cursor.getColumnIndex("health_score")) && cursor.getInt(cursor.getColumnIndex("health_score")) != -1) {
					MeasurementDataReadFromServer.MeasurementDynoSingle.Builder builder = MeasurementDataReadFromServer.MeasurementDynoSingle.newBuilder();
					builder.setHealthScore(cursor.getInt(cursor.getColumnIndex("health_score")));
					builder.setHealthGrade(cursor.getString(cursor.getColumnIndex("health_grade")));
					builder.setHealthReward(cursor.getInt(cursor.getColumnIndex("health_reward")));
					HealthDataEntity healthDataEntity = new HealthDataEntity(builder.build());
					healthDataEntity.build();
					tipsEntity.setHealthData(healthDataEntity);
				}

                // Same -1 and null sentinels: the category object is attached only when a body
                // temperature category exists.
                if (!cursor.isNull(cursor.getColumnIndex("health_temp_category")) && cursor.getInt(cursor.getColumnIndex("health_temp_category")) != -1) {
                    HealthDataCategoryEntity healthDataCategoryEntity = new HealthDataCategoryEntity();
                    healthDataCategoryEntity.setBodyTempCategory(cursor.getInt(cursor.getColumnIndex("health_temp_category")));
                    healthDataCategoryEntity.setHeartECGCategory(cursor.getInt(cursor.getColumnIndex("health_heart_ecg_category")));
                    healthDataCategoryEntity.setHeartPPGCategory(cursor.getInt(cursor.getColumnIndex("health_heart_ppg_category")));
                    healthDataCategoryEntity.setBreathCategory(cursor.getInt(cursor.getColumnIndex("health_breath_category")));
                    healthDataCategoryEntity.setBloodPressureCategory(cursor.getInt(cursor.getColumnIndex("health_blood_category")));
                    healthDataCategoryEntity.setBioMetricsCategory(cursor.getInt(cursor.getColumnIndex("health_biometrics_category")));
                    healthDataCategoryEntity.setBodyCompCategory(cursor.getInt(cursor.getColumnIndex("health_body_comp_category")));

                    tipsEntity.setHealthDataCategory(healthDataCategoryEntity);
                }


				// rows come newest first, so prepend to keep the list in ascending order
				list.add(0, tipsEntity);
				cursor.moveToNext();
			}
		}
	}
}

/*
 * Single SQLite helper for the health-tips database, routing each call to one of two table
 * objects: the tip list and the shown-tip history. Each method opens the database through
 * SQLiteOpenHelper, whose first open of a new or outdated file runs onCreate or onUpgrade, then
 * passes it to the table object. Recording a shown tip first reads the list table for the tip's
 * group id, then writes the history row with it.
 */
package com.zalvato.android.dynohome.model.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.model.database.HealthTips.HealthTipsDatabaseEntity;
import com.zalvato.android.dynohome.model.database.HealthTips.HealthTipsListTableEntity;
import com.zalvato.android.dynohome.model.database.HealthTips.HistoryHealthTipsTableEntity;
import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherEntity;
import com.zalvato.android.dynohome.model.healthtips.HealthTipsEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;

public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Created on the first call to getDatabaseManagerInstance and returned on every later call.
     */
    private static DatabaseManager databaseManager = null;
    private UserProfile mUserProfile = UserProfile.getUserProfile();
    private String server = (String) SPUtils.get("KEY_SERVER_NAME", "Production US");
    private HealthTipsListTableEntity healthTipsListTableEntity = new HealthTipsListTableEntity();
    private HistoryHealthTipsTableEntity historyHealthTipsTableEntity = new HistoryHealthTipsTableEntity();
    private static final String TAG = "HealthTipsDatabaseManager";
    public static final String DB_NAME = "healthtips";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened.
     */
    private static final int VERSION = 8;

    private DatabaseManager() {
        // No cursor factory is passed, so the default cursors are used.
        super(MainApplication.getInstance(), DB_NAME, null, VERSION);
    }

    public static DatabaseManager getDatabaseManagerInstance() {
        if (null == databaseManager) {
            return databaseManager = new DatabaseManager();
        } else {
            return databaseManager;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        healthTipsListTableEntity.onCreate(db);
        historyHealthTipsTableEntity.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        healthTipsListTableEntity.onUpgrade(db);
        historyHealthTipsTableEntity.onUpgrade(db);
    }


    public void insertHealthTips(HealthTipsDatabaseEntity entity) {
        SQLiteDatabase db = getWritableDatabase();
        healthTipsListTableEntity.insert(db, entity);
    }

    /**
     * All category filtering happens in the list table object; this only supplies an open
     * database.
     */
    public HealthTipsEntity queryHealthTips(int type, int layout, int timeCategory, int dateCategory, WeatherDataCategoryEntity weatherDataCategoryEntity, HealthDataCategoryEntity healthDataCategoryEntity) {
        SQLiteDatabase db = getReadableDatabase();
        return healthTipsListTableEntity.queryByAllCategorys(db, type, layout, timeCategory, dateCategory, weatherDataCategoryEntity, healthDataCategoryEntity);
    }

    public boolean isHealthTipsTableEmpty() {
        SQLiteDatabase db = getReadableDatabase();
        return healthTipsListTableEntity.isEmpty(db);
    }

    public int queryGroupId(int healthTipsId) {
        SQLiteDatabase db = getReadableDatabase();
        return healthTipsListTableEntity.queryGroupId(db, healthTipsId);
    }

    /**
     * time is passed through unchanged; its unit is whatever the caller and the list table agree
     * on.
     */
    public void updateLastShowTime(int healthTipsId, long time) {
        SQLiteDatabase db = getWritableDatabase();
        healthTipsListTableEntity.updateLastShowTime(db, healthTipsId, time);
    }

    /**
     * The group id is looked up before the insert so the history row carries the same group as the
     * tip; queryGroupId opens a readable handle, which SQLiteOpenHelper serves from the already
     * open database.
     */
    public void insertHistoryHealthTips(String time, String month, String monthDay, String year, int healthTipsId, int healthDataId, WeatherEntity entity, int clothesType) {
        SQLiteDatabase db = getWritableDatabase();
        int groupId = queryGroupId(healthTipsId);
        historyHealthTipsTableEntity.insert(db, time, month, monthDay, year, healthTipsId, groupId, healthDataId, entity, clothesType);
    }

    /**
     * Order and size of the returned list are decided by the history table object.
     */
    public ArrayList<HealthTipsEntity> queryHistoryTips() {
        SQLiteDatabase db = getReadableDatabase();
        return historyHealthTipsTableEntity.queryHistoryTips(db);
    }
}

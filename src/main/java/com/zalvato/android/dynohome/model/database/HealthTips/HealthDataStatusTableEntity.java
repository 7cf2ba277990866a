/*
 * Defines and uses a table that stores a download status code for health data, keyed by a time
 * value, a user email and a server name. Rows are added with insert, read with getStatus and
 * changed with updateStatus; nothing here stops two rows from sharing the same key.
 */
package com.zalvato.android.dynohome.model.database.HealthTips;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvato.android.dynohome.utils.LogUtils;

public class HealthDataStatusTableEntity {

    private final String TAG = LogUtils.makeLogTag(getClass().getSimpleName());
    public static final String NAME = "health_data_status_list";
    /**
     * Column names are instance fields set in the constructor, so building queries needs an
     * instance.
     */
    public final String ID;
    public final String TIME;
    public final String STATUS;
    public final String SERVER;
    public final String EMAIL;
    /**
     * Status codes stored in the status column.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_NO_DATA = 3;
    public static final int STATUS_NEED_REFRESH = 4;


    public HealthDataStatusTableEntity() {
        ID = "_id";
        TIME = "time";
        STATUS = "status";
        SERVER = "server";
        EMAIL = "email";
    }

    public void onCreate(SQLiteDatabase db) {
        String CREATE_HEALTH_DATA_RETRIEVE_STATUS = "create table if not exists " + NAME + "(" +
                ID + " integer primary key autoincrement," +
                TIME + " integer," +
                EMAIL + " varchar," +
                STATUS + " integer," +
                SERVER + " varchar" + ");";
        LogUtils.LOGI(TAG, "create table " + NAME);
        db.execSQL(CREATE_HEALTH_DATA_RETRIEVE_STATUS);

    }

    /**
     * Drops the table with all its rows and recreates it empty, so every stored status is lost on
     * upgrade.
     */
    public void onUpgrade(SQLiteDatabase db) {
        String DROP_HEALTH_DATA_RETRIEVE_STATUS = "drop table if exists " + NAME;
        db.execSQL(DROP_HEALTH_DATA_RETRIEVE_STATUS);
        onCreate(db);
    }

    /**
     * Always adds a new row without checking for an existing one with the same time, email and
     * server.
     */
    public void insert(SQLiteDatabase db, long time, String email, int status, String server) {
        ContentValues values = new ContentValues();
        values.put(TIME, time);
        values.put(EMAIL, email);
        values.put(STATUS, status);
        values.put(SERVER, server);
        db.insert(NAME, null, values);
    }

    /**
     * Reads only the first matching row. time is written into the SQL as a number, while email and
     * server are bound, a null one as the text "null".
     */
    public int getStatus(SQLiteDatabase db, long time, String email, String server) {
        int status = 0;
        // email and server are bound as arguments rather than concatenated
        String queryByTime = "select " + STATUS + " from " + NAME + " where " + TIME + "=" + time + " and " + EMAIL + "=? and " + SERVER + "=?";
        LogUtils.LOGD(TAG, " the statement of getStatus is " + queryByTime);
        Cursor cursor = db.rawQuery(queryByTime, new String[]{String.valueOf(email), String.valueOf(server)});

        // An empty result leaves the default 0, which equals STATUS_NONE.
        if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex(STATUS));
        }

        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }

    /**
     * Changes every row matching time, email and server; if none match, nothing is written and no
     * row is added.
     */
    public void updateStatus(SQLiteDatabase db, long time, String email, String server, int status) {
        // email and server are bound as arguments rather than concatenated
        String updateTime = "update " + NAME + " set " + STATUS + "=" + status +
                " where " + TIME + "=" + time + " and " + EMAIL + "=? and " +
                SERVER + "=?";
        LogUtils.LOGD(TAG, "the statement of updateStatus is " + updateTime);
        db.execSQL(updateTime, new Object[]{String.valueOf(email), String.valueOf(server)});
    }
}

package demo.pedometermodule.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the pedometer tables read and written by Dao: step_data (one row per user and day) and
 * boot_data (the date of the last device boot).
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date holds yyyy-MM-dd and time holds milliseconds, as StepDetector writes them.
        db.execSQL("CREATE TABLE IF NOT EXISTS step_data ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uid TEXT, "
                + "step INTEGER, "
                + "time INTEGER, "
                + "date TEXT, "
                + "first_step INTEGER, "
                + "first_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS boot_data ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; an upgrade starts the tables afresh.
        db.execSQL("DROP TABLE IF EXISTS step_data");
        // Dropping both tables deletes every user's stored steps and the boot date.
        db.execSQL("DROP TABLE IF EXISTS boot_data");
        onCreate(db);
    }
}

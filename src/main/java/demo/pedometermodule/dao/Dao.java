/*
 * Keeps per-user daily step records and a boot date in SQLite through one writable handle opened
 * at construction. Each public call wraps its own work in a begin/setSuccessful/end transaction on
 * that handle. Failures are printed rather than thrown, so callers see null or an unchanged table
 * instead of an exception. insertData is the main write path: it looks up the user's row for the
 * date, then either merges the counts into that row or inserts a new one, first trimming the
 * oldest date once the table holds more than 100 rows. Boot dates live in a separate table that
 * getBootData reads and insertBootData overwrites.
 */
package demo.pedometermodule.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import demo.pedometermodule.entity.StepEntity;

import java.util.ArrayList;
import java.util.List;

public class Dao implements IDao {

    public static final String DATABASE_NAME = "step.db";
    /**
     * Used by every instance method. Transactions on it are never nested: each begins and ends
     * inside one call, and calls that chain others run them one after another.
     */
    private SQLiteDatabase  db;
    private DBHelper helper;
    public static final int DATABASE_VERSION = 1;

    public Dao(Context context) {
        helper = new DBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opened once here and never closed by this class.
        db = helper.getWritableDatabase();
    }

    @Override
    public void insertData(String uid, String date, int step, int time, int firstStep, String
            firstTime) {
        // A null or empty uid, or the literal "null", makes the whole call a silent no-op.
        if (isNotEmpty(uid)) {
            StepEntity data = getDataByDay(uid, date);
            if (data == null) {
                List<StepEntity> alldata = getAllData();
                // Counts rows of every user, not just this uid. With 101 or more rows, all rows
                // carrying the earliest date (first in the date-ascending list) are removed before
                // the new row is added.
                if (alldata.size() > 100) {
                    delete(alldata.get(0).getDate());
                }
                insert(uid, date, step, time, firstStep, firstTime);
            } else {
                // Step and time are accumulated while firstStep is replaced. For example, a stored
                // 300 steps and 20 time plus a call with 50 and 5 becomes 350 and 25. Arguments
                // follow update's order: step, firstStep, time.
                update(uid, date, data.getStep() + step, firstStep, data.getTime() + time);
            }

        }
    }

    /**
     * Reads every row across all users in ascending date order, for the size check in insertData.
     * Returns null if the cursor is null or the query throws, and a partial list if reading fails
     * midway.
     */
    private List<StepEntity> getAllData() {
        List<StepEntity> mList = null;
        StepEntity data;
        db.beginTransaction();
        try {
            Cursor cursor = db
                    .query("step_data",
                            new String[] {
                                    "uid", "step", "time", "date", "first_step", "first_time"
                            },
                            null,
                            null,
                            null, null, "date asc");
            if (cursor != null) {
                mList = new ArrayList<StepEntity>();
                while (cursor.moveToNext()) {
                    data = new StepEntity();
                    data.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    data.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                    data.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                    data.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    data.setFirstTime(cursor.getString(cursor.getColumnIndex("first_time")));
                    data.setFirstStep(cursor.getInt(cursor.getColumnIndex("first_step")));
                    mList.add(data);
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return mList;
    }

    @Override
    public List<StepEntity> getAllData(String uid) {
        // Stays null for an empty uid. It becomes an empty list when the user simply has no rows.
        List<StepEntity> mList = null;
        if (isNotEmpty(uid)) {
            StepEntity data;
            db.beginTransaction();
            try {
                Cursor cursor = db
                        .query("step_data",
                                new String[] {
                                        "uid", "step", "time", "date", "first_step", "first_time"
                                },
                                "uid = ?",
                                new String[] {
                                        uid
                                },
                                null, null, "date asc");
                if (cursor != null) {
                    mList = new ArrayList<StepEntity>();
                    while (cursor.moveToNext()) {
                        data = new StepEntity();
                        data.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                        data.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                        data.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                        data.setDate(cursor.getString(cursor.getColumnIndex("date")));
                        data.setFirstStep(cursor.getInt(cursor.getColumnIndex("first_step")));
                        data.setFirstTime(cursor.getString(cursor.getColumnIndex("first_time")));
                        mList.add(data);
                    }
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return mList;
    }

    @Override
    public StepEntity getDataByDay(String uid, String date) {
        StepEntity data = null;
        if (isNotEmpty(uid)) {
            db.beginTransaction();
            try {
                Cursor cursor = db
                        .query("step_data",
                                new String[] {
                                        "uid", "step", "time", "date", "first_step", "first_time"
                                },
                                "uid = ? and date = ?",
                                new String[] {
                                        uid, date
                                },
                                null, null, "date asc");
                if (cursor != null) {
                    // If several rows match uid and date, the last one read wins. A null result
                    // means no row matched or the uid was empty.
                    while (cursor.moveToNext()) {
                        data = new StepEntity();
                        data.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                        data.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                        data.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                        data.setDate(cursor.getString(cursor.getColumnIndex("date")));
                        data.setFirstStep(cursor.getInt(cursor.getColumnIndex("first_step")));
                        data.setFirstTime(cursor.getString(cursor.getColumnIndex("first_time")));
                    }
                    cursor.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return data;
    }

    @Override
    public void insertBootData(String date) {
        // getBootData inserts date itself when the boot table is empty. In that case this goes on
        // to update, which rewrites the just-inserted row with the same date.
        if (getBootData(date) == null) {
            insert(date);
        } else {
            update(date);
        }
    }

    @Override
    public String getBootData(String date) {
        String mDate = null;
        db.beginTransaction();
        try {
            // There is no filter, so every boot row is read and the last one's date is kept. The
            // date argument matters only when no row is found.
            Cursor cursor = db.query("boot_data", new String[] {
                "date"
            }, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mDate = cursor.getString(cursor.getColumnIndex("date"));
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // No boot record yet: store the given date as the first one
            if (mDate == null) {
                // Runs after endTransaction, in its own transaction. It also runs when the query
                // threw, so a read failure still leads to an insert of date.
                insert(date);
                mDate = date;
            }
        }
        return mDate;
    }

    private int insert(String uid, String date, int step, int time, int firstStep, String
            firstTime) {
        // 1000 marks failure and 0 success, though callers here ignore it. SQLiteDatabase.insert
        // reports a failed insert by returning -1 rather than throwing, so 0 only means no
        // exception was raised.
        int result = 1000;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("step", step);
            cv.put("time", time);
            cv.put("date", date);
            cv.put("first_time", firstTime);
            cv.put("first_step", firstStep);
            db.insert("step_data", null, cv);
            db.setTransactionSuccessful();
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // Returning from finally discards anything thrown in the try block, so this method
            // never lets an exception or error escape.
            return result;
        }
    }

    @Override
    public void update(String uid, String date, int step, int firstStep, int time) {
        // Only step, time and first_step change; first_time keeps the value it was inserted with.
        // No row is created when uid and date match nothing.
        if (isNotEmpty(uid)) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("step", step);
                cv.put("time", time);
                cv.put("first_step", firstStep);
                db.update("step_data", cv,
                        "uid = ? and date = ?",
                        new String[] {
                                uid, date
                        });
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    private void delete(String date) {
        db.beginTransaction();
        try {
            // Matches on date alone, so the rows of every uid on that date are removed.
            db.delete("step_data", "date = ?",
                    new String[] {
                            date
                    });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private int insert(String date) {
        // Same 0/1000 result convention as the step insert, and likewise unused by callers.
        int result = 1000;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("date", date);
            db.insert("boot_data", null, cv);
            db.setTransactionSuccessful();
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            return result;
        }
    }

    private int update(String date) {
        int result = 1000;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("date", date);
            // A null where clause updates every boot_data row, so all of them end up holding date.
            db.update("boot_data", cv, null, null);
            db.setTransactionSuccessful();
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            return result;
        }
    }

    /**
     * Rejects null, "" and the literal string "null". Whitespace-only strings pass.
     */
    public static Boolean isNotEmpty(String str) {
        if (str != null && !str.equals("") && !str.equals("null")) {
            return true;
        }
        return false;
    }


}

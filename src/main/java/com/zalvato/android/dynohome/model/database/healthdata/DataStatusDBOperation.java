/*
 * Records a download status for each combination of time, email and server in a greenDAO table,
 * reached through one lazily created shared instance. The overloads without email and server take
 * the email from the current UserProfile and the server name from SPUtils under KEY_SERVER_NAME,
 * defaulting to "Production US". getStatus reads a status back, and updateStatus changes the
 * matching row or inserts one when none exists.
 */
package com.zalvato.android.dynohome.model.database.healthdata;

import android.content.Context;

import com.zalvato.android.dynohome.DaoMaster;
import com.zalvato.android.dynohome.DaoSession;
import com.zalvato.android.dynohome.DataStatusDBTableEntityDao;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class DataStatusDBOperation {
    /**
     * Status codes are stored as plain ints. STATUS_NONE (0) is also what getStatus returns when
     * no row matches, so a stored 0 and a missing row look the same to callers.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_NO_DATA = 3;
    public static final int STATUS_NEED_REFRESH = 4;

    private final String TAG = DataStatusDBOperation.class.getSimpleName();

    private DataStatusDBTableEntityDao mDataStatusDBTableEntityDao;
    private static DataStatusDBOperation sInstance;

    /**
     * Opens the "health_data_db" database for writing once and keeps only the DAO. greenDAO's
     * DevOpenHelper drops and recreates all tables when the schema version changes, so stored
     * statuses are lost then.
     */
    private DataStatusDBOperation(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "health_data_db");
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();

        mDataStatusDBTableEntityDao = daoSession.getDataStatusDBTableEntityDao();
    }

    /**
     * The application context is stored instead of the caller's, and the first call creates the
     * database that every later call shares.
     */
    public static DataStatusDBOperation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataStatusDBOperation(context.getApplicationContext());
        }
        return sInstance;
    }

    public void insert(long date, int status) {
        String email = UserProfile.getUserProfile().getEmail();
        String server = (String) SPUtils.get("KEY_SERVER_NAME", "Production US");

        insert(date, email, status, server);
    }
    /**
     * Always adds a new row without checking for an existing one; if duplicates arise, getStatus
     * and queryByTime read whichever row the query lists first.
     */
    public void insert(long date, String email, int status, String server) {
        DataStatusDBTableEntity dataStatusDBTableEntity = new DataStatusDBTableEntity();
        dataStatusDBTableEntity.setTime(date);
        dataStatusDBTableEntity.setEmail(email);
        dataStatusDBTableEntity.setStatus(status);
        dataStatusDBTableEntity.setServer(server);

        mDataStatusDBTableEntityDao.insert(dataStatusDBTableEntity);
    }

    public int getStatus(long time) {
        String email = UserProfile.getUserProfile().getEmail();
        String server = (String) SPUtils.get("KEY_SERVER_NAME", "Production US");

        return getStatus(time, email, server);
    }

    /**
     * The three conditions are ANDed, so a status is per user and per server as well as per time.
     */
    public int getStatus(long time, String email, String server) {
        QueryBuilder<DataStatusDBTableEntity> queryBuilder = mDataStatusDBTableEntityDao.queryBuilder().where(DataStatusDBTableEntityDao.Properties.Email.eq(email),
                                                                                    DataStatusDBTableEntityDao.Properties.Time.eq(time),
                                                                                    DataStatusDBTableEntityDao.Properties.Server.eq(server));
        List<DataStatusDBTableEntity> list = queryBuilder.list();
        if (list == null || list.size() == 0) {
            return STATUS_NONE;
        }

        return list.get(0).getStatus();
    }

    private DataStatusDBTableEntity queryByTime(long time, String email, String server) {
        QueryBuilder<DataStatusDBTableEntity> queryBuilder = mDataStatusDBTableEntityDao.queryBuilder().where(DataStatusDBTableEntityDao.Properties.Email.eq(email),
                                                                                    DataStatusDBTableEntityDao.Properties.Time.eq(time),
                                                                                    DataStatusDBTableEntityDao.Properties.Server.eq(server));
        List<DataStatusDBTableEntity> list = queryBuilder.list();
        if (list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    public void updateStatus(long time, int status) {
        String email = UserProfile.getUserProfile().getEmail();
        String server = (String) SPUtils.get("KEY_SERVER_NAME", "Production US");

        updateStatus(time, email, server, status);
    }

    /**
     * Works as an upsert. For example, with no matching row, updateStatus(t, e, s,
     * STATUS_DOWNLOADED) inserts status 1. A later call with STATUS_NEED_REFRESH changes that same
     * row to 4 instead of adding another.
     */
    public void updateStatus(long time, String email, String server, int status) {
        DataStatusDBTableEntity dataStatusDBTableEntity = queryByTime(time, email, server);
        if (dataStatusDBTableEntity == null) {
            insert(time, email, status, server);
        } else {
            dataStatusDBTableEntity.setStatus(status);
            mDataStatusDBTableEntityDao.update(dataStatusDBTableEntity);
        }
    }
}

/*
 * Wraps a greenDAO session over the mobile profiles database and answers lookups for profile rows
 * matched by user name, date and profile plus a card field. One shared instance is created lazily
 * by getInstance, and every method goes through its session. The two single-row lookups copy the
 * matched row's id into the passed entity, so a following storeTaskStatus call with that entity
 * replaces the row instead of adding another.
 */
package com.zalvato.android.dynohome.dyno.timeline.statistics;

import android.content.Context;

import com.zalvato.android.dynohome.DaoMaster;
import com.zalvato.android.dynohome.DaoSession;
import com.zalvato.android.dynohome.MobileProfilesDBTableEntityDao;
import com.zalvato.android.dynohome.model.database.timeline.MobileProfilesDBTableEntity;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class DBOperator {

    private final String TAG = getClass().getSimpleName();

    /**
     * Opened once in the constructor and reused by every query and insert.
     */
    private DaoSession mSession;
    private static DBOperator instance = null;

    private DBOperator(Context context) {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows do not survive an upgrade.
        final DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                context,
                "mobile_profiles_db");
        final Database database = helper.getWritableDb();
        mSession = new DaoMaster(database).newSession();
    }
    /**
     * The first call's context builds the helper; later calls ignore their context and return the
     * same instance.
     */
    public static DBOperator getInstance(Context context) {
        if(instance == null) {
            instance = new DBOperator(context);
        }
        return instance;
    }
    public void storeTaskStatus(MobileProfilesDBTableEntity profile) {
        // Inserts a new row when the entity's id is null or unmatched, otherwise overwrites the
        // row with that id.
        mSession.insertOrReplace(profile);
    }
    /**
     * Returns the check number of the first row matching user name, date, profile and card number,
     * or -1 when none matches; on a match the row's id is also written into profile.
     */
    public int getTaskStatus(MobileProfilesDBTableEntity profile) {
        int checkStatus =-1;
        QueryBuilder qb =mSession.queryBuilder(profile.getClass());
        qb.where(MobileProfilesDBTableEntityDao.Properties.UserName.eq(profile.getUserName()),
                MobileProfilesDBTableEntityDao.Properties.Date.eq(profile.getDate()),
                MobileProfilesDBTableEntityDao.Properties.Profile.eq(profile.getProfile()),
                MobileProfilesDBTableEntityDao.Properties.CardNum.eq(profile.getCardNum()));
        List<MobileProfilesDBTableEntity> list = qb.list();
        if ((list != null && list.size() != 0)) {
            if (list.size() == 1) {
                profile.setId(list.get(0).getId());
                checkStatus = list.get(0).getCheckNum();
            } else { //more than one match: the first one is used
                profile.setId(list.get(0).getId());
                checkStatus = list.get(0).getCheckNum();
            }
        }
        return checkStatus;
    }

    /**
     * Unlike the other lookups this matches card type, not card number, and counts rows with a
     * check number above zero; rows with check numbers 0, 1 and 3 give 2.
     */
    public int getCheckedTaskNum(MobileProfilesDBTableEntity profile) {
        int checkedNum = 0;
        QueryBuilder qb =
            mSession.queryBuilder(profile.getClass());
        qb.where(MobileProfilesDBTableEntityDao.Properties.UserName.eq(profile.getUserName()),
                MobileProfilesDBTableEntityDao.Properties.Date.eq(profile.getDate()),
                MobileProfilesDBTableEntityDao.Properties.Profile.eq(profile.getProfile()),
                MobileProfilesDBTableEntityDao.Properties.CardType.eq(profile.getCardType()),
                MobileProfilesDBTableEntityDao.Properties.CheckNum.gt(0));
        List<MobileProfilesDBTableEntity> list = qb.list();
        if ((list != null && list.size() != 0)) {
            checkedNum = list.size();
        }
        return checkedNum;
    }

    /**
     * Same match as getTaskStatus but returns the row's finished time, or -1 when nothing matches,
     * and also copies the row's id into profile.
     */
    public long getFinishedTime(MobileProfilesDBTableEntity profile) {
        long finishedTime = -1;
        QueryBuilder qb =mSession.queryBuilder(profile.getClass());
        qb.where(MobileProfilesDBTableEntityDao.Properties.UserName.eq(profile.getUserName()),
                MobileProfilesDBTableEntityDao.Properties.Date.eq(profile.getDate()),
                MobileProfilesDBTableEntityDao.Properties.Profile.eq(profile.getProfile()),
                MobileProfilesDBTableEntityDao.Properties.CardNum.eq(profile.getCardNum()));
        List<MobileProfilesDBTableEntity> list = qb.list();
        if ((list != null && list.size() != 0)) {
            if (list.size() == 1) {
                profile.setId(list.get(0).getId());
                finishedTime = list.get(0).getFinishedTime();
            } else { //more than one match: the first one is used
                profile.setId(list.get(0).getId());
                finishedTime = list.get(0).getFinishedTime();
            }
        }
        return finishedTime;
    }
}

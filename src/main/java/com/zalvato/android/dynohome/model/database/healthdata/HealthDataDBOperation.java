/*
 * Stores measurement records in a local greenDAO table and turns them back into HealthDataEntity
 * objects. One lazily created instance opens the database once, and every method goes through the
 * DAO it holds. Writes flatten a protobuf record into columns: scalar fields are copied as they
 * are, while nested messages and each known waveform are stored as serialized byte arrays. Reads
 * do the reverse, parsing each non-empty blob into a MeasurementDataQueryByDay record. Rows are
 * tagged with the signed-in user's email and the chosen server name, and the short overloads fill
 * both from the user profile and shared preferences.
 */
package com.zalvato.android.dynohome.model.database.healthdata;

import android.content.Context;

import com.zalvato.android.dynohome.DaoMaster;
import com.zalvato.android.dynohome.HealthDataDBTableEntityDao;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class HealthDataDBOperation {
    private final String TAG = getClass().getSimpleName();
    /**
     * Created once in the constructor and shared by all reads and writes for the life of the
     * process.
     */
    private HealthDataDBTableEntityDao mHealthDataDbDao;
    /**
     * Holds the single instance handed out by getInstance, so the database is opened only once.
     */
    private static HealthDataDBOperation sInstance = null;
    private HealthDataDBOperation(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, HealthDataDBTableEntity.DB_NAME);
        // Opens the database for writing, so the same connection serves both inserts and queries.
        Database db = helper.getWritableDb();
        mHealthDataDbDao = new DaoMaster(db).newSession().getHealthDataDBTableEntityDao();
    }

    public static HealthDataDBOperation getInstance(Context context) {
        if (sInstance == null) {
            // Uses the application context so the long-lived singleton does not keep a reference
            // to the Activity or Service that first called it.
            sInstance = new HealthDataDBOperation(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Counts every row in the table, whatever its email or server, so this only reports true when
     * nothing at all is stored.
     */
    public boolean isEmpty() {
        QueryBuilder<HealthDataDBTableEntity> queryBuilder = mHealthDataDbDao.queryBuilder();

        return queryBuilder.count() == 0;
    }

    /**
     * Chooses the overload by data type: MEASUREMENT_BY_DAY rows come from the single day record,
     * and MEASUREMENT_BY_TIME_OR_ID rows come from the measurement data. Any other type writes
     * nothing.
     */
    public void insert(HealthDataEntity healthDataEntity) {
        String email = UserProfile.getUserProfile().getEmail();
        // Reads the server name from shared preferences and falls back to "Production US" when
        // none is saved. The query overloads use the same key and default, so rows written here
        // match the rows they later read.
        String server = (String)SPUtils.get("KEY_SERVER_NAME",
                "Production US");
        if (healthDataEntity.getDataType().equals(HealthDataEntity.MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_DAY)) {
            this.insert(email, server, healthDataEntity.getMeasurementSingleRecord());
        }
        else if (healthDataEntity.getDataType().equals(HealthDataEntity.MEASUREMENT_DATA_TYPE.MEASUREMENT_BY_TIME_OR_ID)) {
            this.insert(email, server, healthDataEntity.getMeasurementData());
        }
    }

    /**
     * Maps a record read from the server into a new row. Any field the record lacks keeps the
     * entity default: 0 for the numbers, null for the strings and blobs. This overload never sets
     * the scale, life style or QRS-derived columns, so they stay null.
     */
    public void insert(String email, String server,
                       MeasurementDataReadFromServer.MeasurementDynoSingle singleRecord) {
        HealthDataDBTableEntity healthDataDBTableEntity =
                new HealthDataDBTableEntity();

        healthDataDBTableEntity.setEmail(email);
        healthDataDBTableEntity.setServer(server);
        // Each has-check keeps an unset protobuf field from being saved as its default value. This
        // lets the stored row keep the entity's own default instead.
        if (singleRecord.hasHealthScore()) {
            healthDataDBTableEntity.setHealth_score(singleRecord.getHealthScore());
        }

        if (singleRecord.hasHealthGrade()) {
            healthDataDBTableEntity.setHealth_grade(singleRecord.getHealthGrade());
        }

        if (singleRecord.hasHealthReward()) {
            healthDataDBTableEntity.setHealth_reward(singleRecord.getHealthReward());
        }

        if (singleRecord.hasStartTime()) {
            healthDataDBTableEntity.setStart_time(singleRecord.getStartTime());
        }

        if (singleRecord.hasEndTime()) {
            healthDataDBTableEntity.setEnd_time(singleRecord.getEndTime());
        }

        if (singleRecord.hasSessionId()) {
            healthDataDBTableEntity.setSession_id(singleRecord.getSessionId());
        }

        if (singleRecord.hasStage()) {
            healthDataDBTableEntity.setStage(singleRecord.getStage());
        }

        if (singleRecord.hasVitalSign()) {
            // Nested messages are stored as their serialized bytes, and parseToHealthDataEntity
            // decodes them again with FieldDetail.parseFrom.
            healthDataDBTableEntity.setVital_sign(singleRecord.getVitalSign().toByteArray());
        }

        if (singleRecord.hasBioMetric()) {
            healthDataDBTableEntity.setBio_metric(singleRecord.getBioMetric().toByteArray());
        }

        if (singleRecord.hasEnvironment()) {
            healthDataDBTableEntity.setEnvironment(singleRecord.getEnvironment().toByteArray());
        }

        // Waveforms are matched to columns by name, ignoring case. A name outside the five known
        // ones is dropped. If two entries share a name, the later one overwrites the earlier. The
        // whole WaveformDetail, name included, is what gets serialized.
        if (singleRecord.getWaveformCount() != 0) {
            for (MeasurementDataReadFromServer.WaveformDetail waveformDetail : singleRecord.getWaveformList()) {
                if (waveformDetail.getName().equalsIgnoreCase("qt_intv")) {
                    healthDataDBTableEntity.setQt_intv(waveformDetail.toByteArray());
                }
                else if (waveformDetail.getName().equalsIgnoreCase("qtc_intv")) {
                    healthDataDBTableEntity.setQtc_intv(waveformDetail.toByteArray());
                }
                else if (waveformDetail.getName().equalsIgnoreCase("qrs_intv")) {
                    healthDataDBTableEntity.setQrs_intv(waveformDetail.toByteArray());
                }
                else if (waveformDetail.getName().equalsIgnoreCase("st_elev")) {
                    healthDataDBTableEntity.setSt_elev(waveformDetail.toByteArray());
                }
                else if (waveformDetail.getName().equalsIgnoreCase("pr_intv")) {
                    healthDataDBTableEntity.setPr_intv(waveformDetail.toByteArray());
                }
            }
        }

        // The id is left null, so the database assigns the row key. No duplicate check happens
        // here, so calling this twice for one session stores two rows.
        mHealthDataDbDao.insert(healthDataDBTableEntity);
    }

    /**
     * Same mapping as the other overload, plus the scale and life style blobs and a QRS fallback
     * for the waveform columns.
     */
    public void insert(String email, String server,
                       MeasurementDataQueryByDay.MeasurementSingleRecord singleRecord) {
        HealthDataDBTableEntity healthDataDBTableEntity =
                new HealthDataDBTableEntity();

        healthDataDBTableEntity.setEmail(email);
        healthDataDBTableEntity.setServer(server);
        if (singleRecord.hasHealthScore()) {
            healthDataDBTableEntity.setHealth_score(singleRecord.getHealthScore());
        }

        if (singleRecord.hasHealthGrade()) {
            healthDataDBTableEntity.setHealth_grade(singleRecord.getHealthGrade());
        }

        if (singleRecord.hasHealthReward()) {
            healthDataDBTableEntity.setHealth_reward(singleRecord.getHealthReward());
        }

        if (singleRecord.hasStartTime()) {
            healthDataDBTableEntity.setStart_time(singleRecord.getStartTime());
        }

        if (singleRecord.hasEndTime()) {
            healthDataDBTableEntity.setEnd_time(singleRecord.getEndTime());
        }

        if (singleRecord.hasSessionId()) {
            healthDataDBTableEntity.setSession_id(singleRecord.getSessionId());
        }

        if (singleRecord.hasStage()) {
            healthDataDBTableEntity.setStage(singleRecord.getStage());
        }

        if (singleRecord.hasVitalSign()) {
            healthDataDBTableEntity.setVital_sign(singleRecord.getVitalSign().toByteArray());
        }

        if (singleRecord.hasBioMetric()) {
            healthDataDBTableEntity.setBio_metric(singleRecord.getBioMetric().toByteArray());
        }

        if (singleRecord.hasEnvironment()) {
            healthDataDBTableEntity.setEnvironment(singleRecord.getEnvironment().toByteArray());
        }

        if (singleRecord.hasScale()) {
            healthDataDBTableEntity.setScale(singleRecord.getScale().toByteArray());
        }

        if (singleRecord.hasLifeStyle()) {
            healthDataDBTableEntity.setLife_style(singleRecord.getLifeStyle().toByteArray());
        }

        // A non-empty waveform list takes precedence. The QRS branch below runs only when the list
        // is empty.
        if (singleRecord.getWaveformCount() != 0) {
            for (MeasurementDataQueryByDay.WaveformDetail waveformDetail : singleRecord.getWaveformList()) {
                if (waveformDetail.getName().equalsIgnoreCase("qt_intv")) {
                    healthDataDBTableEntity.setQt_intv(waveformDetail.toByteArray());
                }
                else if (waveformDetail.getName().equalsIgnoreCase("qtc_intv")) {
                    healthDataDBTableEntity.setQtc_intv(waveformDetail.toByteArray());
                }
                else if (waveformDetail.getName().equalsIgnoreCase("qrs_intv")) {
                    healthDataDBTableEntity.setQrs_intv(waveformDetail.toByteArray());
                }
                else if (waveformDetail.getName().equalsIgnoreCase("st_elev")) {
                    healthDataDBTableEntity.setSt_elev(waveformDetail.toByteArray());
                }
                else if (waveformDetail.getName().equalsIgnoreCase("pr_intv")) {
                    healthDataDBTableEntity.setPr_intv(waveformDetail.toByteArray());
                }
            }
        }
        else if (singleRecord.hasQrs()) {  // 没有波形列表时，从QRS字段构造各波形
            // Each built WaveformDetail gets the same name the list path would carry, so rows from
            // either path decode the same way on read. For example, a QRS message with a qt
            // interval value and unit becomes a WaveformDetail named "qt_intv" holding that value
            // and unit, stored in the qt_intv column. All five columns are filled here, and any
            // QRS subfield that is unset adds its protobuf default.
            MeasurementDataQueryByDay.WaveformDetail.Builder qt = MeasurementDataQueryByDay.WaveformDetail.newBuilder();
            qt.setValue(singleRecord.getQrs().getQtIntv());
            qt.setUnit(singleRecord.getQrs().getQtIntvUnit());
            qt.setName("qt_intv");
            healthDataDBTableEntity.setQt_intv(qt.build().toByteArray());

            MeasurementDataQueryByDay.WaveformDetail.Builder qtc = MeasurementDataQueryByDay.WaveformDetail.newBuilder();
            qtc.setValue(singleRecord.getQrs().getQtcIntv());
            qtc.setUnit(singleRecord.getQrs().getQtcIntvUnit());
            qtc.setName("qtc_intv");
            healthDataDBTableEntity.setQtc_intv(qtc.build().toByteArray());

            MeasurementDataQueryByDay.WaveformDetail.Builder qrs = MeasurementDataQueryByDay.WaveformDetail.newBuilder();
            qrs.setValue(singleRecord.getQrs().getQrsIntv());
            qrs.setUnit(singleRecord.getQrs().getQrsIntvUnit());
            qrs.setName("qrs_intv");
            healthDataDBTableEntity.setQrs_intv(qrs.build().toByteArray());

            MeasurementDataQueryByDay.WaveformDetail.Builder stemi = MeasurementDataQueryByDay.WaveformDetail.newBuilder();
            stemi.setValue(singleRecord.getQrs().getStElev());
            stemi.setUnit(singleRecord.getQrs().getStElevUnit());
            stemi.setName("st_elev");
            healthDataDBTableEntity.setSt_elev(stemi.build().toByteArray());

            MeasurementDataQueryByDay.WaveformDetail.Builder pr = MeasurementDataQueryByDay.WaveformDetail.newBuilder();
            pr.setValue(singleRecord.getQrs().getPrIntv());
            pr.setUnit(singleRecord.getQrs().getPrIntvUnit());
            pr.setName("pr_intv");
            healthDataDBTableEntity.setPr_intv(pr.build().toByteArray());
        }

        mHealthDataDbDao.insert(healthDataDBTableEntity);
    }

    /**
     * Looks up a session for the current user and server, using the same email source and
     * preference key as insert.
     */
    public HealthDataEntity queryHealthDataById(String sessionID) {
        String email = UserProfile.getUserProfile().getEmail();
        String server = (String)SPUtils.get("KEY_SERVER_NAME",
                "Production US");

        return queryHealthDataById(email, server, sessionID);
    }

    /**
     * The session id is matched only within the given email and server. If several rows match, the
     * first one the query returns is used, since no order is applied. The method returns null both
     * when nothing matches and when the stored blobs fail to parse.
     */
    public HealthDataEntity queryHealthDataById(String email, String server, String sessionID) {
        QueryBuilder<HealthDataDBTableEntity> queryBuilder =
                mHealthDataDbDao.queryBuilder().where(HealthDataDBTableEntityDao.Properties.Email.eq(email),
                        HealthDataDBTableEntityDao.Properties.Server.eq(server),
                        HealthDataDBTableEntityDao.Properties.Session_id.eq(sessionID));
        List<HealthDataDBTableEntity> list = queryBuilder.list();
        // The null test is defensive. An empty list is the usual sign that no row was found.
        if (list == null || list.size() == 0) {
            LogUtils.LOGE(TAG, "Can't find health data for session id " + sessionID);

            return null;
        }

        return parseToHealthDataEntity(list.get(0));
    }

    /**
     * Fills in the current user's email and the saved server name before running the range query.
     */
    public ArrayList<HealthDataEntity> queryHealthChartsData(long start, long end) {
        String email = UserProfile.getUserProfile().getEmail();
        String server = (String)SPUtils.get("KEY_SERVER_NAME",
                "Production US");

        return queryHealthChartsData(start, end, email, server);
    }

    /**
     * Selects rows whose end time lies in the half-open range from start, inclusive, to end,
     * exclusive, and sorts them by end time ascending. For example, with start=1000 and end=2000,
     * rows ending at 1000 and 1999 are returned and a row ending at 2000 is not. Adjacent ranges
     * therefore never return the same row twice.
     */
    public ArrayList<HealthDataEntity> queryHealthChartsData(long start, long end, String email, String server) {
        QueryBuilder<HealthDataDBTableEntity> queryBuilder =
                mHealthDataDbDao.queryBuilder().where(HealthDataDBTableEntityDao.Properties.Email.eq(email),
                        HealthDataDBTableEntityDao.Properties.Server.eq(server),
                        HealthDataDBTableEntityDao.Properties.End_time.ge(start),
                        HealthDataDBTableEntityDao.Properties.End_time.lt(end))
                        .orderAsc(HealthDataDBTableEntityDao.Properties.End_time);

        List<HealthDataDBTableEntity> list = queryBuilder.list();
        ArrayList<HealthDataEntity> healthDataEntities =
                new ArrayList<HealthDataEntity> ();
        // Rows that fail to parse are skipped, so the result can be shorter than the number of
        // matching rows. It is an empty list, never null, when nothing matches.
        for (int i = 0; i < list.size(); i++) {
            HealthDataEntity healthDataEntity = parseToHealthDataEntity(list.get(i));
            if (healthDataEntity != null) {
                healthDataEntities.add(healthDataEntity);
            }
        }

        return healthDataEntities;
    }

    /**
     * Filters on session id alone, with no email or server condition. A session stored under any
     * account or server counts as present.
     */
    public boolean ifHasHealthData(String sessionId) {
        QueryBuilder<HealthDataDBTableEntity> queryBuilder =
                mHealthDataDbDao.queryBuilder().where(HealthDataDBTableEntityDao.Properties.Session_id.eq(sessionId));
        List<HealthDataDBTableEntity> list = queryBuilder.list();
        if (list == null || list.size() == 0) {
            return false;
        }

        return true;
    }

    // 同步地检查并插入，避免同一会话的健康数据被重复插入
    public synchronized void insertHealthDataWithCheckSync(HealthDataEntity healthDataEntity) {
        // The lock is this singleton's monitor, so concurrent callers cannot both pass the check
        // before either inserts. This guard only covers callers that come through this method,
        // because the public insert methods skip the check entirely.
        if ( !ifHasHealthData(healthDataEntity.getSessionId())) {
            insert(healthDataEntity);
        }
    }

    /**
     * Rebuilds a MeasurementDataQueryByDay record from one row and wraps it in a HealthDataEntity.
     * Rows from either insert overload come back as this one record type.
     */
    private HealthDataEntity parseToHealthDataEntity(HealthDataDBTableEntity healthDataDBTableEntity) {
        MeasurementDataQueryByDay.MeasurementSingleRecord.Builder builder =
                MeasurementDataQueryByDay.MeasurementSingleRecord.newBuilder();

        MeasurementDataQueryByDay.FieldDetail vitalSign = null;
        MeasurementDataQueryByDay.FieldDetail bioMetric = null;
        MeasurementDataQueryByDay.FieldDetail environment = null;
        MeasurementDataQueryByDay.FieldDetail scale = null;
        MeasurementDataQueryByDay.FieldDetail lifestyle = null;

        MeasurementDataQueryByDay.WaveformDetail waveform = null;

        // These scalar columns are copied every time, so a field that was missing when stored
        // comes back as the entity default, such as 0, rather than as unset.
        builder.setHealthScore(healthDataDBTableEntity.getHealth_score());
        builder.setHealthGrade(healthDataDBTableEntity.getHealth_grade());
        builder.setHealthReward(healthDataDBTableEntity.getHealth_reward());
        builder.setSessionId(healthDataDBTableEntity.getSession_id());
        builder.setStartTime(healthDataDBTableEntity.getStart_time());
        builder.setEndTime(healthDataDBTableEntity.getEnd_time());

        try {
            // A null or zero-length blob means the field was never stored, so it is left unset on
            // the builder instead of being parsed.
            if (healthDataDBTableEntity.getVital_sign() != null &&
                    healthDataDBTableEntity.getVital_sign().length != 0) {
                vitalSign = MeasurementDataQueryByDay.FieldDetail.parseFrom(healthDataDBTableEntity.getVital_sign());
                builder.setVitalSign(vitalSign);
            }

            if (healthDataDBTableEntity.getBio_metric() != null &&
                    healthDataDBTableEntity.getBio_metric().length != 0) {
                bioMetric = MeasurementDataQueryByDay.FieldDetail.parseFrom(healthDataDBTableEntity.getBio_metric());
                builder.setBioMetric(bioMetric);
            }

            if (healthDataDBTableEntity.getEnvironment() != null &&
                    healthDataDBTableEntity.getEnvironment().length != 0) {
                environment = MeasurementDataQueryByDay.FieldDetail.parseFrom(healthDataDBTableEntity.getEnvironment());
                builder.setEnvironment(environment);
            }

            if (healthDataDBTableEntity.getScale() != null &&
                    healthDataDBTableEntity.getScale().length != 0) {
                scale = MeasurementDataQueryByDay.FieldDetail.parseFrom(healthDataDBTableEntity.getScale());
                builder.setScale(scale);
            }

            if (healthDataDBTableEntity.getLife_style() != null &&
                    healthDataDBTableEntity.getLife_style().length != 0) {
                lifestyle = MeasurementDataQueryByDay.FieldDetail.parseFrom(healthDataDBTableEntity.getLife_style());
                builder.setLifeStyle(lifestyle);
            }

            // Waveforms are added back in a fixed order: qrs, pr, qt, qtc, st. Their order in the
            // original list is not kept.
            if (healthDataDBTableEntity.getQrs_intv() != null &&
                    healthDataDBTableEntity.getQrs_intv().length != 0) {
                waveform = MeasurementDataQueryByDay.WaveformDetail.parseFrom(healthDataDBTableEntity.getQrs_intv());
                builder.addWaveform(waveform);
            }

            if (healthDataDBTableEntity.getPr_intv() != null &&
                    healthDataDBTableEntity.getPr_intv().length != 0) {
                waveform = MeasurementDataQueryByDay.WaveformDetail.parseFrom(healthDataDBTableEntity.getPr_intv());
                builder.addWaveform(waveform);
            }

            if (healthDataDBTableEntity.getQt_intv() != null &&
                    healthDataDBTableEntity.getQt_intv().length != 0) {
                waveform = MeasurementDataQueryByDay.WaveformDetail.parseFrom(healthDataDBTableEntity.getQt_intv());
                builder.addWaveform(waveform);
            }

            if (healthDataDBTableEntity.getQtc_intv() != null &&
                    healthDataDBTableEntity.getQtc_intv().length != 0) {
                waveform = MeasurementDataQueryByDay.WaveformDetail.parseFrom(healthDataDBTableEntity.getQtc_intv());
                builder.addWaveform(waveform);
            }

            if (healthDataDBTableEntity.getSt_elev() != null &&
                    healthDataDBTableEntity.getSt_elev().length != 0) {
                waveform = MeasurementDataQueryByDay.WaveformDetail.parseFrom(healthDataDBTableEntity.getSt_elev());
                builder.addWaveform(waveform);
            }

            // The wrapper is built only after every blob has parsed, so a caller never receives a
            // partly filled entity.
            HealthDataEntity healthDataEntity = new HealthDataEntity(builder.build());
            healthDataEntity.build();

            return healthDataEntity;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.zalvato.android.dynohome.model.database.healthdata;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = HealthDataDBTableEntity.TABLE_NAME)
public class HealthDataDBTableEntity {
    public static final String DB_NAME = "health_data_db";
    public static final String TABLE_NAME = "health_data_list";

    @Id
    private Long id;

    /**
     * 用户邮箱，查询时用于区分用户
     */
    @Property(nameInDb = "email")
    private String email;

    /**
     * 服务器名字，查询时用于区分服务器
     */
    @Property(nameInDb = "server")
    private String server;

    @Property(nameInDb = "health_score")
    private int health_score;

    @Property(nameInDb = "health_grade")
    private String health_grade;

    @Property(nameInDb = "health_reward")
    private int health_reward;

    @Property(nameInDb = "start_time")
    private long start_time;

    @Property(nameInDb = "end_time")
    private long end_time;

    @Property(nameInDb = "session_id")
    private String session_id;

    @Property(nameInDb = "stage")
    private int stage;

    @Property(nameInDb = "vital_sign")
    private byte[] vital_sign;

    @Property(nameInDb = "bio_metric")
    private byte[] bio_metric;

    @Property(nameInDb = "environment")
    private byte[] environment;

    @Property(nameInDb = "scale")
    private byte[] scale;

    @Property(nameInDb = "life_style")
    private byte[] life_style;

    @Property(nameInDb = "qrs_intv")
    private byte[] qrs_intv;

    @Property(nameInDb = "pr_intv")
    private byte[] pr_intv;

    @Property(nameInDb = "qt_intv")
    private byte[] qt_intv;

    @Property(nameInDb = "qtc_intv")
    private byte[] qtc_intv;

    @Property(nameInDb = "st_elev")
    private byte[] st_elev;

    @Generated(hash = 1384605250)
    public HealthDataDBTableEntity(Long id, String email, String server, int health_score, String health_grade,
            int health_reward, long start_time, long end_time, String session_id, int stage, byte[] vital_sign,
            byte[] bio_metric, byte[] environment, byte[] scale, byte[] life_style, byte[] qrs_intv, byte[] pr_intv,
            byte[] qt_intv, byte[] qtc_intv, byte[] st_elev) {
        this.id = id;
        this.email = email;
        this.server = server;
        this.health_score = health_score;
        this.health_grade = health_grade;
        this.health_reward = health_reward;
        this.start_time = start_time;
        this.end_time = end_time;
        this.session_id = session_id;
        this.stage = stage;
        this.vital_sign = vital_sign;
        this.bio_metric = bio_metric;
        this.environment = environment;
        this.scale = scale;
        this.life_style = life_style;
        this.qrs_intv = qrs_intv;
        this.pr_intv = pr_intv;
        this.qt_intv = qt_intv;
        this.qtc_intv = qtc_intv;
        this.st_elev = st_elev;
    }

    @Generated(hash = 2078318370)
    public HealthDataDBTableEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getHealth_score() {
        return health_score;
    }

    public void setHealth_score(int health_score) {
        this.health_score = health_score;
    }

    public String getHealth_grade() {
        return health_grade;
    }

    public void setHealth_grade(String health_grade) {
        this.health_grade = health_grade;
    }

    public int getHealth_reward() {
        return health_reward;
    }

    public void setHealth_reward(int health_reward) {
        this.health_reward = health_reward;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public byte[] getVital_sign() {
        return vital_sign;
    }

    public void setVital_sign(byte[] vital_sign) {
        this.vital_sign = vital_sign;
    }

    public byte[] getBio_metric() {
        return bio_metric;
    }

    public void setBio_metric(byte[] bio_metric) {
        this.bio_metric = bio_metric;
    }

    public byte[] getEnvironment() {
        return environment;
    }

    public void setEnvironment(byte[] environment) {
        this.environment = environment;
    }

    public byte[] getScale() {
        return scale;
    }

    public void setScale(byte[] scale) {
        this.scale = scale;
    }

    public byte[] getLife_style() {
        return life_style;
    }

    public void setLife_style(byte[] life_style) {
        this.life_style = life_style;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public byte[] getQrs_intv() {
        return qrs_intv;
    }

    public void setQrs_intv(byte[] qrs_intv) {
        this.qrs_intv = qrs_intv;
    }

    public byte[] getPr_intv() {
        return pr_intv;
    }

    public void setPr_intv(byte[] pr_intv) {
        this.pr_intv = pr_intv;
    }

    public byte[] getQt_intv() {
        return qt_intv;
    }

    public void setQt_intv(byte[] qt_intv) {
        this.qt_intv = qt_intv;
    }

    public byte[] getQtc_intv() {
        return qtc_intv;
    }

    public void setQtc_intv(byte[] qtc_intv) {
        this.qtc_intv = qtc_intv;
    }

    public byte[] getSt_elev() {
        return st_elev;
    }

    public void setSt_elev(byte[] st_elev) {
        this.st_elev = st_elev;
    }
}

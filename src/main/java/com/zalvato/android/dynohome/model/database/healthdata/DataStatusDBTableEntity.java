package com.zalvato.android.dynohome.model.database.healthdata;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * One row per day, user email and server: whether that day's health data has been fetched
 * (one of the DataStatusDBOperation.STATUS_* codes). Stored in the "health_data_db" database.
 */
@Entity(nameInDb = "health_data_status_list")
public class DataStatusDBTableEntity {
    @Id
    private Long id;

    /**
     * Start of the day, in milliseconds
     */
    @Property(nameInDb = "time")
    private long time;

    /**
     * User email, tells users apart in queries
     */
    @Property(nameInDb = "email")
    private String email;

    /**
     * One of the DataStatusDBOperation.STATUS_* codes
     */
    @Property(nameInDb = "status")
    private int status;

    /**
     * Server name, tells servers apart in queries
     */
    @Property(nameInDb = "server")
    private String server;

    @Generated(hash = 565611993)
    public DataStatusDBTableEntity(Long id, long time, String email, int status, String server) {
        this.id = id;
        this.time = time;
        this.email = email;
        this.status = status;
        this.server = server;
    }

    @Generated(hash = 1375449464)
    public DataStatusDBTableEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServer() {
        return this.server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}

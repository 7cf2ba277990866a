package com.zalvato.android.dynohome.model.database.timeline;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Timeline profile table registered in the DAO session. No code reads or writes it, so it
 * holds only its key.
 */
@Entity(nameInDb = "profiles_list")
public class ProfilesDBTableEntity {
    @Id
    private Long id;

    @Generated(hash = 270617501)
    public ProfilesDBTableEntity(Long id) {
        this.id = id;
    }

    @Generated(hash = 1670250920)
    public ProfilesDBTableEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

package com.zalvato.android.dynohome.model.database.upgrade;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * Stored data-format version per class name, so a class can drop data saved by an older
 * version of itself. Stored in the "mobile_version_db" database.
 */
@Entity(nameInDb = "version_control")
public class VersionControlEntity {
    @Id
    private Long id;

    /**
     * Fully qualified name of the class owning the version
     */
    @Property(nameInDb = "class_name")
    private String className;

    /**
     * Version number of the data saved by that class
     */
    @Property(nameInDb = "version")
    private int version;

    @Generated(hash = 1236881644)
    public VersionControlEntity(Long id, String className, int version) {
        this.id = id;
        this.className = className;
        this.version = version;
    }

    @Generated(hash = 847967663)
    public VersionControlEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

package com.zalvato.android.dynohome.model.network.amazons3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest app release as read from the upgrade configuration file: package file name, revision
 * ("d.d.d"), build number, release note, MD5 of the package and whether the update is forced.
 * Strings stay null until set. Parcelable so it can travel to the upgrade screen in an Intent.
 */
public class AppUpgradeEntity implements Parcelable {
    /**
     * writeString and readString carry null through a Parcel, so fields left unset are still null
     * on the receiving side.
     */
    private String name = null;
    private String revision = null;
    private String build = null;
    private String note = null;
    private String md5 = null;
    /**
     * Sent as a single byte, 1 for true and 0 for false.
     */
    private boolean forceUpdate = false;

    public AppUpgradeEntity() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them.
     */
    protected AppUpgradeEntity(Parcel in) {
        name = in.readString();
        revision = in.readString();
        build = in.readString();
        note = in.readString();
        md5 = in.readString();
        // Any byte other than 1 reads as false.
        forceUpdate = in.readByte() == 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeString(name);
        dest.writeString(revision);
        dest.writeString(build);
        dest.writeString(note);
        dest.writeString(md5);
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
    }

    /**
     * The platform rebuilds the entity through this field, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<AppUpgradeEntity> CREATOR = new Creator<AppUpgradeEntity>() {
        @Override
        public AppUpgradeEntity createFromParcel(Parcel in) {
            return new AppUpgradeEntity(in);
        }

        @Override
        public AppUpgradeEntity[] newArray(int size) {
            // Entries stay null until the platform fills them.
            return new AppUpgradeEntity[size];
        }
    };
}

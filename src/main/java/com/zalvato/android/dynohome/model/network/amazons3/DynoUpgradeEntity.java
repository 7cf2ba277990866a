/*
 * Holds one entry of upgrade metadata as five strings (hardware version, firmware version and
 * file, bootloader file and revision), each null until set, and makes it Parcelable so it can be
 * passed between Android components. The Parcel constructor and writeToParcel must handle the
 * fields in the same order, because Parcel strings carry no field names.
 */
package com.zalvato.android.dynohome.model.network.amazons3;

import android.os.Parcel;
import android.os.Parcelable;

public class DynoUpgradeEntity implements Parcelable {
    private String hardwareversion = null;
    private String firmwareversion = null;
    private String firmwarefile = null;
    private String bootloader_file = null;
    private String bootloader_revision = null;

    public DynoUpgradeEntity() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two lines on either side
     * silently puts values into the wrong fields rather than failing.
     */
    protected DynoUpgradeEntity(Parcel in) {
        hardwareversion = in.readString();
        firmwareversion = in.readString();
        firmwarefile = in.readString();
        bootloader_file = in.readString();
        bootloader_revision = in.readString();
    }

    public String getHardwareversion() {
        return hardwareversion;
    }

    /**
     * Whatever is passed here is stored in hardwareversion despite the parameter's name; the
     * firmwareversion field is left untouched.
     */
    public void setHardwareversion(String firmwareversion) {
        this.hardwareversion = firmwareversion;
    }

    public String getFirmwareversion() {
        return firmwareversion;
    }

    public void setFirmwareversion(String firmwareversion) {
        this.firmwareversion = firmwareversion;
    }

    public String getFirmwarefile() {
        return firmwarefile;
    }

    public void setFirmwarefile(String firmwarefile) {
        this.firmwarefile = firmwarefile;
    }

    public String getBootloader_revision() {
        return bootloader_revision;
    }

    public void setBootloader_revision(String bootloader_revision) {
        this.bootloader_revision = bootloader_revision;
    }

    public String getBootloader_file() {
        return bootloader_file;
    }

    public void setBootloader_file(String bootloader_file) {
        this.bootloader_file = bootloader_file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hardwareversion);
        dest.writeString(firmwareversion);
        dest.writeString(firmwarefile);
        dest.writeString(bootloader_file);
        dest.writeString(bootloader_revision);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; createFromParcel
     * defers to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<DynoUpgradeEntity> CREATOR = new Creator<DynoUpgradeEntity>() {
        @Override
        public DynoUpgradeEntity createFromParcel(Parcel in) {
            return new DynoUpgradeEntity(in);
        }

        @Override
        public DynoUpgradeEntity[] newArray(int size) {
            return new DynoUpgradeEntity[size];
        }
    };
}

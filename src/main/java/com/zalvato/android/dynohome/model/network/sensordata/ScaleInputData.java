/*
 * Builds an 8-byte command frame for a scale: start byte, user group, gender, athlete level,
 * height, age, unit and an XOR checksum. Each setter writes a single byte and returns this for
 * chaining. setCheckSumAuto must run after the last setter, because no setter updates the
 * checksum.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

public class ScaleInputData {
    public static final byte DATA_START_TRANSFER = (byte)0xFE;

    public static final byte FEMALE = 0x00;
    public static final byte MALE = 0x01;

    public static final byte ATHLETE_NORMAL = 0x00;
    public static final byte ATHLETE_AMATEUR = 0x01;
    public static final byte ATHLETE_PROFESSIONAL = 0x02;

    public static final byte UNIT_LB = 0x00;
    public static final byte UNIT_KG = 0x01;
    public static final byte UNIT_ST_LB = 0x04;

    private final int DATA_SIZE = 8;
    private byte[] mData;

    /**
     * Starts with the start-transfer byte and kilograms as the unit, with height, age and checksum
     * at zero.
     */
    public ScaleInputData() {
        mData = new byte[DATA_SIZE];
        mData[0] = DATA_START_TRANSFER;
        mData[1] = FEMALE; // Group
        mData[2] = MALE; // gender
        mData[3] = ATHLETE_NORMAL;
        mData[4] = 0x00; // Height
        mData[5] = 0x00; // Age
        mData[6] = UNIT_KG; // Unit
        mData[7] = 0; // Check sum
    }

    public ScaleInputData setHeader(byte header) {
        mData[0] = header;
        return this;
    }

    public ScaleInputData setUserGroup(byte group) {
        mData[1] = group;
        return this;
    }

    public ScaleInputData setGender(byte gender) {
        mData[2] = gender;
        return this;
    }

    public ScaleInputData setAthleteLevel(byte level) {
        mData[3] = level;
        return this;
    }

    /**
     * Takes one byte, so a height above 127 must be cast and is stored as a negative byte; for
     * example, 170 becomes -86.
     */
    public ScaleInputData setHeight(byte height) {
        mData[4] = height;
        return this;
    }

    public ScaleInputData setAge(byte age) {
        mData[5] = age;
        return this;
    }

    public ScaleInputData setUint(byte unit) {
        mData[6] = unit;
        return this;
    }

    /**
     * Returns the internal array itself, so later setter calls change what the caller holds.
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * XORs bytes 1 through 6 and leaves out the start byte. For example, the defaults with height
     * 0xAA and age 0x1E give 0x01^0xAA^0x1E^0x01 = 0xB4.
     */
    public ScaleInputData setCheckSumAuto() {

        byte temp = mData[1];
        for (int i = 2; i < mData.length - 1; i++) {
            temp ^= mData[i];
        }

        mData[7] = temp;

        return this;
    }
}

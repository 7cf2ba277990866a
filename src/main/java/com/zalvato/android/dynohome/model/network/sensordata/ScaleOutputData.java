/*
 * Decodes one 18-byte scale packet into body metrics in the constructor, then exposes them through
 * getters and a logging dump. The constructor stores the array and calls parseData only when the
 * array has exactly 18 bytes. parseData checks the first byte against BODY_FAT_SCALE and unpacks
 * bit fields, single bytes and two-byte values scaled by 10 or 100. Any other non-empty array is
 * kept without parsing, so every field stays zero, while null or empty input leaves no stored
 * array. All state is set once at construction, and no method changes it afterwards.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import com.zalvato.android.dynohome.utils.LogUtils;

public class ScaleOutputData {

    /**
     * Compared with the first byte read as unsigned. As a signed Java byte 0xCF is -49, which is
     * why parseData masks it with 0xFF before the comparison.
     */
    public final static int BODY_FAT_SCALE = 0xCF;


    // Balance sensor
    private int mDevice;
    public final static byte ATHLETE_NORMAL = 0x00;
    public final static byte ATHLETE_AMATEUR = 0x01;
    public final static byte ATHLETE_PROFESSIONAL = 0x02;
    /**
     * Taken from the high nibble of byte 1, so it ranges from 0 to 15.
     */
    private int mAthleteLevel;
    private int mUserGroup;
    private int mGender;
    private int mAge;
    private int mHeight;
    private float mWeight;
    private float mBodyFat;
    private float mBoneMass;
    private float mMuscleMass;
    private int mVisceralFat;
    private float mBodyWater;
    private int mCalorie;

    /**
     * Only an array of exactly this length is parsed, and only such an array makes isVailidData
     * return true.
     */
    private static final int DATA_SIZE = 18;
    private byte[] mData;
    private final String TAG = "ScaleOutputData";


    public ScaleOutputData(byte[] data){
        if(data != null) {
            System.out.println("dataLength====>"+data.length);
        }
        // Only an exact 18-byte array is decoded, because parseData indexes up to byte 15 at fixed
        // offsets.
        if(data != null && data.length == DATA_SIZE) {
            mData = data;
            parseData();
        }
        else {
            // A non-empty array of another length is kept so printData can dump its bytes, but no
            // field is decoded and isVailidData returns false.
            if(data != null && data.length > 0) {
                LogUtils.LOGE(TAG,"got fault command");
                mData = data;
            }
            else {
                LogUtils.LOGE(TAG, "Got wrong data for ScaleOutputData.");
                mData = null;
            }

        }
    }

    private boolean parseData() {
        boolean parseResult = false;
        // Set even when the device byte does not match, so getDevice still reports what arrived.
        mDevice = mData[0] & 0xFF;
        if(mDevice == BODY_FAT_SCALE) {
            // For example, byte 1 = 0x21 gives athlete level 2 and user group 1.
            mAthleteLevel = (mData[1] & 0xF0) >> 4;
            mUserGroup = mData[1] & 0x0F;
            // The top bit of byte 2 is the gender flag and the low seven bits are the age. For
            // example, 0x9E gives gender 1 and age 30.
            mGender = ((mData[2] & 0x80) >> 7);
            mAge = mData[2] & 0x7F;
            mHeight = (mData[3] & 0xFF);
            // Weight is read low byte first from bytes 4 and 5 in hundredths, e.g. 0x70, 0x17
            // gives 0x1770 = 6000, which is 60.0.
            mWeight = ((mData[4] & 0xFF) + ((mData[5] &0xFF) << 8)) / 100f;
            // Body fat, muscle mass and body water are two bytes each, high byte first, in tenths.
            // For example, 0x00, 0xC8 gives 200, which is 20.0. Weight above uses the opposite
            // byte order.
            mBodyFat = (((mData[6] & 0xFF) << 8) + (mData[7] &0xFF)) / 10f;
            // Byte 8 is bone mass in tenths, expressed as a percentage of the weight decoded just
            // above, so this line must run after mWeight is set. For example, a byte value of 30
            // gives 3.0, and with a weight of 60.0 the result is 5.0. A zero weight makes this
            // float division produce infinity or NaN instead of throwing.
            mBoneMass = ((mData[8] & 0xFF)/10f) / mWeight * 100;
            mMuscleMass = (((mData[9] & 0xFF) << 8) + (mData[10] &0xFF)) / 10f;
            mVisceralFat = mData[11] & 0xFF;
            mBodyWater = (((mData[12] & 0xFF) << 8) + (mData[13] &0xFF)) / 10f;
            // A plain two-byte value, high byte first, with no scaling.
            mCalorie = ((mData[14] & 0xFF) << 8) + (mData[15] &0xFF);
            parseResult = true;
        }
        else {
            // Every field except mDevice keeps its default of zero.
            LogUtils.LOGE(TAG, "Got wrong device type: "+mDevice);
        }
        return parseResult;
    }

    /**
     * Checks only the stored length, not the device byte, so an 18-byte packet with another device
     * byte also returns true.
     */
    public boolean isVailidData() {
        return mData != null && mData.length == DATA_SIZE;
    }

    public int getDevice() {
        return mDevice;
    }

    public int getAthleteLevel() {
        return mAthleteLevel;
    }

    public int getUserGroup() {
        return mUserGroup;
    }

    public int getGender() {
        return mGender;
    }

    public int getAge() {
        return mAge;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getWeight() {
        return mWeight;
    }

    public float getBodyFat() {
        return mBodyFat;
    }

    public float getBoneMass() {
        return mBoneMass;
    }

    public float getMuscleMass() {
        return mMuscleMass;
    }

    public int getVisceralFat() {
        return mVisceralFat;
    }

    public float getmBodyWater() {
        return mBodyWater;
    }

    public int getCalerie() {
        return mCalorie;
    }

    public void printData() {
        if(mData == null) {
            LogUtils.LOGD(TAG, "mData is null");
        }
        else {
            // Each byte is masked before hex formatting, so 0xCF prints as "cf" rather than
            // "ffffffcf".
            for(int i=0; i<mData.length; i++) {
                LogUtils.LOGD(TAG,"mData["+i+"] = "+Integer.toHexString(mData[i]&0xFF));
            }
            // Decoded fields are printed only for 18-byte data, and they go both to the log and to
            // standard output.
            if(mData.length == DATA_SIZE) {
                LogUtils.LOGD(TAG, "Device: "+Integer.toHexString(mDevice));
                LogUtils.LOGD(TAG, "AthleteLevel: "+mAthleteLevel);
                LogUtils.LOGD(TAG, "UserGroup: "+mUserGroup);
                LogUtils.LOGD(TAG, "Gender: "+mGender);
                LogUtils.LOGD(TAG, "Age: "+mAge);
                LogUtils.LOGD(TAG, "Height: "+mHeight);
                LogUtils.LOGD(TAG, "Weight: "+mWeight);
                LogUtils.LOGD(TAG, "BodyFat: "+mBodyFat);
                LogUtils.LOGD(TAG, "BoneMass: "+mBoneMass);
                LogUtils.LOGD(TAG, "MuscleMass: "+mMuscleMass);
                LogUtils.LOGD(TAG, "VisceralFat: "+mVisceralFat);
                LogUtils.LOGD(TAG, "BodyWater: "+mBodyWater);
                LogUtils.LOGD(TAG, "Calerie: "+mCalorie);

                System.out.println("Device: "+Integer.toHexString(mDevice));
                System.out.println("AthleteLevel: "+mAthleteLevel);
                System.out.println("UserGroup: "+mUserGroup);
                System.out.println("Gender: "+mGender);
                System.out.println("Age: "+mAge);
                System.out.println("Height: "+mHeight);
                System.out.println("Weight: "+mWeight);
                System.out.println("BodyFat: "+mBodyFat);
                System.out.println("BoneMass: "+mBoneMass);
                System.out.println("MuscleMass: "+mMuscleMass);
                System.out.println("VisceralFat: "+mVisceralFat);
                System.out.println("BodyWater: "+mBodyWater);
                System.out.println("Calerie: "+mCalorie);
            }
        }
    }
}

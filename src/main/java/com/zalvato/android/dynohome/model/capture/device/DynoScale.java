/*
 * Device wrapper for a scale. The constructor reads the current user profile, builds a user-data
 * packet from gender, age and height, and hands it to a ScaleProfile that it starts at once. The
 * scale's server result is held separately through getEntity and setEntity.
 */
package com.zalvato.android.dynohome.model.capture.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zalvato.android.dynohome.model.capture.bluetoothle.ScaleProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetScaleResultResponseEntity;
import com.zalvato.android.dynohome.model.network.sensordata.ScaleInputData;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

public class DynoScale extends BTDevice {

    private GetScaleResultResponseEntity mEntity;

    /**
     * Three fixed five-byte packets, exposed publicly.
     */
    public static final byte[][] SCALE_INPUT_DATA = {
            {
                    (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0xb2, (byte) 0x34

            },
            {
                    (byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0xc2, (byte) 0x36

            },
            {
                    (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0xc2, (byte) 0x36
            }
    };

    public DynoScale(Context context, BluetoothDevice device) {
        super(context, device);

        UserProfile userProfile = UserProfile.getUserProfile();

        // Gender code is 1 for "m" or "male" in any letter case, otherwise 0, including when the
        // gender is null.
        int male = 0;
        if ("m".equalsIgnoreCase(userProfile.getGender()) ||
                "male".equalsIgnoreCase(userProfile.getGender())) {
            male = 1;
        }

        // Age is the current year minus the first four characters of the birthday, so the birthday
        // must begin with a four-digit year; the difference is cast to a byte.
        byte age = (byte) (Integer.valueOf(DateFormatUtils.getYear()).intValue() -
                Integer.valueOf(userProfile.getBirthday().substring(0, 4)).intValue());

        // Height is cut to one signed byte; masking with 0xff logs it unsigned, so a height of 175
        // is logged as 175 though the byte holds -81.
        LogUtils.LOGD("DynoScale", "gender = " + male + ", age = " + age +
                ", height = " + (Integer.valueOf(userProfile.getHeight()).byteValue() & 0xff));

        // User group 3, athlete level 0 and unit 1 are fixed; only gender, height and age vary
        // with the user.
        ScaleInputData data = new ScaleInputData()
                .setHeader((byte) 0xfe)
                .setUserGroup((byte) 0x03)
                .setGender((byte) male)
                .setAthleteLevel((byte) 0)
                .setHeight(Integer.valueOf(userProfile.getHeight()).byteValue())
                .setAge(age)
                .setUint((byte) 0x01)
                .setCheckSumAuto();

        System.out.println("setHeader: " + (byte) 0xfe);
        System.out.println("setGender: " + male);
        System.out.println("setAthleteLevel: " + 0);
        System.out.println("setHeight: " + Integer.valueOf(userProfile.getHeight()).byteValue());
        System.out.println("setAge: " + age);

        mProfile = new ScaleProfile(context, device, data);
        mProfile.start();
    }

    public GetScaleResultResponseEntity getEntity() {
        return mEntity;
    }

    public void setEntity(GetScaleResultResponseEntity entity) {
        mEntity = entity;
    }


}

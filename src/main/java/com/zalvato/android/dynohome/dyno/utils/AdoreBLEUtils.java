/*
 * Holds process-wide static state and decoding helpers for readings from an ADORE scale. Records
 * are appended to one shared static list and returned either raw or with one record kept per
 * minute, depending on isAdoreDisconnectOn. The decoders read little-endian fields at fixed
 * offsets of a raw packet for date, impedance and weight. Other helpers format dates and derive
 * age and gender from UserProfile. getWeightUI depends on currentWeightUnit being set beforehand.
 */
package com.zalvato.android.dynohome.dyno.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.zalvato.android.dynohome.model.capture.ScaleCaptureManager;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class AdoreBLEUtils {

    private static final String TAG = "AdoreBLEUtils";
    /**
     * Radix used to parse the hex-digit strings the decoders build.
     */
    public static final int RADIX_HEX = 16;
    public static String adoreMACId = "";
    public static long startTime;
    /**
     * true makes getAdoreDataList return the raw list; false returns a copy holding one record per
     * minute.
     */
    public static boolean isAdoreDisconnectOn = true;
    public static ScaleCaptureManager adoreCaptureManager;
    /**
     * Records in arrival order, shared by every caller of the static methods.
     */
    private static List<AdoreData> adoreDataList = new ArrayList<>();
    public static Context applicationContext;
    public static AdoreAction currentAdoreAction;
    public static String unitKg;
    public static String unitLbs;
    public static BluetoothDevice currentAdoreDevice;
    public static String currentWeightUnit;

    static {
        adoreDataList = new ArrayList<>();
        // Scale actions start as SYNC unless a caller changes currentAdoreAction.
        currentAdoreAction = AdoreAction.SYNC;
    }

    public static void addAdoreData(AdoreData adoreData){
        adoreDataList.add(adoreData);
    }

    public static void clearAdoreData(){
        if(adoreDataList != null){
            adoreDataList.clear();
        }
    }


    public static List<AdoreData> getAdoreDataList(){
        // The raw branch returns the stored list itself, so changes made by a caller show up in
        // later calls.
        if(isAdoreDisconnectOn){
            return adoreDataList;
        }else{
            return getAdoreDataListProcessed();
        }
    }

    /**
     * Keeps the first record seen for each whole minute. For example, readings at 10:15:20 and
     * 10:15:45 both become 10:15:00, and only the earlier-listed one is kept.
     */
    private static List<AdoreData> getAdoreDataListProcessed(){
        Calendar cal = Calendar.getInstance();
        List<AdoreData> newAdoreList = new ArrayList<>();
        //unify the calendar, the seconds and milliseconds must be 0.
        Set<Date> dateSet = new HashSet<>();
        for(AdoreData adoreData: adoreDataList){
            cal.setTime(adoreData.getDate());
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long time=cal.getTimeInMillis();
            // The truncation is written back into the shared AdoreData object, so the record in
            // adoreDataList also loses its seconds.
            adoreData.setDate(new Date(time));
            //is store already
            boolean containData = false;
            // Records are matched by compareTo on the truncated time, so two Date instances at the
            // same millisecond count as one.
            for(Date date : dateSet){
                Log.d(TAG, "getAdoreDataList: " + date + " compareTo "+adoreData.getDate());
                if(date.compareTo(adoreData.getDate()) == 0){
                    containData = true;
                    Log.d(TAG, "getAdoreDataList: true");
                }
            }
            if(!containData){
                dateSet.add(adoreData.getDate());
                newAdoreList.add(adoreData);
            }
        }
        return newAdoreList;
    }

    /**
     * Packet layout used here: bytes 11 and 12 form the year from concatenated hex digits, byte 13
     * is a 1-based month turned into Calendar's 0-based one, and bytes 14, 15 and 16 are day, hour
     * and minute; the packet needs at least 17 bytes.
     */
    public static Date getDateStringFrom(byte[] data){
        Calendar c = Calendar.getInstance();

        String yearString =  Integer.toHexString(data[11] & 0xFF) +
                Integer.toHexString(data[12] & 0xFF);
        int year = Integer.parseInt(yearString,RADIX_HEX);
        int month = data[13] - 1;
        int day = data[14];
        int hour = data[15];
        int min = data[16];

        // The five-argument set leaves seconds and milliseconds at the values from
        // Calendar.getInstance, which getAdoreDataListProcessed later zeroes.
        c.set(year, month,day,hour,min);
        c.setTimeZone(TimeZone.getDefault());

        Log.d(TAG, "getDateStringFrom: Data from Adore: data[11]: " + data[11]);
        Log.d(TAG, "getDateStringFrom: Data from Adore: data[12]: " + data[12]);

        Log.d(TAG, "getDateStringFrom: Converted Adore data to String value (date): " + c.getTime());

        return c.getTime();
    }

    /**
     * Bytes 2 (high) and 1 (low) in tenths: 0x01 and 0x2C give "12c" = 300, so 30.0.
     */
    public static Float getImpedanceFirst(byte[] data){
        // lower bytes are zero-padded so each byte contributes two hex digits
        String impedanceString =  Integer.toHexString(data[2] & 0xFF) + String.format("%02x", data[1] & 0xFF);
        float impedance = (float) (Integer.parseInt(impedanceString,RADIX_HEX) * 0.1f);
        return impedance;
    }

    /**
     * Three bytes, from high byte 7 down to byte 5, in tenths: 0x00, 0x13 and 0x88 give "01388" =
     * 5000, so 500.0.
     */
    public static Float getImpedance(byte[] data){
        String impedanceString =  Integer.toHexString(data[7] & 0xFF) +
                String.format("%02x", data[6] & 0xFF) +
                String.format("%02x", data[5] & 0xFF);
        float impedance = (float) (Integer.parseInt(impedanceString,RADIX_HEX) * 0.1f);
        return impedance;
    }

    /**
     * Bytes 4 (high) and 3 (low) in hundredths of a kg, rounded to two decimals: 0x1B and 0x58
     * give "1b58" = 7000, so 70.0.
     */
    public static float getWeightOld(byte[] data){
        String weightString =  Integer.toHexString(data[4] & 0xFF) + String.format("%02x", data[3] & 0xFF);

        //kg
        float weight = Math.round(Integer.parseInt(weightString,RADIX_HEX) * 0.01 * 100.0) / 100.0f;

        Log.d(TAG, "getWeight: Data from Adore: data[4]: " + data[4]);
        Log.d(TAG, "getWeight: Data from Adore: data[3]: " + data[3]);

        Log.d(TAG, "getWeight: Converted Adore data to String value (weightString): " + weightString);
        Log.d(TAG, "getWeight: Converted Adore data to String value (weight): " + weight);
        return weight;
    }

    public static float getWeight(byte[] data){
        // Same field built by shifting: (0x1B << 8) + 0x58 = 7000, and 7000 / 100 = 70.0 kg.
        float weightNew = (float) (((data[4] & 0xFF) << 8) + ((data[3] & 0xFF) << 0)) / (float) 100.0;
        return weightNew;
    }

    public static float getWeightUI(byte[] data){
        // Decodes exactly like getWeight, then converts for display.
        float weightNew = (float) (((data[4] & 0xFF) << 8) + ((data[3] & 0xFF) << 0)) / (float) 100.0;
        return convertWeight(weightNew);
    }

    /**
     * currentWeightUnit must not be null. Only an equal unitLbs converts; for example, 70.0 kg
     * times 2.205 gives 154.35, rounded to two decimals, and any other unit returns kg unchanged.
     */
    private static float convertWeight(float weightNew) {
        //Logic for Weight Unit Conversion.
        if(currentWeightUnit.equals(unitLbs)){
            weightNew = Math.round(weightNew * 2.205f * 100.0)/100.0f;
        }
        return weightNew;
    }


    public static String getDateFrom(Date date){
        // Month abbreviation in the default locale, for example "Mar 5, ..." style text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy");
        return simpleDateFormat.format(date);
    }

    public static String getTimeFrom(Date date){
        // 12-hour clock with an AM/PM marker in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        return simpleDateFormat.format(date);
    }

    /**
     * The birthday is read as yyyy-MM-dd. An empty string gives 30, and a date after now throws
     * IllegalArgumentException.
     */
    public static int getAge(){
        String birthday = UserProfile.getUserProfile().getBirthday();
        int year;
        if(!birthday.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.UK);
            Date birthdate = null;
            try {
                birthdate = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar now = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();
            dob.setTime(birthdate);
            if (dob.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            // The year difference drops by one if this year's birthday is still ahead: a later
            // month, or the same month with a later day.
            year = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            int month1 = now.get(Calendar.MONTH);
            int month2 = dob.get(Calendar.MONTH);
            if (month2 > month1) {
                year--;
            } else if (month1 == month2) {
                int day1 = now.get(Calendar.DAY_OF_MONTH);
                int day2 = dob.get(Calendar.DAY_OF_MONTH);
                if (day2 > day1) {
                    year--;
                }
            }
        }else{
            year = 30;
        }
        return year;
    }

    public static int getGender(){
        // Only the exact string "female" maps to 0; any other value maps to 1.
        return UserProfile.getUserProfile().getGender().equals("female") ? 0 : 1;
    }

    //For debug purpose
    public static void printHTPeopleGeneral(HTPeopleGeneral htPeopleGeneral){
        Log.d(TAG, "htPeopleGeneral.htWeightKg: " + htPeopleGeneral.htWeightKg);
        Log.d(TAG, "htPeopleGeneral.htBMI: " + htPeopleGeneral.htBMI);
        Log.d(TAG, "htPeopleGeneral.htBMR: " + htPeopleGeneral.htBMR);
        Log.d(TAG, "htPeopleGeneral.htBoneKg: " + htPeopleGeneral.htBoneKg);
        Log.d(TAG, "htPeopleGeneral.htMuscleKg: " + htPeopleGeneral.htMuscleKg);
        Log.d(TAG, "htPeopleGeneral.htVFAL "+ htPeopleGeneral.htVFAL);
        Log.d(TAG, "htPeopleGeneral.htBodyfatPercentage "+ htPeopleGeneral.htBodyfatPercentage);
    }

    public enum AdoreAction {
        SYNC,
        DELETE;
    }

    public static class AdoreListComparator implements Comparator<AdoreData>{

        @Override
        public int compare(AdoreData o1, AdoreData o2) {
            // Negating compareTo sorts newest first.
            return -o1.getDate().compareTo(o2.getDate());//negated for descending order
        }
    }

}

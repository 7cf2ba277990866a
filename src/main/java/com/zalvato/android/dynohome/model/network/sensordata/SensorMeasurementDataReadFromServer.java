/*
 * Holds one sensor measurement as text in three nested groups (vital signs, biometrics and
 * environment), plus ecg, ppg, resp and the start and end times. An instance can be built three
 * ways. The no-argument constructor fills in fixed sample values. The JSON constructor reads each
 * group from its own key, and each group reads its fields from an inner "value" object. The Parcel
 * constructor restores what writeToParcel wrote. The outer getters only forward fields of the
 * nested groups. A JSONException is caught and printed, so the field whose key failed and every
 * field assigned after it in the same try block stay null.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorMeasurementDataReadFromServer implements Parcelable{
    private final String TAG = "SensorDataFromServer";
    private VitalSign mVitalSign;
    private BioMetric mBioMetric;
    private Environment mEnvironment;
    private String ecg;
    private String ppg;
    private String resp;
    private String startTime;
    private String endTime;

    public SensorMeasurementDataReadFromServer() {
        mVitalSign = new VitalSign();
        mBioMetric = new BioMetric();
        mEnvironment = new Environment();
        ecg = "";
        ppg = "";
        resp = "";
        startTime = "";
        endTime = "";
    }

    /**
     * Reads in exactly the order writeToParcel writes: the three groups, then ecg, ppg, resp,
     * startTime and endTime. A change on one side must be mirrored on the other, or the values
     * shift into the wrong fields.
     */
    protected SensorMeasurementDataReadFromServer(Parcel data) {
        super();
        // Each nested class's loader is passed so the class named in the parcel can be loaded when
        // its CREATOR is looked up.
        mVitalSign = data.readParcelable(VitalSign.class.getClassLoader());
        mBioMetric = data.readParcelable(BioMetric.class.getClassLoader());
        mEnvironment = data.readParcelable(Environment.class.getClassLoader());
        ecg = data.readString();
        ppg = data.readString();
        resp = data.readString();
        startTime = data.readString();
        endTime = data.readString();
    }

    /**
     * The json argument must not be null, because toString is called on it before the try block.
     */
    public SensorMeasurementDataReadFromServer(JSONObject json) {
        LogUtils.LOGD(TAG, "json: "+json.toString());
        try {
            // If a group key is missing or is not an object, the try block ends here, leaving this
            // group and every later field null. print and the getters would then throw
            // NullPointerException on the null group.
            mVitalSign = new VitalSign(json.getJSONObject("vital_sign"));
            mBioMetric = new BioMetric(json.getJSONObject("bio_metric"));
            mEnvironment = new Environment(json.getJSONObject("environment"));
            // getString on Android's JSONObject also returns a numeric JSON value as its text, so
            // these fields hold whatever the server sent, without further parsing.
            ecg = json.getString("ecg");
            ppg = json.getString("ppg");
            resp = json.getString("resp");
            startTime = json.getString("start_time");
            endTime = json.getString("end_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each group must be non-null here, since its print is called directly.
     */
    public void print() {
        mVitalSign.print();
        mBioMetric.print();
        mEnvironment.print();
        LogUtils.LOGD(TAG, "ecg: "+ecg);
        LogUtils.LOGD(TAG, "ppg: "+ppg);
        LogUtils.LOGD(TAG, "resp: "+resp);
        LogUtils.LOGD(TAG, "start_time: "+startTime);
        LogUtils.LOGD(TAG, "end_time: "+endTime);
    }

    @Override
    public int describeContents() {
        // Nothing in this object needs special marshalling such as file descriptors, so 0 is
        // returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each group's class name before its fields, which is how
        // readParcelable finds the matching CREATOR when the object is rebuilt.
        dest.writeParcelable(mVitalSign, flags);
        dest.writeParcelable(mBioMetric, flags);
        dest.writeParcelable(mEnvironment, flags);
        dest.writeString(ecg);
        dest.writeString(ppg);
        dest.writeString(resp);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must stay public,
     * static and final under that name.
     */
    public static final Creator<SensorMeasurementDataReadFromServer> CREATOR = new Creator<SensorMeasurementDataReadFromServer>() {
        @Override
        public SensorMeasurementDataReadFromServer createFromParcel(Parcel in) {
            return new SensorMeasurementDataReadFromServer(in);
        }

        @Override
        public SensorMeasurementDataReadFromServer[] newArray(int size) {
            return new SensorMeasurementDataReadFromServer[size];
        }
    };

    /***********************Get sub-data*************/
    public String getPtt() {
        return mVitalSign.ptt;
    }

    public String getSystolic() {
        return mVitalSign.systolic;
    }

    public String getDiastolic() {
        return mVitalSign.diastolic;
    }

    public String getMap() {
        return mVitalSign.map;
    }

    public String getStr() {
        return mVitalSign.str;
    }

    public String getHeatRate() {
        return mVitalSign.heartRate;
    }

    public String getHrv() {
        return mVitalSign.hrv;
    }

    public String getSpo2() {
        return mVitalSign.spo2;
    }

    public String getPi() {
        return mVitalSign.pi;
    }

    public String getPvi() {
        return mVitalSign.pvi;
    }

    public String getAsi() {
        return mVitalSign.asi;
    }

    public String getPr() {
        return mVitalSign.pr;
    }

    public String getRespRate() {
        return mVitalSign.resp_rate;
    }

    public String getRespRatio() { return mVitalSign.resp_ratio; }

    public String getEthanol() {
        return mBioMetric.ethanol;
    }
    public String getCarbon() {
        return mBioMetric.carbon;
    }
    public String getVoc() {
        return mBioMetric.voc;
    }

    /**
     * Vital-sign readings, each stored as text exactly as received.
     */
    static class VitalSign implements Parcelable {
        private final String TAG = "VitalSign";
        private String ptt;
        private String systolic;
        private String diastolic;
        private String map;
        private String str;
        private String heartRate;
        private String hrv;
        private String spo2;
        private String pi;
        private String pvi;
        private String asi;
        private String resp_rate;
        private String resp_ratio;
        private String pr;

        /**
         * Fixed sample values, used when the outer object is built without data.
         */
        public VitalSign() {
            ptt = "310";
            systolic = "125";
            diastolic = "83";
            map = "102";
            str = "4";
            heartRate = "73";
            hrv = "15";
            spo2 = "99.8";
            pi = "16";
            pvi = "5.1";
            asi = "47.3";
            resp_rate = "19";
            resp_ratio = "33";
        }

        /**
         * Reads in the order writeToParcel writes, with pr placed between asi and resp_rate. Keep
         * the two lists in step.
         */
        protected VitalSign(Parcel data) {
            ptt = data.readString();
            systolic = data.readString();
            diastolic = data.readString();
            map = data.readString();
            str = data.readString();
            heartRate = data.readString();
            hrv = data.readString();
            spo2 = data.readString();
            pi = data.readString();
            pvi = data.readString();
            asi = data.readString();
            pr = data.readString();
            resp_rate = data.readString();
            resp_ratio = data.readString();
        }

        /**
         * Called by the outer JSON constructor with the "vital_sign" object, and reads its fields
         * from the nested "value" object. The exception is caught here, so a missing key leaves
         * that field and the ones after it null but does not stop the outer constructor from
         * reading the other groups.
         */
        VitalSign(JSONObject vitalSign) {
            LogUtils.LOGD(TAG, "json: "+vitalSign.toString());
            try {
                JSONObject json = vitalSign.getJSONObject("value");
                ptt = json.getString("ptt");
                systolic = json.getString("systolic");
                diastolic = json.getString("diastolic");
                map = json.getString("map");
                str = json.getString("str");
                heartRate = json.getString("heart_rate");
                hrv = json.getString("hrv");
                spo2 = json.getString("spo2");
                pi = json.getString("pi");
                pvi = json.getString("pvi");
                asi = json.getString("asi");
                pr = json.getString("pr");
                resp_rate = json.getString("resp_rate");
                resp_ratio = json.getString("resp_ratio");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        void print() {
            LogUtils.LOGD(TAG, "ptt: "+ptt);
            LogUtils.LOGD(TAG, "systollic: "+systolic);
            LogUtils.LOGD(TAG, "diastolic: "+diastolic);
            LogUtils.LOGD(TAG, "map: "+map);
            LogUtils.LOGD(TAG, "str: "+str);
            LogUtils.LOGD(TAG, "heart_rate: "+heartRate);
            LogUtils.LOGD(TAG, "hrv: "+hrv);
            LogUtils.LOGD(TAG, "spo2: "+spo2);
            LogUtils.LOGD(TAG, "pi: "+pi);
            LogUtils.LOGD(TAG, "pvi: "+pvi);
            LogUtils.LOGD(TAG, "asi: "+asi);
            LogUtils.LOGD(TAG, "pr: "+pr);
            LogUtils.LOGD(TAG, "resp_rate: "+resp_rate);
            LogUtils.LOGD(TAG, "resp_ratio: "+resp_ratio);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ptt);
            dest.writeString(systolic);
            dest.writeString(diastolic);
            dest.writeString(map);
            dest.writeString(str);
            dest.writeString(heartRate);
            dest.writeString(hrv);
            dest.writeString(spo2);
            dest.writeString(pi);
            dest.writeString(pvi);
            dest.writeString(asi);
            dest.writeString(pr);
            dest.writeString(resp_rate);
            dest.writeString(resp_ratio);
        }

        /**
         * Used by the outer class's readParcelable call to rebuild this group.
         */
        public static final Creator<VitalSign> CREATOR = new Creator<VitalSign>() {
            @Override
            public VitalSign createFromParcel(Parcel in) {
                return new VitalSign(in);
            }

            @Override
            public VitalSign[] newArray(int size) {
                return new VitalSign[size];
            }
        };
    }

    /**
     * Three gas readings, stored as text.
     */
    static class BioMetric implements Parcelable{
        private final String TAG = "BioMetric";
        private String ethanol;
        private String carbon;
        private String voc;
        /**
         * Fixed sample values, used when the outer object is built without data.
         */
        public BioMetric() {
            ethanol = "63";
            carbon = "79";
            voc = "11";
        }
        protected BioMetric(Parcel data) {
            ethanol = data.readString();
            carbon = data.readString();
            voc = data.readString();
        }
        /**
         * Reads from the "value" object of the "bio_metric" group. A JSONException is caught here,
         * so a bad key leaves that field and the later ones null without stopping the outer
         * constructor.
         */
        public BioMetric(JSONObject biometric) {
            try {
                JSONObject json = biometric.getJSONObject("value");
                ethanol = json.getString("ethanol");
                carbon = json.getString("carbon");
                voc = json.getString("voc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        void print() {
            LogUtils.LOGD(TAG, "ethanol: "+ethanol);
            LogUtils.LOGD(TAG, "carbon: "+carbon);
            LogUtils.LOGD(TAG, "voc: "+voc);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order ethanol, carbon, voc must match the Parcel constructor above.
            dest.writeString(ethanol);
            dest.writeString(carbon);
            dest.writeString(voc);
        }

        public static final Creator<BioMetric> CREATOR = new Creator<BioMetric>() {
            @Override
            public BioMetric createFromParcel(Parcel in) {
                return new BioMetric(in);
            }

            @Override
            public BioMetric[] newArray(int size) {
                return new BioMetric[size];
            }
        };
    }

    /**
     * Humidity, temperature, air pressure and air quality readings, stored as text.
     */
    static class Environment implements Parcelable{
        private final String TAG = "Environment";
        private String humidity;
        private String temperature;
        private String airPressure;
        private String airQuality;

        /**
         * Fixed sample values, used when the outer object is built without data.
         */
        public Environment() {
            humidity = "58.1";
            temperature = "27";
            airPressure = "670";
            airQuality = "79";
        }
        protected Environment(Parcel data) {
            humidity = data.readString();
            temperature = data.readString();
            airPressure = data.readString();
            airQuality = data.readString();
        }
        /**
         * Reads from the "value" object of the "environment" group. As in the other groups, a
         * failing key is caught here, and it leaves that field and the later ones null.
         */
        public Environment(JSONObject environment) {
            try {
                JSONObject json = environment.getJSONObject("value");
                humidity = json.getString("humidity");
                temperature = json.getString("temperature");
                airPressure = json.getString("air_pressure");
                airQuality = json.getString("air_quality");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        void print() {
            LogUtils.LOGD(TAG, "humidity: "+humidity);
            LogUtils.LOGD(TAG, "temperature: "+temperature);
            LogUtils.LOGD(TAG, "air_pressure: "+airPressure);
            LogUtils.LOGD(TAG, "air_quality: "+airQuality);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor: humidity, temperature, airPressure,
            // airQuality.
            dest.writeString(humidity);
            dest.writeString(temperature);
            dest.writeString(airPressure);
            dest.writeString(airQuality);
        }

        /**
         * Used by the outer class's readParcelable call to rebuild this group.
         */
        public static final Creator<Environment> CREATOR = new Creator<Environment>() {
            @Override
            public Environment createFromParcel(Parcel in) {
                return new Environment(in);
            }

            @Override
            public Environment[] newArray(int size) {
                return new Environment[size];
            }
        };


    }
}

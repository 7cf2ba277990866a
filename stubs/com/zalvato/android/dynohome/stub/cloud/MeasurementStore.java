package com.zalvato.android.dynohome.stub.cloud;

import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Part of the stand-in DynoCloud server: the measurement sessions of each user (sensor, scale and
 * blood pressure), held in memory for one run, each with the record the cloud answers for it.
 * Also scores values against their ranges (see MeasurementRoutes for the rules).
 */
public final class MeasurementStore {

    /** device_type of the measurement queries. */
    static final int DEVICE_SENSOR = 0;
    static final int DEVICE_SCALE = 1;
    static final int DEVICE_BP = 2;

    /** Error code of an item the session had no samples for. */
    static final int ERROR_NOT_MEASURED = 1000;
    /** Error code of a blood pressure item without a calibration (the app looks for "011"). */
    static final int ERROR_NO_CALIBRATION = 1011;

    /** The goal metrics (GoalHistoryEntity) that measurements give values for. */
    static final List<String> GOAL_METRICS = Arrays.asList("systolic", "diastolic", "oral_temp", "spo2",
            "resp_rate", "heart_rate", "weight", "bone", "bmr", "body_water", "body_fat", "bmi", "visceral_fat",
            "muscle_mass");

    /** Items of each group of a sensor record, in the order the cloud lists them. */
    static final String[] VITAL_SIGN_ITEMS = {"oral_temp", "ptt", "pai", "systolic", "diastolic", "map", "str",
            "heart_rate", "hrv_rmssd", "hrv_sdsd", "spo2", "pi", "pvi", "asi", "pr", "resp_rate", "resp_ratio"};
    static final String[] BIO_METRIC_ITEMS = {"air_ethanol", "air_co2", "air_quality"};
    static final String[] ENVIRONMENT_ITEMS = {"air_humidity", "air_temp", "air_pressure", "air_quality"};
    static final String[] SCALE_ITEMS = {"weight", "body_water", "body_fat", "bone", "bmi", "visceral_fat", "bmr",
            "muscle_mass"};
    static final String[] ECG_INTERVALS = {"qrs_intv", "pr_intv", "qt_intv", "qtc_intv", "st_elev"};

    /**
     * Unit and six range boundaries per item: severe low, mild low, normal low, normal high, mild
     * high, severe high. Items without an entry have unit "" and no ranges.
     */
    private static final Map<String, Object[]> RANGES = new HashMap<>();

    static {
        range("heart_rate", "bpm", 40, 50, 60, 100, 110, 130);
        range("pr", "bpm", 40, 50, 60, 100, 110, 130);
        range("systolic", "mmHg", 70, 80, 90, 120, 140, 160);
        range("diastolic", "mmHg", 40, 50, 60, 80, 90, 100);
        range("map", "mmHg", 50, 60, 70, 100, 110, 120);
        range("resp_rate", "rpm", 6, 8, 12, 20, 24, 30);
        range("spo2", "%", 80, 85, 90, 95, 100, 100);
        range("oral_temp", "\u00b0C", 35, 35.5f, 36.3f, 37.2f, 38, 39);
        range("ptt", "ms", 100, 150, 200, 300, 350, 400);
        range("pi", "%", 0.2f, 0.5f, 1, 20, 25, 30);
        range("hrv_rmssd", "ms", 5, 10, 20, 100, 150, 200);
        range("hrv_sdsd", "ms", 5, 10, 20, 100, 150, 200);
        range("bmi", "kg/m2", 16, 17, 18.5f, 25, 30, 35);
        range("body_fat", "%", 5, 8, 10, 25, 30, 35);
        range("body_water", "%", 40, 45, 50, 65, 70, 75);
        range("bone", "kg", 1.5f, 2, 2.5f, 4, 4.5f, 5);
        range("visceral_fat", "", 0, 0, 1, 9, 14, 20);
        range("bmr", "kcal", 800, 1000, 1200, 2500, 3000, 3500);
        range("muscle_mass", "kg", 20, 25, 30, 70, 80, 90);
        range("weight", "kg", 0, 40, 50, 80, 100, 300);
        range("steps", "steps", 0, 0, 0, 0, 0, 30000);
        RANGES.put("qrs_intv", new Object[]{"ms", null});
        RANGES.put("pr_intv", new Object[]{"ms", null});
        RANGES.put("qt_intv", new Object[]{"ms", null});
        RANGES.put("qtc_intv", new Object[]{"ms", null});
        RANGES.put("st_elev", new Object[]{"mV", null});
        RANGES.put("sample_time", new Object[]{"s", null});
    }

    private static void range(String name, String unit, float... standards) {
        RANGES.put(name, new Object[]{unit, standards});
    }

    /** One uploaded or added measurement. */
    static final class Session {
        final String id;
        final String email;
        final int deviceType;
        /** When the upload reached the server (epoch ms). */
        final long receivedAt;
        long startTime;
        long endTime;
        /** Values by item name (systolic, weight, heart_rate, ...), measured ones only. */
        final Map<String, Double> values = new LinkedHashMap<>();
        /** The sensor samples; null for scale and blood pressure sessions. */
        SensorSignals signals;
        /** Reference cuff reading of a calibration session, {systolic, diastolic}; else null. */
        int[] calibration;
        int score;
        String grade;
        MeasurementDataQueryByDay.MeasurementSingleRecord record;

        Session(String email, int deviceType, long receivedAt) {
            this.id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            this.email = email;
            this.deviceType = deviceType;
            this.receivedAt = receivedAt;
        }
    }

    private static final Map<DynoCloudServer, MeasurementStore> STORES = new WeakHashMap<>();

    private final Map<String, List<Session>> sessionsByUser = new HashMap<>();

    private MeasurementStore() {
    }

    /** The store of a server, created on first use. */
    public static MeasurementStore of(DynoCloudServer server) {
        synchronized (STORES) {
            MeasurementStore store = STORES.get(server);
            if (store == null) {
                store = new MeasurementStore();
                STORES.put(server, store);
            }
            return store;
        }
    }

    synchronized void add(Session session) {
        String key = session.email.toLowerCase(Locale.US);
        List<Session> list = sessionsByUser.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessionsByUser.put(key, list);
        }
        list.add(session);
    }

    /** A user's sessions in upload order. */
    synchronized List<Session> sessions(String email) {
        List<Session> list = sessionsByUser.get(email.toLowerCase(Locale.US));
        return list == null ? new ArrayList<Session>() : new ArrayList<>(list);
    }

    /** A session of this user by id, or null. */
    Session byId(String email, String id) {
        for (Session s : sessions(email)) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** A user's sessions of one device type with endTime in [from, to), oldest first. */
    List<Session> between(String email, int deviceType, long from, long to) {
        List<Session> found = new ArrayList<>();
        for (Session s : sessions(email)) {
            if (s.deviceType == deviceType && s.endTime >= from && s.endTime < to) {
                found.add(s);
            }
        }
        Collections.sort(found, new Comparator<Session>() {
            @Override
            public int compare(Session a, Session b) {
                return Long.compare(a.endTime, b.endTime);
            }
        });
        return found;
    }

    /**
     * A user's measured values for the goal history: metric key (systolic, weight, heart_rate,
     * ... as in GoalHistoryEntity) to the measurement's end time (epoch ms) to the value, oldest
     * first. Metrics the user never measured are absent.
     */
    public Map<String, SortedMap<Long, Double>> valuesByMetric(String email) {
        Map<String, SortedMap<Long, Double>> byMetric = new LinkedHashMap<>();
        for (Session s : sessions(email)) {
            for (Map.Entry<String, Double> e : s.values.entrySet()) {
                if (!GOAL_METRICS.contains(e.getKey())) {
                    continue;
                }
                SortedMap<Long, Double> series = byMetric.get(e.getKey());
                if (series == null) {
                    series = new TreeMap<>();
                    byMetric.put(e.getKey(), series);
                }
                series.put(s.endTime, e.getValue());
            }
        }
        return byMetric;
    }

    /** The unit of an item ("" when it has none). */
    static String unit(String name) {
        Object[] range = RANGES.get(name);
        return range == null ? "" : (String) range[0];
    }

    /** The six range boundaries of an item (zeros when it has none). */
    static float[] standards(String name) {
        Object[] range = RANGES.get(name);
        return range == null || range[1] == null ? new float[6] : (float[]) range[1];
    }

    /**
     * 0 normal (within normal low..high), 1 mild (within mild low..high), 2 severe; 0 for an item
     * without ranges.
     */
    static int status(float[] s, double value) {
        if (s[5] == 0) {
            return 0;
        }
        if (value >= s[2] && value <= s[3]) {
            return 0;
        }
        if (value >= s[1] && value <= s[4]) {
            return 1;
        }
        return 2;
    }

    /** Where the value lies between the lowest and highest boundary, 0-100. */
    static int percentage(float[] s, double value) {
        if (s[5] <= s[0]) {
            return 0;
        }
        double p = (value - s[0]) / (s[5] - s[0]) * 100;
        return (int) Math.round(Math.max(0, Math.min(100, p)));
    }

    /** Health score: 100 less 10 per mild and 20 per severe status, at least 0. */
    static int score(List<Integer> statuses) {
        int score = 100;
        for (int status : statuses) {
            score -= status == 1 ? 10 : status == 2 ? 20 : 0;
        }
        return Math.max(0, score);
    }

    /** Grade: A from 90, B from 80, C from 70, D from 60, E below. */
    static String grade(int score) {
        return score >= 90 ? "A" : score >= 80 ? "B" : score >= 70 ? "C" : score >= 60 ? "D" : "E";
    }
}

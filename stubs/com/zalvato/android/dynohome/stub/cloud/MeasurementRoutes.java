/*
 * Registers the measurement HTTP routes on the given server, all sharing one MeasurementStore
 * obtained once in register. Upload routes turn a request into a Session: readSession or the
 * manual blood-pressure route picks an analyse method, which fills the session's values and builds
 * its record through header and group, and then the store keeps the session. Read routes look
 * sessions up by id, time window, day or month and return either maps and entities or protobuf
 * bytes encoded as Base64, with the binary waveform gzipped before encoding. The user profile's
 * cal_* entries are the other shared state: analyseSensor writes them from a session with
 * calibration data that has a PTT, before calibration(user) reads them back. That order lets the
 * calibrating session itself, and later sensor sessions, receive blood pressure values.
 */
package com.zalvato.android.dynohome.stub.cloud;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.CalibrationEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudCalibrationResultEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.EcgAnalysisDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.CalendarMonthData;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataQueryByDay;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataWaveForm;
import com.zalvato.android.dynohome.model.network.sensordata.PackageProtos;
import com.zalvato.android.dynohome.model.network.sensordata.ScalePacketSendToServer;
import com.zalvato.android.dynohome.model.network.sensordata.ZalvaTo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

/**
 * Measurement routes of the stand-in cloud (relay host): session upload, manual blood pressure,
 * and everything the app reads back about measurements, worked out from what was uploaded.
 *
 * <p>Uploads: POST /session carries ZalvaTo.SessionData (sensor_type dyno or cuff) or
 * PackageProtos.SessionData (sensor_type scale) bytes. A cuff session's data_packets are
 * CuffPacket, a scale session's are ScalePacket; the last packet is the reading (the app's
 * builders append, so earlier packets repeat earlier readings). A sensor session's data_packets
 * are the payloads the app rebuilt from the sensor's BLE segments (PayloadCombiner). The app does
 * not read them, so their layout is this stand-in's guess: byte 0 is the channel (1 ECG in uV,
 * 2 PPG, 3 respiration, 4 oral temperature in 0.01 degC), then 16-bit little-endian signed
 * samples at 250 Hz; payloads of a channel follow each other. Analysis is immediate: every session
 * is answered with stage 1 (done).
 *
 * <p>Values from the samples (SensorSignals): peaks are the highest sample of each run above 60%
 * of the signal's swing, with a refractory gap (0.3 s ECG/PPG, 1.5 s respiration); heart_rate,
 * pr (pulse rate) and resp_rate are 60 over the mean peak interval; hrv_rmssd/hrv_sdsd from the
 * successive RR differences; pi = PPG (max - min) / |mean| x 100; ptt = mean delay from an R
 * peak to the next PPG peak (within 500 ms); oral_temp = the highest temperature sample; ECG
 * intervals and the PAC/PVC/AFib/SB/VT flags as SensorSignals describes. Blood pressure scales the
 * user's calibration by PTT: systolic = cal_systolic x cal_ptt / ptt, diastolic likewise, map =
 * diastolic + (systolic - diastolic) / 3. A session with cal_data is a calibration: its reference
 * systolic/diastolic, PTT and heart rate become the user's cal_* profile values. Items the samples
 * cannot give (spo2, pvi, asi, pai, str, resp_ratio, air items) carry error code 1000; blood
 * pressure without a calibration carries 1011.
 *
 * <p>Each item gets a status from fixed ranges (MeasurementStore: 0 normal, 1 mild, 2 severe), its
 * six range boundaries and its place within them (percentage). Health score = 100 less 10 per
 * mild and 20 per severe item among the measured ones (0 when nothing was measured); grade A from
 * 90, B from 80, C from 70, D from 60, else E; health reward = the score. A month's day carries
 * the mean score of that day's records and its grade. Dates without a zone are read and written in
 * the server's default time zone (the app's SimpleDateFormat does the same).
 */
final class MeasurementRoutes {

    private static final String DAY_FORMAT = "yyyy-MM-dd HH:mmZ";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ssZ";
    private static final String HISTORY_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private MeasurementRoutes() {
    }

    static void register(DynoCloudServer server) {
        final MeasurementStore store = MeasurementStore.of(server);

        server.route("POST", "session", true, request -> {
            MeasurementStore.Session session;
            try {
                session = readSession(request.body(), request.user());
            } catch (InvalidProtocolBufferException e) {
                return Response.fail(400, 1, "Invalid session data");
            }
            if (session == null) {
                return Response.fail(400, 1, "Invalid session data");
            }
            store.add(session);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("session_id", session.id);
            return Response.ok(data);
        });

        server.route("POST", "measurement/addBPSession", true, request -> {
            int systolic = request.json().has("systolic") ? request.json().get("systolic").getAsInt() : 0;
            int diastolic = request.json().has("diastolic") ? request.json().get("diastolic").getAsInt() : 0;
            int heartRate = request.json().has("heart_rate") ? request.json().get("heart_rate").getAsInt() : 0;
            long now = System.currentTimeMillis();
            MeasurementStore.Session session = new MeasurementStore.Session(request.user().email(),
                    MeasurementStore.DEVICE_BP, now);
            session.startTime = now;
            session.endTime = now;
            analyseBloodPressure(session, systolic, diastolic, heartRate);
            store.add(session);
            return Response.ok(new LinkedHashMap<String, Object>());
        });

        server.route("GET", "measurement/dyno", true, request -> {
            String email = request.user().email();
            if ("id".equals(request.query("method"))) {
                MeasurementStore.Session session = store.byId(email, request.query("session_id"));
                if (session == null) {
                    return Response.noData();
                }
                return Response.ok(base64(dynoSingle(session).toByteArray()));
            }
            Date start = parse(TIME_FORMAT, request.query("start_date"));
            Date end = parse(TIME_FORMAT, request.query("end_date"));
            if (start == null || end == null) {
                return Response.fail(400, 1, "Invalid date");
            }
            List<MeasurementStore.Session> found = new ArrayList<>();
            for (MeasurementStore.Session s : store.sessions(email)) {
                if (s.deviceType == MeasurementStore.DEVICE_SENSOR && s.receivedAt >= start.getTime()
                        && s.receivedAt < end.getTime() + 1000) {
                    found.add(s);
                }
            }
            if (found.isEmpty()) {
                return Response.noData();
            }
            Collections.reverse(found);
            int limit = intQuery(request, "limit", found.size());
            MeasurementDataReadFromServer.MeasurementDynoMultiple.Builder multiple =
                    MeasurementDataReadFromServer.MeasurementDynoMultiple.newBuilder();
            for (int i = 0; i < found.size() && i < limit; i++) {
                multiple.addArrDyno(dynoSingle(found.get(i)));
            }
            return Response.ok(base64(multiple.build().toByteArray()));
        });

        server.route("GET", "measurement/day", true, request -> {
            Date day = parse(DAY_FORMAT, request.query("search_date"));
            if (day == null) {
                return Response.fail(400, 1, "Invalid search_date");
            }
            List<MeasurementStore.Session> found = store.between(request.user().email(),
                    intQuery(request, "device_type", 0), day.getTime(), day.getTime() + DAY_MS);
            if (found.isEmpty()) {
                return Response.noData();
            }
            int limit = intQuery(request, "limit", found.size());
            MeasurementDataQueryByDay.MeasurementDay.Builder measurementDay =
                    MeasurementDataQueryByDay.MeasurementDay.newBuilder();
            for (int i = 0; i < found.size() && i < limit; i++) {
                measurementDay.addArrRec(found.get(i).record);
            }
            return Response.ok(base64(measurementDay.build().toByteArray()));
        });

        server.route("GET", "measurement/month", true, request -> {
            Date month = parse("yyyy-MM", request.query("month"));
            if (month == null) {
                return Response.fail(400, 1, "Invalid month");
            }
            int deviceType = intQuery(request, "device_type", 0);
            Calendar day = Calendar.getInstance();
            day.setTime(month);
            int thisMonth = day.get(Calendar.MONTH);
            CalendarMonthData.CalendarMonth.Builder calendarMonth = CalendarMonthData.CalendarMonth.newBuilder();
            while (day.get(Calendar.MONTH) == thisMonth) {
                long from = day.getTimeInMillis();
                day.add(Calendar.DAY_OF_MONTH, 1);
                List<MeasurementStore.Session> found = store.between(request.user().email(), deviceType, from,
                        day.getTimeInMillis());
                if (!found.isEmpty()) {
                    int sum = 0;
                    for (MeasurementStore.Session s : found) {
                        sum += s.score;
                    }
                    int score = Math.round(sum / (float) found.size());
                    calendarMonth.addDay(CalendarMonthData.DayRecord.newBuilder()
                            .setDate(from).setHealthScore(score).setHealthGrade(MeasurementStore.grade(score)));
                }
            }
            return Response.ok(base64(calendarMonth.build().toByteArray()));
        });

        server.route("GET", "measurement/waveform", true, request -> {
            MeasurementStore.Session session = store.byId(request.user().email(), request.query("session_id"));
            if (session == null || session.signals == null) {
                return Response.noData();
            }
            String key = request.query("key") == null ? "" : request.query("key");
            if ("json".equals(request.query("mode"))) {
                int[] samples = samples(session.signals, key.split(",")[0].trim());
                if (samples == null || samples.length == 0) {
                    return Response.noData();
                }
                List<Double> values = new ArrayList<>();
                for (int v : samples) {
                    values.add((double) v);
                }
                Map<String, Object> basicInfo = new LinkedHashMap<>();
                basicInfo.put("value", values);
                Map<String, Object> member = new LinkedHashMap<>();
                member.put("name", key.split(",")[0].trim());
                member.put("basic_info", Collections.singletonList(basicInfo));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("session_id", session.id);
                data.put("start_time", session.startTime);
                data.put("end_time", session.endTime);
                data.put("field_member", Collections.singletonList(member));
                return Response.ok(data);
            }
            return Response.ok(base64(gzip(waveform(session, key.split(",")).toByteArray())));
        });

        server.route("GET", "measurement/waveform/ecg", true, request -> {
            MeasurementStore.Session session = store.byId(request.user().email(), request.query("session_id"));
            if (session == null || session.signals == null || !session.signals.hasEcg()) {
                return Response.noData();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (String name : new String[]{"qrs_intv", "pr_intv", "qt_intv", "qtc_intv", "st_elev", "sample_time"}) {
                Double value = session.signals.value(name);
                data.put(name, value == null ? 0.0 : value);
                data.put(name + "_unit", MeasurementStore.unit(name));
            }
            data.put("pac_flag", session.signals.pacFlag);
            data.put("pvc_flag", session.signals.pvcFlag);
            return Response.ok(data);
        });

        server.route("POST", "session/ecgAnalysis", true, request -> {
            String id = request.json().has("session_id") ? request.json().get("session_id").getAsString() : null;
            MeasurementStore.Session session = store.byId(request.user().email(), id);
            if (session == null || session.signals == null || !session.signals.hasEcg()) {
                return Response.noData();
            }
            EcgAnalysisDataEntity data = new EcgAnalysisDataEntity();
            data.setAfib_flag(session.signals.afibFlag);
            data.setAfib_status(session.signals.afibFlag ? 1 : 0);
            data.setPac_flag(session.signals.pacFlag);
            data.setPvc_flag(session.signals.pvcFlag);
            data.setVt_flag(session.signals.vtFlag);
            data.setSb_flag(session.signals.sbFlag);
            return Response.ok(data);
        });

        server.route("GET", "adore/byID", true, request -> {
            MeasurementStore.Session session = store.byId(request.user().email(), request.query("session_id"));
            if (session == null || session.deviceType != MeasurementStore.DEVICE_SCALE) {
                return Response.noData();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (MeasurementDataQueryByDay.Detail d : session.record.getScale().getFieldMemberList()) {
                data.put(d.getName(), d.getValue());
                data.put(d.getName() + "_status", d.getStatus());
                data.put(d.getName() + "_unit", d.getUnit());
            }
            data.put("scale_health_score", session.score);
            data.put("scale_health_grade", session.grade);
            data.put("scale_health_reward", session.score);
            data.put("status", session.record.getScale().getStatus());
            data.put("sensor_session_id", session.id);
            data.put("created_by", session.email);
            data.put("created_date", utc(session.receivedAt));
            data.put("updated_by", session.email);
            data.put("updated_date", utc(session.receivedAt));
            return Response.ok(data);
        });

        server.route("GET", "measurement/history", true, request -> {
            Date start = parse(HISTORY_FORMAT, request.query("start_date"));
            Date end = parse(HISTORY_FORMAT, request.query("end_date"));
            String type = request.query("type");
            int deviceType = "cuff".equals(type) ? MeasurementStore.DEVICE_BP
                    : "adore".equals(type) ? MeasurementStore.DEVICE_SCALE : -1;
            if (start == null || end == null || deviceType < 0) {
                return Response.fail(400, 1, "Invalid history query");
            }
            List<Map<String, Object>> history = new ArrayList<>();
            for (MeasurementStore.Session s : store.between(request.user().email(), deviceType, start.getTime(),
                    end.getTime() + 1)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("date", format(HISTORY_FORMAT, s.endTime));
                entry.put("health_score", s.score);
                entry.put("health_grade", s.grade);
                for (Map.Entry<String, Double> e : s.values.entrySet()) {
                    entry.put(e.getKey(), e.getValue());
                }
                history.add(entry);
            }
            return Response.ok(history);
        });

        // GET /calibration (the user's latest calibration) and GET calibration?session_id (the
        // result of one calibration session) share the path.
        server.route("GET", "calibration", true, request -> {
            String email = request.user().email();
            String id = request.query("session_id");
            if (id == null) {
                MeasurementStore.Session latest = null;
                for (MeasurementStore.Session s : store.sessions(email)) {
                    if (s.calibration != null) {
                        latest = s;
                    }
                }
                if (latest == null) {
                    return Response.noData();
                }
                CalibrationEntity data = new CalibrationEntity();
                data.setCal_systolic(latest.calibration[0]);
                data.setCal_diastolic(latest.calibration[1]);
                data.setCal_ptt((int) Math.round(value(latest.signals, "ptt")));
                data.setCal_heart_rate((int) Math.round(value(latest.signals, "heart_rate")));
                data.setCal_map((float) map(latest.calibration[0], latest.calibration[1]));
                data.setCal_pi((float) value(latest.signals, "pi"));
                data.setCal_pai((float) value(latest.signals, "pai"));
                data.setCal_snr((float) snr(latest.signals));
                data.setCalibrate_date(utc(latest.receivedAt));
                return Response.ok(data);
            }
            MeasurementStore.Session session = store.byId(email, id);
            if (session == null) {
                return Response.noData();
            }
            DynoCloudCalibrationResultEntity data = new DynoCloudCalibrationResultEntity();
            List<String> errors = new ArrayList<>();
            if (session.calibration == null) {
                errors.add(String.valueOf(MeasurementStore.ERROR_NO_CALIBRATION));
            } else {
                data.setCal_systolic(session.calibration[0]);
                data.setCal_diastolic(session.calibration[1]);
                data.setCal_map(map(session.calibration[0], session.calibration[1]));
                data.setCalibrate_date(utc(session.receivedAt));
                data.setCal_pi(value(session.signals, "pi"));
                data.setCal_snr(snr(session.signals));
                if (session.signals.value("ptt") == null) {
                    errors.add(String.valueOf(MeasurementStore.ERROR_NOT_MEASURED));
                } else {
                    data.setCal_ptt((int) Math.round(session.signals.value("ptt")));
                    data.setCal_heart_rate((int) Math.round(value(session.signals, "heart_rate")));
                }
            }
            data.setError_codes(errors.isEmpty() ? null : errors);
            return Response.ok(data);
        });
    }

    /** Parses an upload and works out its record; null when its sensor type is unknown. */
    static MeasurementStore.Session readSession(byte[] body, Accounts.User user) throws InvalidProtocolBufferException {
        ZalvaTo.SessionData data = ZalvaTo.SessionData.parseFrom(body);
        long now = System.currentTimeMillis();
        switch (data.getSensorType()) {
            case scale: {
                PackageProtos.SessionData scaleData = PackageProtos.SessionData.parseFrom(body);
                if (scaleData.getDataPacketCount() == 0) {
                    return null;
                }
                MeasurementStore.Session session = newSession(user, MeasurementStore.DEVICE_SCALE, now,
                        scaleData.getStartTime(), scaleData.getEndTime());
                analyseScale(session, ScalePacketSendToServer.ScalePacket.parseFrom(
                        scaleData.getDataPacket(scaleData.getDataPacketCount() - 1)));
                return session;
            }
            case cuff: {
                if (data.getDataPacketCount() == 0) {
                    return null;
                }
                ZalvaTo.CuffPacket cuff = ZalvaTo.CuffPacket.parseFrom(data.getDataPacket(data.getDataPacketCount() - 1));
                MeasurementStore.Session session = newSession(user, MeasurementStore.DEVICE_BP, now,
                        data.getStartTime(), data.getEndTime());
                analyseBloodPressure(session, cuff.getSystolic(), cuff.getDiastoic(), cuff.getHeartRate());
                return session;
            }
            case dyno: {
                MeasurementStore.Session session = newSession(user, MeasurementStore.DEVICE_SENSOR, now,
                        data.getStartTime(), data.getEndTime());
                session.signals = SensorSignals.read(data.getDataPacketList());
                if (data.hasCalData()) {
                    session.calibration = new int[]{data.getCalData().getSystolic(), data.getCalData().getDiastolic()};
                }
                analyseSensor(session, user);
                return session;
            }
            default:
                return null;
        }
    }

    private static MeasurementStore.Session newSession(Accounts.User user, int deviceType, long now,
                                                       long startTime, long endTime) {
        MeasurementStore.Session session = new MeasurementStore.Session(user.email(), deviceType, now);
        session.endTime = endTime > 0 ? endTime : now;
        session.startTime = startTime > 0 ? startTime : session.endTime;
        return session;
    }

    /** Sensor record: vital sign, bio metric and environment groups, ECG intervals and samples. */
    private static void analyseSensor(MeasurementStore.Session session, Accounts.User user) {
        SensorSignals signals = session.signals;
        Map<String, Double> values = new LinkedHashMap<>();
        for (String name : MeasurementStore.VITAL_SIGN_ITEMS) {
            if (signals.value(name) != null) {
                values.put(name, signals.value(name));
            }
        }
        Double ptt = signals.value("ptt");
        if (session.calibration != null && ptt != null) {
            synchronized (user) {
                user.profile.put("cal_systolic", String.valueOf(session.calibration[0]));
                user.profile.put("cal_diastolic", String.valueOf(session.calibration[1]));
                user.profile.put("cal_ptt", String.valueOf(Math.round(ptt)));
                if (signals.value("heart_rate") != null) {
                    user.profile.put("cal_heart_rate", String.valueOf(Math.round(signals.value("heart_rate"))));
                }
            }
        }
        double[] cal = calibration(user);
        if (cal != null && ptt != null) {
            double systolic = cal[1] * cal[0] / ptt;
            double diastolic = cal[2] * cal[0] / ptt;
            values.put("systolic", systolic);
            values.put("diastolic", diastolic);
            values.put("map", map(systolic, diastolic));
        }
        int bpError = cal == null ? MeasurementStore.ERROR_NO_CALIBRATION : MeasurementStore.ERROR_NOT_MEASURED;

        List<Integer> statuses = new ArrayList<>();
        MeasurementDataQueryByDay.FieldDetail vitalSign = group(MeasurementStore.VITAL_SIGN_ITEMS, values, null,
                statuses, bpError);
        MeasurementDataQueryByDay.FieldDetail bioMetric = group(MeasurementStore.BIO_METRIC_ITEMS, values, null,
                statuses, bpError);
        MeasurementDataQueryByDay.FieldDetail environment = group(MeasurementStore.ENVIRONMENT_ITEMS, values, null,
                statuses, bpError);
        MeasurementDataQueryByDay.MeasurementSingleRecord.Builder record = header(session, statuses)
                .setVitalSign(vitalSign).setBioMetric(bioMetric).setEnvironment(environment);
        MeasurementDataQueryByDay.Qrs.Builder qrs = MeasurementDataQueryByDay.Qrs.newBuilder();
        for (String name : MeasurementStore.ECG_INTERVALS) {
            Double value = signals.value(name);
            if (value != null) {
                record.addWaveform(MeasurementDataQueryByDay.WaveformDetail.newBuilder()
                        .setName(name).setValue(value).setUnit(MeasurementStore.unit(name)));
            }
        }
        if (signals.hasEcg()) {
            qrs.setQrsIntv(value(signals, "qrs_intv")).setQrsIntvUnit("ms")
                    .setPrIntv(value(signals, "pr_intv")).setPrIntvUnit("ms")
                    .setQtIntv(value(signals, "qt_intv")).setQtIntvUnit("ms")
                    .setQtcIntv(value(signals, "qtc_intv")).setQtcIntvUnit("ms")
                    .setStElev(value(signals, "st_elev")).setStElevUnit("mV");
            record.setQrs(qrs);
            for (int v : signals.ecg) {
                record.addTempEcg(v);
            }
        }
        session.values.putAll(values);
        session.record = record.build();
    }

    /** Scale record: the scale group from the reading. */
    private static void analyseScale(MeasurementStore.Session session, ScalePacketSendToServer.ScalePacket packet) {
        Map<String, Double> values = new LinkedHashMap<>();
        if (packet.hasWeight()) values.put("weight", (double) packet.getWeight());
        if (packet.hasBodyWater()) values.put("body_water", (double) packet.getBodyWater());
        if (packet.hasBodyFat()) values.put("body_fat", (double) packet.getBodyFat());
        if (packet.hasBone()) values.put("bone", (double) packet.getBone());
        if (packet.hasBmi()) values.put("bmi", (double) packet.getBmi());
        if (packet.hasVisceralFat()) values.put("visceral_fat", (double) packet.getVisceralFat());
        if (packet.hasBmr()) values.put("bmr", (double) packet.getBmr());
        if (packet.hasMuscleMass()) values.put("muscle_mass", (double) packet.getMuscleMass());
        // Weight is graded through the BMI ranges: the weights at which this user's BMI would
        // reach each BMI boundary.
        float[] weightStandards = null;
        Double weight = values.get("weight");
        Double bmi = values.get("bmi");
        if (weight != null && bmi != null && bmi > 0) {
            float[] bmiStandards = MeasurementStore.standards("bmi");
            weightStandards = new float[6];
            for (int i = 0; i < 6; i++) {
                weightStandards[i] = (float) (weight / bmi * bmiStandards[i]);
            }
        }
        List<Integer> statuses = new ArrayList<>();
        MeasurementDataQueryByDay.FieldDetail scale = group(MeasurementStore.SCALE_ITEMS, values, weightStandards,
                statuses, MeasurementStore.ERROR_NOT_MEASURED);
        session.values.putAll(values);
        session.record = header(session, statuses).setScale(scale).build();
    }

    /** Blood pressure record: systolic, diastolic and heart rate (0 = not measured). */
    static void analyseBloodPressure(MeasurementStore.Session session, int systolic, int diastolic, int heartRate) {
        Map<String, Double> values = new LinkedHashMap<>();
        if (systolic > 0) values.put("systolic", (double) systolic);
        if (diastolic > 0) values.put("diastolic", (double) diastolic);
        if (heartRate > 0) values.put("heart_rate", (double) heartRate);
        List<Integer> statuses = new ArrayList<>();
        MeasurementDataQueryByDay.FieldDetail vitalSign = group(new String[]{"systolic", "diastolic", "heart_rate"},
                values, null, statuses, MeasurementStore.ERROR_NOT_MEASURED);
        session.values.putAll(values);
        session.record = header(session, statuses).setVitalSign(vitalSign).build();
    }

    /** Stage, id, times, score, grade and reward of a record; sets the session's score and grade. */
    private static MeasurementDataQueryByDay.MeasurementSingleRecord.Builder header(MeasurementStore.Session session,
                                                                                    List<Integer> statuses) {
        session.score = statuses.isEmpty() ? 0 : MeasurementStore.score(statuses);
        session.grade = MeasurementStore.grade(session.score);
        return MeasurementDataQueryByDay.MeasurementSingleRecord.newBuilder()
                .setStage(1)
                .setSessionId(session.id)
                .setStartTime(session.startTime)
                .setEndTime(session.endTime)
                .setHealthScore(session.score)
                .setHealthGrade(session.grade)
                .setHealthReward(session.score);
    }

    /**
     * A group of items: measured ones with value, status, ranges and percentage; the others with
     * the error code (blood pressure items with bpError). The group status is the worst item's.
     */
    private static MeasurementDataQueryByDay.FieldDetail group(String[] names, Map<String, Double> values,
                                                               float[] weightStandards, List<Integer> statuses,
                                                               int bpError) {
        MeasurementDataQueryByDay.FieldDetail.Builder group = MeasurementDataQueryByDay.FieldDetail.newBuilder();
        int worst = 0;
        for (String name : names) {
            float[] standards = "weight".equals(name) && weightStandards != null
                    ? weightStandards : MeasurementStore.standards(name);
            MeasurementDataQueryByDay.Detail.Builder detail = MeasurementDataQueryByDay.Detail.newBuilder()
                    .setName(name).setUnit(MeasurementStore.unit(name));
            for (float s : standards) {
                detail.addStandard(s);
            }
            Double value = values.get(name);
            if (value == null) {
                boolean bp = "systolic".equals(name) || "diastolic".equals(name) || "map".equals(name);
                detail.addArrErrorCode(bp ? bpError : MeasurementStore.ERROR_NOT_MEASURED);
            } else {
                int status = MeasurementStore.status(standards, value);
                detail.setValue(value).setStatus(status)
                        .setPercentage(MeasurementStore.percentage(standards, value));
                statuses.add(status);
                worst = Math.max(worst, status);
            }
            group.addFieldMember(detail);
        }
        return group.setStatus(worst).build();
    }

    /** The user's cal_ptt, cal_systolic, cal_diastolic from the profile; null unless all are positive. */
    private static double[] calibration(Accounts.User user) {
        try {
            double ptt = Double.parseDouble(user.profile("cal_ptt"));
            double systolic = Double.parseDouble(user.profile("cal_systolic"));
            double diastolic = Double.parseDouble(user.profile("cal_diastolic"));
            return ptt > 0 && systolic > 0 && diastolic > 0 ? new double[]{ptt, systolic, diastolic} : null;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /** The record of a session in the by-id/by-time form (the fields they share). */
    static MeasurementDataReadFromServer.MeasurementDynoSingle dynoSingle(MeasurementStore.Session session)
            throws InvalidProtocolBufferException {
        byte[] shared = session.record.toBuilder().clearScale().clearLifeStyle().clearQrs().clearTempEcg()
                .build().toByteArray();
        return MeasurementDataReadFromServer.MeasurementDynoSingle.parseFrom(shared);
    }

    /** The requested waveforms ("ecg", "ppg", "resp") the session has samples for. */
    private static MeasurementDataWaveForm.Waveform waveform(MeasurementStore.Session session, String[] keys) {
        SensorSignals signals = session.signals;
        MeasurementDataWaveForm.Waveform.Builder waveform = MeasurementDataWaveForm.Waveform.newBuilder()
                .setSessionId(session.id).setStartTime(session.startTime).setEndTime(session.endTime);
        for (String raw : keys) {
            String key = raw.trim();
            int[] samples = samples(signals, key);
            if (samples == null || samples.length == 0) {
                continue;
            }
            MeasurementDataWaveForm.WaveformBasic.Builder basic = MeasurementDataWaveForm.WaveformBasic.newBuilder()
                    .setUnit("ecg".equals(key) ? "uV" : "");
            for (int sample : samples) {
                basic.addValue(sample);
            }
            // The mask is what the waveform screens read: pairs of 1-based first and last valid
            // sample; every sample is valid here.
            basic.addMask(1).addMask(samples.length);
            MeasurementDataWaveForm.WaveformInfo.Builder info = MeasurementDataWaveForm.WaveformInfo.newBuilder()
                    .setName(key).addBasicInfo(basic);
            if ("ecg".equals(key)) {
                for (String name : new String[]{"qrs_intv", "pr_intv", "qt_intv", "qtc_intv", "st_elev", "sample_time"}) {
                    if (signals.value(name) != null) {
                        info.addAdditionalInfo(MeasurementDataWaveForm.WaveformDetail.newBuilder()
                                .setName(name).setValue(signals.value(name)).setUnit(MeasurementStore.unit(name)));
                    }
                }
                info.addFlagInfo(MeasurementDataWaveForm.WaveformFlag.newBuilder().setName("pac_flag").setValue(signals.pacFlag));
                info.addFlagInfo(MeasurementDataWaveForm.WaveformFlag.newBuilder().setName("pvc_flag").setValue(signals.pvcFlag));
            }
            waveform.addFieldMember(info);
        }
        return waveform.build();
    }

    private static int[] samples(SensorSignals signals, String key) {
        switch (key) {
            case "ecg":
                return signals.ecg;
            case "ppg":
                return signals.ppg;
            case "resp":
                return signals.resp;
            default:
                return null;
        }
    }

    private static double value(SensorSignals signals, String name) {
        Double value = signals == null ? null : signals.value(name);
        return value == null ? 0 : value;
    }

    private static double map(double systolic, double diastolic) {
        return diastolic + (systolic - diastolic) / 3;
    }

    /** ECG signal-to-noise in dB: the swing over the spread of successive differences. */
    private static double snr(SensorSignals signals) {
        if (signals == null || signals.ecg.length < 3) {
            return 0;
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        double sumSquares = 0;
        for (int i = 0; i < signals.ecg.length; i++) {
            min = Math.min(min, signals.ecg[i]);
            max = Math.max(max, signals.ecg[i]);
            if (i > 0) {
                double d = signals.ecg[i] - signals.ecg[i - 1];
                sumSquares += d * d;
            }
        }
        double noise = Math.sqrt(sumSquares / (signals.ecg.length - 1));
        return noise == 0 || max == min ? 0 : 20 * Math.log10((max - min) / noise);
    }

    private static int intQuery(Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.query(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Parses a date; a "+hhmm" zone that arrived unescaped (decoded to a space) is accepted too.
     * Null when absent or not in the pattern.
     */
    static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            int space = text.trim().lastIndexOf(' ');
            if (pattern.endsWith("Z") && space > 10) {
                try {
                    String t = text.trim();
                    return format.parse(t.substring(0, space) + "+" + t.substring(space + 1));
                } catch (ParseException ignored) {
                    return null;
                }
            }
            return null;
        }
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static String utc(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(bytes);
        }
        return out.toByteArray();
    }
}

package com.zalvato.android.dynohome.stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Goal routes of the stand-in cloud (relay host): the user's goals per metric (/goal,
 * /goal/update) and, per metric, the measured values with their units and reference ranges
 * (/goal/history). The values are the user's measurements (MeasurementStore) and any recorded
 * through Accounts.User.recordValue (e.g. steps, which no upload carries).
 */
final class GoalRoutes {

    /** The metrics a goal can be set for; their units and ranges are MeasurementStore's. */
    static final List<String> METRICS = Arrays.asList("systolic", "diastolic", "oral_temp", "spo2",
            "resp_rate", "heart_rate", "steps", "weight", "bone", "bmr", "body_water", "body_fat", "bmi",
            "visceral_fat", "muscle_mass");

    /** A user's goal for one metric. */
    static final class Goal {
        final float lowerBound;
        final float upperBound;
        final boolean isUp;

        Goal(float lowerBound, float upperBound, boolean isUp) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.isUp = isUp;
        }
    }

    /** One measured value of a metric at an instant (epoch ms). */
    static final class Value {
        final long time;
        final float value;

        Value(long time, float value) {
            this.time = time;
            this.value = value;
        }
    }

    private GoalRoutes() {
    }

    static void register(DynoCloudServer server) {
        server.route("GET", "goal", true, request -> {
            Accounts.User user = request.user();
            JsonObject data = new JsonObject();
            synchronized (user) {
                for (Map.Entry<String, Goal> e : user.goals.entrySet()) {
                    JsonObject goal = new JsonObject();
                    goal.addProperty("upper_bound", e.getValue().upperBound);
                    goal.addProperty("lower_bound", e.getValue().lowerBound);
                    goal.addProperty("is_up", e.getValue().isUp);
                    data.add(e.getKey(), goal);
                }
            }
            return Response.ok(data);
        });

        server.route("POST", "goal/update", true, request -> {
            String name = request.jsonString("name");
            if (name == null || !METRICS.contains(name)) {
                return Response.fail(400, 1, "\"name\" must be one of " + METRICS);
            }
            float lower = request.json().get("lower_bound").getAsFloat();
            float upper = request.json().get("upper_bound").getAsFloat();
            if (lower > upper) {
                return Response.fail(400, 1, "\"lower_bound\" must not exceed \"upper_bound\"");
            }
            boolean isUp = request.json().has("is_up") && request.json().get("is_up").getAsBoolean();
            Accounts.User user = request.user();
            synchronized (user) {
                user.goals.put(name, new Goal(lower, upper, isUp));
            }
            return Response.ok(new JsonObject());
        });

        // Per metric with values, newest first: the user's measurements plus values recorded
        // through Accounts.User.recordValue. Metrics without values are left out.
        final MeasurementStore measurements = MeasurementStore.of(server);
        server.route("GET", "goal/history", true, request -> {
            Accounts.User user = request.user();
            Map<String, List<Value>> byMetric = new LinkedHashMap<>();
            for (Map.Entry<String, SortedMap<Long, Double>> e : measurements.valuesByMetric(user.email()).entrySet()) {
                List<Value> values = new ArrayList<>();
                for (Map.Entry<Long, Double> v : e.getValue().entrySet()) {
                    values.add(new Value(v.getKey(), v.getValue().floatValue()));
                }
                byMetric.put(e.getKey(), values);
            }
            synchronized (user) {
                for (Map.Entry<String, List<Value>> e : user.goalValues.entrySet()) {
                    List<Value> values = byMetric.get(e.getKey());
                    if (values == null) {
                        values = new ArrayList<>();
                        byMetric.put(e.getKey(), values);
                    }
                    values.addAll(e.getValue());
                }
            }
            JsonObject history = new JsonObject();
            for (Map.Entry<String, List<Value>> e : byMetric.entrySet()) {
                List<Value> values = e.getValue();
                if (values.isEmpty()) {
                    continue;
                }
                Collections.sort(values, (a, b) -> Long.compare(b.time, a.time));
                JsonArray list = new JsonArray();
                for (Value value : values) {
                    JsonObject item = new JsonObject();
                    item.addProperty("date", Accounts.utc(value.time));
                    item.addProperty("value", value.value);
                    list.add(item);
                }
                history.add(e.getKey(), list);
            }
            JsonObject units = new JsonObject();
            JsonObject standards = new JsonObject();
            for (String metric : METRICS) {
                units.addProperty(metric, MeasurementStore.unit(metric));
                JsonArray bounds = new JsonArray();
                for (float bound : MeasurementStore.standards(metric)) {
                    bounds.add(new JsonPrimitive(bound));
                }
                standards.add(metric, bounds);
            }
            JsonObject data = new JsonObject();
            data.add("history", history);
            data.add("units", units);
            data.add("standards", standards);
            return Response.ok(data);
        });
    }
}

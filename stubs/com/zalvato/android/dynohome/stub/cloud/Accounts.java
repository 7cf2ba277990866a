package com.zalvato.android.dynohome.stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The stand-in cloud's user store: accounts with their profile, addresses, risk factors,
 * favourites, devices, goals and to-do programs, plus the access and refresh tokens issued at
 * login. Everything is held in memory for one run.
 */
public final class Accounts {

    /** How long an access token lives. */
    static final long ACCESS_TOKEN_LIFETIME_MS = 60L * 60 * 1000;
    /** How long a refresh token lives. */
    static final long REFRESH_TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

    /** The profile keys the user host reads back (DynoCloudLoginDataEntity), with their units. */
    static final String[][] PROFILE_UNITS = {
            {"height", "cm"}, {"weight", "kg"}, {"arm_length", "cm"}, {"step_length", "cm"},
            {"cal_ptt", "ms"}, {"cal_heart_rate", "bpm"}, {"cal_systolic", "mmHg"}, {"cal_diastolic", "mmHg"}};

    /** One account. Its data is changed only while holding the User's monitor. */
    public final class User {
        private final String email;
        private String password;
        /** Profile values under the keys login and userinfo send (cell_number, not cell_phone_number). */
        final Map<String, String> profile = new LinkedHashMap<>();
        boolean emailConfirmed;
        int confirmMailsSent;
        int resetMailsSent;
        final List<Integer> risk = new ArrayList<>();
        final List<String> favorites = new ArrayList<>();
        /** Addresses in the shape GET /users/addresses answers (line_1, zip_postcode...). */
        final List<JsonObject> addresses = new ArrayList<>();
        /** Paired devices; see DeviceRoutes. */
        final List<DeviceRoutes.Paired> devices = new ArrayList<>();
        /** Last sync date of each linked third-party service (fitbit, ihealth, jawbone, misfit). */
        final Map<String, String> services = new LinkedHashMap<>();
        /** Goal per metric key; see GoalRoutes. */
        final Map<String, GoalRoutes.Goal> goals = new LinkedHashMap<>();
        /** Values recorded per metric for the goal history besides the measurements; see recordValue. */
        final Map<String, List<GoalRoutes.Value>> goalValues = new LinkedHashMap<>();
        /** Enrolled to-do programs; see ToDoRoutes. */
        final List<ToDoRoutes.Program> programs = new ArrayList<>();

        private User(String email, String password) {
            this.email = email;
            this.password = password;
        }

        public String email() {
            return email;
        }

        public synchronized String password() {
            return password;
        }

        synchronized void setPassword(String password) {
            this.password = password;
        }

        /** A profile value under its read-back key (e.g. "first_name", "cell_number"), or null. */
        public synchronized String profile(String key) {
            return profile.get(key);
        }

        /** Whether the account's email address has been confirmed. */
        public synchronized boolean emailConfirmed() {
            return emailConfirmed;
        }

        /** Marks the email address confirmed, as following the link in the confirmation mail does. */
        public synchronized void confirmEmail() {
            emailConfirmed = true;
        }

        /** How many confirmation mails /register and /register/confirm/resend have sent. */
        public synchronized int confirmMailsSent() {
            return confirmMailsSent;
        }

        /** How many password-reset mails /register/reset has sent. */
        public synchronized int resetMailsSent() {
            return resetMailsSent;
        }

        /**
         * Records a value of a goal metric (systolic, diastolic, oral_temp, spo2, resp_rate,
         * heart_rate, steps, weight, bone, bmr, body_water, body_fat, bmi, visceral_fat,
         * muscle_mass) at an instant in epoch ms that came from outside the measurement uploads,
         * such as steps; /goal/history lists them with the measurements.
         */
        public synchronized void recordValue(String metric, long timeMillis, float value) {
            if (!GoalRoutes.METRICS.contains(metric)) {
                throw new IllegalArgumentException("not a goal metric: " + metric);
            }
            List<GoalRoutes.Value> values = goalValues.get(metric);
            if (values == null) {
                values = new ArrayList<>();
                goalValues.put(metric, values);
            }
            values.add(new GoalRoutes.Value(timeMillis, value));
        }

        /**
         * Enrols the user in a to-do program; its id is returned for addTask. duration is in days,
         * as the program details screen shows it; icon, an ARGB colour or null, is the program's
         * icon, served as a solid square of that colour.
         */
        public synchronized String addProgram(String name, String categoryName, String description, int duration, Integer icon) {
            String id = "program-" + (programs.size() + 1);
            programs.add(new ToDoRoutes.Program(id, name, "category-" + categoryName.toLowerCase(java.util.Locale.US).replace(' ', '-'), categoryName,
                    description, duration, icon));
            return id;
        }

        /** Adds a task to a program, due at eventMillis (epoch ms) and lasting minutes; returns its event id. */
        public synchronized String addTask(String programId, String actionPlanName, long eventMillis, int minutes) {
            for (ToDoRoutes.Program program : programs) {
                if (program.id.equals(programId)) {
                    String eventId = programId + "-event-" + (program.tasks.size() + 1);
                    program.tasks.add(new ToDoRoutes.Task(eventId, actionPlanName, eventMillis, minutes));
                    return eventId;
                }
            }
            throw new IllegalArgumentException("no program " + programId);
        }

        /** Links a third-party service (fitbit, ihealth, jawbone, misfit), as its sign-up does. */
        public synchronized void linkService(String service, String lastSyncDate) {
            services.put(service, lastSyncDate);
        }

        /** Share of the profile fields that are filled in, 0-100, as profile_percent(age). */
        synchronized String profilePercentage() {
            String[] keys = {"first_name", "last_name", "gender", "birthday", "height", "weight", "title", "race",
                    "cell_number", "home_number", "office_number", "arm_length", "step_length", "image"};
            int filled = 0;
            for (String key : keys) {
                String value = profile.get(key);
                if (value != null && !value.isEmpty()) {
                    filled++;
                }
            }
            if (!addresses.isEmpty()) {
                filled++;
            }
            return String.valueOf(filled * 100 / (keys.length + 1));
        }

        /** The user in the DynoCloudLoginDataEntity shape (no tokens; login adds them). */
        synchronized JsonObject toLoginData() {
            JsonObject data = new JsonObject();
            for (Map.Entry<String, String> e : profile.entrySet()) {
                data.addProperty(e.getKey(), e.getValue());
            }
            for (String[] unit : PROFILE_UNITS) {
                data.addProperty(unit[0] + "_unit", unit[1]);
            }
            data.addProperty("profile_percent", profilePercentage());
            data.addProperty("user_type", "user");
            JsonArray roles = new JsonArray();
            roles.add(new com.google.gson.JsonPrimitive("user"));
            data.add("user_roles", roles);
            JsonArray riskFactor = new JsonArray();
            for (Integer id : risk) {
                riskFactor.add(new com.google.gson.JsonPrimitive(String.valueOf(id)));
            }
            data.add("risk_factor", riskFactor);
            data.addProperty("email_confirmed", emailConfirmed);
            JsonArray favoriteList = new JsonArray();
            for (String id : favorites) {
                favoriteList.add(new com.google.gson.JsonPrimitive(id));
            }
            data.add("favorite_list", favoriteList);
            return data;
        }
    }

    /** Issued tokens; the expiries are instants in milliseconds. */
    private static final class Tokens {
        final User user;
        final String accessToken;
        long accessExpires;
        final String refreshToken;
        long refreshExpires;

        Tokens(User user, String accessToken, long accessExpires, String refreshToken, long refreshExpires) {
            this.user = user;
            this.accessToken = accessToken;
            this.accessExpires = accessExpires;
            this.refreshToken = refreshToken;
            this.refreshExpires = refreshExpires;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("access_token", accessToken);
            json.addProperty("access_token_expires_in", utc(accessExpires));
            json.addProperty("refresh_token", refreshToken);
            json.addProperty("refresh_token_expires_in", utc(refreshExpires));
            return json;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Tokens> byAccess = new LinkedHashMap<>();
    private final Map<String, Tokens> byRefresh = new LinkedHashMap<>();

    /**
     * Creates an account as /register does; null when the email is taken. Emails are compared
     * without regard to case.
     */
    public synchronized User add(String email, String password, String firstName, String lastName,
                                 String gender, String height, String weight, String birthday) {
        String key = email.toLowerCase(Locale.US);
        if (users.containsKey(key)) {
            return null;
        }
        User user = new User(email, password);
        user.profile.put("first_name", firstName);
        user.profile.put("last_name", lastName);
        user.profile.put("gender", gender);
        user.profile.put("height", height);
        user.profile.put("weight", weight);
        user.profile.put("birthday", birthday);
        users.put(key, user);
        return user;
    }

    /** The account with this email (any case), or null. */
    public synchronized User byEmail(String email) {
        return email == null ? null : users.get(email.toLowerCase(Locale.US));
    }

    /** The user of an access token that is known and not expired, or null. */
    synchronized User byAccessToken(String accessToken) {
        Tokens tokens = accessToken == null ? null : byAccess.get(accessToken);
        if (tokens == null || tokens.accessExpires <= System.currentTimeMillis()) {
            return null;
        }
        return tokens.user;
    }

    /** Issues a new access and refresh token pair for a login; the "tokens" object login answers. */
    synchronized JsonObject issueTokens(User user) {
        long now = System.currentTimeMillis();
        Tokens tokens = new Tokens(user, newToken(), now + ACCESS_TOKEN_LIFETIME_MS,
                newToken(), now + REFRESH_TOKEN_LIFETIME_MS);
        byAccess.put(tokens.accessToken, tokens);
        byRefresh.put(tokens.refreshToken, tokens);
        return tokens.toJson();
    }

    /**
     * /token: a new access token for a known, unexpired refresh token (the refresh token stays);
     * null when the refresh token is unknown or expired. The old access token stops working.
     */
    synchronized JsonObject refresh(String refreshToken) {
        Tokens old = refreshToken == null ? null : byRefresh.get(refreshToken);
        long now = System.currentTimeMillis();
        if (old == null || old.refreshExpires <= now) {
            return null;
        }
        byAccess.remove(old.accessToken);
        Tokens tokens = new Tokens(old.user, newToken(), now + ACCESS_TOKEN_LIFETIME_MS,
                old.refreshToken, old.refreshExpires);
        byAccess.put(tokens.accessToken, tokens);
        byRefresh.put(tokens.refreshToken, tokens);
        return tokens.toJson();
    }

    /** Makes every issued access token stale, so the next authorised call gets 401 and refreshes. */
    public synchronized void expireAccessTokens() {
        long past = System.currentTimeMillis() - 1000;
        for (Tokens tokens : byAccess.values()) {
            tokens.accessExpires = past;
        }
    }

    /** Makes every issued refresh token (and access token) stale: the app must sign in again. */
    public synchronized void expireRefreshTokens() {
        expireAccessTokens();
        long past = System.currentTimeMillis() - 1000;
        for (Tokens tokens : byRefresh.values()) {
            tokens.refreshExpires = past;
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** An instant in the format DateFormatUtils.getUTCDate parses: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
    static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}

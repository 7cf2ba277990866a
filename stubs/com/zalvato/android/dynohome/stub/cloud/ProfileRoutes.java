package com.zalvato.android.dynohome.stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Profile routes of the stand-in cloud (user host): user info, profile updates, addresses, risk
 * factors, favourites and the server clock.
 */
final class ProfileRoutes {

    /** Keys /users/update and /users/multiUpdate accept, mapped to the keys userinfo reads back. */
    private static final Map<String, String> UPDATE_KEYS = new LinkedHashMap<>();

    static {
        for (String key : new String[]{"first_name", "last_name", "title", "gender", "race", "birthday", "height",
                "weight", "arm_length", "step_length", "cal_ptt", "cal_heart_rate", "cal_systolic", "cal_diastolic",
                "image"}) {
            UPDATE_KEYS.put(key, key);
        }
        UPDATE_KEYS.put("cell_phone_number", "cell_number");
        UPDATE_KEYS.put("home_phone_number", "home_number");
        UPDATE_KEYS.put("office_phone_number", "office_number");
    }

    /** Address keys as sent (add/update params) and as read back (DynoCloudUserAddressEntity). */
    private static final String[][] ADDRESS_KEYS = {
            {"name", "name"}, {"address_type", "address_type"}, {"street_one", "line_1"},
            {"street_two", "line_2"}, {"street_three", "line_3"}, {"city", "city"},
            {"state", "state_province_county"}, {"country", "country"}, {"zip_code", "zip_postcode"}};

    private ProfileRoutes() {
    }

    static void register(DynoCloudServer server) {
        server.route("GET", "users/userinfo", true, request -> Response.ok(request.user().toLoginData()));

        // One key: {"parameter":key, key:value}.
        server.route("POST", "users/update", true, request -> {
            String key = request.jsonString("parameter");
            if (key == null || !request.json().has(key)) {
                return Response.fail(400, 1, "\"parameter\" is required");
            }
            Map<String, String> values = new LinkedHashMap<>();
            values.put(key, request.jsonString(key));
            return update(request.user(), values);
        });

        server.route("POST", "users/multiUpdate", true, request -> {
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : request.json().entrySet()) {
                values.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
            return update(request.user(), values);
        });

        server.route("GET", "users/addresses", true, request -> {
            Accounts.User user = request.user();
            JsonArray list = new JsonArray();
            synchronized (user) {
                for (JsonObject address : user.addresses) {
                    list.add(address);
                }
            }
            return Response.ok(list);
        });

        // With address_id: changes that address; without: adds one.
        server.route("POST", "users/updateAddress", true, request -> {
            Accounts.User user = request.user();
            String id = request.jsonString("address_id");
            synchronized (user) {
                JsonObject address;
                if (id == null) {
                    address = new JsonObject();
                    address.addProperty("address_id", UUID.randomUUID().toString());
                    user.addresses.add(address);
                } else {
                    address = findAddress(user, id);
                    if (address == null) {
                        return Response.fail(400, 1, "No address existed.");
                    }
                }
                for (String[] key : ADDRESS_KEYS) {
                    address.addProperty(key[1], request.jsonString(key[0]));
                }
                // Types are sent in lower case (R.array.address_type_server) and read back in
                // upper case (R.array.address_type_fromserver).
                String type = request.jsonString("address_type");
                address.addProperty("address_type", type == null ? null : type.toUpperCase(Locale.US));
            }
            return profilePercentage(user);
        });

        server.route("POST", "users/removeAddress", true, request -> {
            Accounts.User user = request.user();
            synchronized (user) {
                JsonObject address = findAddress(user, request.jsonString("address_id"));
                if (address == null) {
                    return Response.fail(400, 1, "No address existed.");
                }
                user.addresses.remove(address);
            }
            return profilePercentage(user);
        });

        // "risk" is a comma-separated list of risk factor ids, e.g. "1,4".
        server.route("POST", "users/saverisk", true, request -> {
            String risk = request.jsonString("risk");
            List<Integer> ids = new ArrayList<>();
            if (risk == null) {
                return Response.fail(400, 1, "\"risk\" is required");
            }
            for (String part : risk.split(",")) {
                if (part.trim().isEmpty()) {
                    continue;
                }
                try {
                    ids.add(Integer.valueOf(part.trim()));
                } catch (NumberFormatException e) {
                    return Response.fail(400, 1, "\"risk\" must be a list of numbers");
                }
            }
            Accounts.User user = request.user();
            synchronized (user) {
                user.risk.clear();
                user.risk.addAll(ids);
            }
            return Response.ok(new JsonObject());
        });

        server.route("GET", "users/getrisk", true, request -> {
            Accounts.User user = request.user();
            JsonArray ids = new JsonArray();
            synchronized (user) {
                for (Integer id : user.risk) {
                    ids.add(new JsonPrimitive(id));
                }
            }
            JsonObject data = new JsonObject();
            data.add("risk_factor", ids);
            return Response.ok(data);
        });

        // The whole list of favourite result names replaces the stored one.
        server.route("POST", "users/updateFavoriteList", true, request -> {
            JsonElement list = request.json().get("favorite_list");
            if (list == null || !list.isJsonArray()) {
                return Response.fail(400, 1, "\"favorite_list\" must be an array");
            }
            Accounts.User user = request.user();
            synchronized (user) {
                user.favorites.clear();
                for (JsonElement name : list.getAsJsonArray()) {
                    user.favorites.add(name.getAsString());
                }
            }
            return Response.ok(new JsonObject());
        });

        // The server clock in epoch milliseconds, as a string.
        server.route("GET", "users/time", true, request -> Response.ok(String.valueOf(System.currentTimeMillis())));
    }

    private static Response update(Accounts.User user, Map<String, String> values) {
        for (String key : values.keySet()) {
            if (!UPDATE_KEYS.containsKey(key)) {
                return Response.fail(400, 1, "\"" + key + "\" is not allowed");
            }
        }
        synchronized (user) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                user.profile.put(UPDATE_KEYS.get(e.getKey()), e.getValue());
            }
        }
        return profilePercentage(user);
    }

    private static Response profilePercentage(Accounts.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("profile_percentage", user.profilePercentage());
        return Response.ok(data);
    }

    private static JsonObject findAddress(Accounts.User user, String id) {
        for (Iterator<JsonObject> it = user.addresses.iterator(); it.hasNext(); ) {
            JsonObject address = it.next();
            if (address.get("address_id").getAsString().equals(id)) {
                return address;
            }
        }
        return null;
    }
}

package com.zalvato.android.dynohome.stub.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One call as the stand-in cloud server received it: query and form parameters, the raw body,
 * and the user the bearer token belongs to (routes with auth).
 */
public final class Request {

    private final Map<String, String> query;
    private final Map<String, String> form;
    private final byte[] body;
    private final Accounts.User user;
    private JsonObject json;

    Request(String rawQuery, String contentType, byte[] body, Accounts.User user) {
        this.query = parse(rawQuery);
        boolean isForm = contentType != null && contentType.startsWith("application/x-www-form-urlencoded");
        this.form = isForm ? parse(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
        this.body = body;
        this.user = user;
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    /** A field of a form-encoded body, or null. */
    public String form(String name) {
        return form.get(name);
    }

    public byte[] body() {
        return body;
    }

    /** The body parsed as a JSON object (an empty object when the body is empty). */
    public JsonObject json() {
        if (json == null) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            json = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        }
        return json;
    }

    /** A member of the JSON body as a string; null when absent or JSON null. */
    public String jsonString(String name) {
        JsonElement value = json().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The user of the bearer token; null on routes without auth. */
    public Accounts.User user() {
        return user;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(name), decode(value));
        }
        return values;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

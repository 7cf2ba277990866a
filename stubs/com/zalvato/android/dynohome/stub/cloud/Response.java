package com.zalvato.android.dynohome.stub.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * A reply of the stand-in cloud server: an HTTP status and the cloud envelope
 * {"status":{"code":int,"msg":String},"data":...} the app's DynoCloudResponseEntity reads, or
 * an image.
 */
public final class Response {

    private static final Gson GSON = new Gson();

    private final int httpStatus;
    private final String contentType;
    private final byte[] body;

    private Response(int httpStatus, int code, String msg, Object data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        JsonObject envelope = new JsonObject();
        envelope.add("status", status);
        if (data != null) {
            envelope.add("data", GSON.toJsonTree(data));
        }
        this.httpStatus = httpStatus;
        this.contentType = "application/json; charset=utf-8";
        this.body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    private Response(String contentType, byte[] body) {
        this.httpStatus = 200;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with code 0 "OK" and data serialised by Gson (a String becomes a JSON string). */
    public static Response ok(Object data) {
        return new Response(200, 0, "OK", data);
    }

    /** The envelope with no data, the given code and message, under the given HTTP status. */
    public static Response fail(int httpStatus, int code, String msg) {
        return new Response(httpStatus, code, msg, null);
    }

    /** 200 with a PNG image as the whole body, out of the envelope. */
    public static Response png(byte[] image) {
        return new Response("image/png", image);
    }

    /** 200 with code 1 "No data": the app's ERROR_NO_DATA_EXCEPTION. */
    public static Response noData() {
        return fail(200, 1, "No data");
    }

    public int httpStatus() {
        return httpStatus;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }
}

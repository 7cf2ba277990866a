package com.zalvato.android.dynohome.stub.cloud;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/**
 * Account routes of the stand-in cloud: /register, /login, /token (auth host), password reset and
 * change, and email confirmation. Error replies carry the exact messages the app matches.
 */
final class AccountRoutes {

    static final String MSG_NO_EMAIL = "No email existed.";
    static final String MSG_WRONG_PASSWORD = "Wrong email and password combination.";
    static final String MSG_EMAIL_EXISTS = "the email already exist.";
    static final String MSG_INVALID_REFRESH_TOKEN = "invalid_grant, Invalid refresh token";

    /**
     * The password rule the registration screen states (RegisterPrimaryFragment.isPasswordInvalid):
     * at least 8 characters with an upper-case letter, a lower-case letter and one of $@^()+=<>!%*?&.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*[$@^()+=<>!%*?&]).{8,}$");

    private AccountRoutes() {
    }

    static void register(DynoCloudServer server) {
        final Accounts accounts = server.accounts();

        server.route("POST", "register", false, request -> {
            String email = request.form("email");
            String password = request.form("password");
            for (String field : new String[]{"email", "password", "first_name", "last_name"}) {
                String value = request.form(field);
                if (value == null || value.trim().isEmpty()) {
                    return Response.fail(422, 1, "\"" + field + "\" is required");
                }
            }
            if (!PASSWORD.matcher(password).matches()) {
                return Response.fail(422, 1, "\"password\" fails to match the required pattern");
            }
            Accounts.User user = accounts.add(email.trim(), password, request.form("first_name"),
                    request.form("last_name"), request.form("gender"), request.form("height"),
                    request.form("weight"), request.form("birthday"));
            if (user == null) {
                return Response.fail(400, 1, MSG_EMAIL_EXISTS);
            }
            synchronized (user) {
                user.confirmMailsSent++;
            }
            return Response.ok(new JsonObject());
        });

        server.route("POST", "login", false, request -> {
            Accounts.User user = accounts.byEmail(request.form("email"));
            if (user == null) {
                return Response.fail(400, 1, MSG_NO_EMAIL);
            }
            if (!user.password().equals(request.form("password"))) {
                return Response.fail(400, 1, MSG_WRONG_PASSWORD);
            }
            JsonObject data = user.toLoginData();
            data.add("tokens", accounts.issueTokens(user));
            return Response.ok(data);
        });

        server.route("POST", "token", false, request -> {
            if (!"refresh_token".equals(request.form("grant_type"))) {
                return Response.fail(400, 1, "unsupported_grant_type");
            }
            JsonObject tokens = accounts.refresh(request.form("refresh_token"));
            if (tokens == null) {
                return Response.fail(400, 1, MSG_INVALID_REFRESH_TOKEN);
            }
            return Response.ok(tokens);
        });

        // Forgot password: mails a reset link to a registered address.
        server.route("POST", "register/reset", false, request -> {
            Accounts.User user = accounts.byEmail(request.jsonString("email"));
            if (user == null) {
                return Response.fail(400, 1, MSG_NO_EMAIL);
            }
            synchronized (user) {
                user.resetMailsSent++;
            }
            return Response.ok(new JsonObject());
        });

        server.route("POST", "register/confirm/resend", false, request -> {
            Accounts.User user = accounts.byEmail(request.jsonString("email"));
            if (user == null) {
                return Response.fail(400, 1, MSG_NO_EMAIL);
            }
            synchronized (user) {
                user.confirmMailsSent++;
            }
            return Response.ok(new JsonObject());
        });

        server.route("GET", "users/email-confirm", true, request -> {
            JsonObject data = new JsonObject();
            data.addProperty("email_confirmed", request.user().emailConfirmed());
            return Response.ok(data);
        });

        server.route("POST", "users/changePassword", true, request -> {
            Accounts.User user = request.user();
            String newPassword = request.jsonString("newPassword");
            synchronized (user) {
                if (!user.password().equals(request.jsonString("currentPassword"))) {
                    return Response.fail(400, 1, MSG_WRONG_PASSWORD);
                }
                if (newPassword == null || !PASSWORD.matcher(newPassword).matches()) {
                    return Response.fail(422, 1, "\"newPassword\" fails to match the required pattern");
                }
                user.setPassword(newPassword);
            }
            return Response.ok(new JsonObject());
        });
    }
}

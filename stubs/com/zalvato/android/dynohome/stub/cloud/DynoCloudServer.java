package com.zalvato.android.dynohome.stub.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the DynoCloud service (its auth, user and relay hosts), which cannot be reached:
 * a small HTTP server on 127.0.0.1 that answers the calls of model/network/dynocloud in the
 * cloud's envelope. Accounts, tokens, profiles, devices, goals, to-dos and measurements are kept
 * in memory for one run only. start() points the app at it through the system property
 * "dynohome.cloud.url", which DynoCloudApiService reads when it builds its clients.
 */
public final class DynoCloudServer implements Closeable {

    /** The system property DynoCloudApiService reads for its three base URLs. */
    public static final String URL_PROPERTY = "dynohome.cloud.url";

    /** One call's handler. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static final class Binding {
        final boolean needsAuth;
        final Route route;

        Binding(boolean needsAuth, Route route) {
            this.needsAuth = needsAuth;
            this.route = route;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Binding> routes = new ConcurrentHashMap<>();
    private final Accounts accounts = new Accounts();
    private final Sensors sensors = new Sensors();

    private DynoCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    /**
     * Binds 127.0.0.1 on a free port, registers every route group, starts, sets the URL property
     * and has DynoCloudApiService rebuild its clients for it.
     */
    public static DynoCloudServer start() {
        DynoCloudServer cloud;
        try {
            cloud = new DynoCloudServer();
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the stand-in cloud server", e);
        }
        AccountRoutes.register(cloud);
        ProfileRoutes.register(cloud);
        DeviceRoutes.register(cloud);
        GoalRoutes.register(cloud);
        ToDoRoutes.register(cloud);
        MeasurementRoutes.register(cloud);
        cloud.server.start();
        System.setProperty(URL_PROPERTY, cloud.url());
        // The app keeps its clients once built; rebuilding them here points them at this server
        // even when an earlier server of the same process had been used.
        DynoCloudApiService.updateHttpTimeout();
        return cloud;
    }

    /** The base URL, ending with "/" as Retrofit needs. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
        if (url().equals(System.getProperty(URL_PROPERTY))) {
            System.clearProperty(URL_PROPERTY);
        }
    }

    /** The user store. */
    public Accounts accounts() {
        return accounts;
    }

    /** The sensor catalogue (hardware records and the firmware release). */
    public Sensors sensors() {
        return sensors;
    }

    /** Adds a handler for method + path ("/x" and "x" are the same path). */
    public void route(String method, String path, boolean needsAuth, Route route) {
        routes.put(key(method, path), new Binding(needsAuth, route));
    }

    private static String key(String method, String path) {
        return method.toUpperCase() + " " + normalise(path);
    }

    private static String normalise(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (Exception e) {
            response = Response.fail(500, 1, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType());
        byte[] body = response.body();
        exchange.sendResponseHeaders(response.httpStatus(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Response dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = normalise(exchange.getRequestURI().getPath());
        byte[] body = readAll(exchange.getRequestBody());
        Binding binding = routes.get(key(method, path));
        if (binding == null) {
            return Response.fail(404, 1, "Not found: " + method + " /" + path);
        }
        Accounts.User user = null;
        if (binding.needsAuth) {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
            user = accounts.byAccessToken(token);
            if (user == null) {
                return Response.fail(401, 101, "unauthorized");
            }
        }
        Request request = new Request(exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders().getFirst("Content-Type"), body, user);
        return binding.route.handle(request);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

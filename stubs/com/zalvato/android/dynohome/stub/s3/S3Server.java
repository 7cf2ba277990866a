package com.zalvato.android.dynohome.stub.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Amazon S3, which cannot be reached: a small HTTP server on 127.0.0.1 that serves
 * objects by path-style GET /&lt;bucket&gt;/&lt;key&gt; as the AWS SDK's getObject asks for them
 * (Content-Length, and the quoted MD5 as ETag, which the SDK checks the body against). A missing
 * object gets S3's 404 &lt;Error&gt;&lt;Code&gt;NoSuchKey&lt;/Code&gt;... body, which the SDK
 * turns into an AmazonS3Exception. Objects are put by the run itself and kept in memory. start()
 * points AwsDownloader at it through the system property "dynohome.s3.endpoint"; close() clears it.
 */
public final class S3Server implements Closeable {

    /** The system property AwsDownloader reads for its endpoint. */
    public static final String ENDPOINT_PROPERTY = "dynohome.s3.endpoint";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private S3Server() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
    }

    /** Binds 127.0.0.1 on a free port, starts and sets the endpoint property. */
    public static S3Server start() {
        S3Server s3;
        try {
            s3 = new S3Server();
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the stand-in S3 server", e);
        }
        s3.server.start();
        System.setProperty(ENDPOINT_PROPERTY, s3.url());
        return s3;
    }

    /** The endpoint, e.g. "http://127.0.0.1:41234". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stores (or replaces) an object. */
    public void put(String bucket, String key, byte[] bytes) {
        objects.put(bucket + "/" + key, bytes.clone());
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
        if (url().equals(System.getProperty(ENDPOINT_PROPERTY))) {
            System.clearProperty(ENDPOINT_PROPERTY);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // Path-style: the first segment is the bucket, the rest (slashes kept) the key.
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            int slash = path.indexOf('/');
            String bucket = slash < 0 ? path : path.substring(0, slash);
            String key = slash < 0 ? "" : path.substring(slash + 1);

            if (!"GET".equals(exchange.getRequestMethod())) {
                error(exchange, 405, "MethodNotAllowed",
                        "The specified method is not allowed against this resource.", key);
                return;
            }
            byte[] body = objects.get(bucket + "/" + key);
            if (body == null) {
                error(exchange, 404, "NoSuchKey", "The specified key does not exist.", key);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
            exchange.getResponseHeaders().set("x-amz-request-id", requestId());
            send(exchange, 200, body);
        } finally {
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message,
                              String key) throws IOException {
        String requestId = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + message + "</Message><Key>" + escape(key)
                + "</Key><RequestId>" + requestId + "</RequestId><HostId>" + requestId
                + "</HostId></Error>";
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.getResponseHeaders().set("x-amz-request-id", requestId);
        send(exchange, status, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // A fixed length makes the server send Content-Length, which the SDK reads as the size.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

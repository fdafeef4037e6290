/*
 * Blocking and callback-based HTTP helpers built on HttpURLConnection. Every request passes
 * through open, which routes the URL through resolve and applies the timeouts and the token
 * headers. writeBody then sends UTF-8 JSON, and readBody and readAll read the answer. The
 * synchronous methods throw IOException on any non-2xx status, while postJsonWithToken runs the
 * same steps on a shared daemon pool and reports through HttpCallback instead.
 */
package com.priratra.chengziqipao.api.util;

import com.priratra.chengziqipao.api.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP for the app's own servers. The system property "app.server" (e.g.
 * "http://127.0.0.1:8080"), when set, replaces the scheme and host of every URL, so that all the
 * hosts the code names reach one server on this machine.
 */
public class HttpUtil {

    public interface HttpCallback {
        void onSuccess(String body);

        void onError(int httpCode, String error);

        void onFailure(Exception e);
    }

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones; daemon
     * threads never keep the process alive for a pending request.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-util");
        t.setDaemon(true);
        return t;
    });

    /** The URL with its scheme and host replaced by the "app.server" setting, if any. */
    public static String resolve(String url) {
        String server = System.getProperty("app.server");
        // Non-http URLs, null, and an unset or empty setting pass through untouched.
        if (server == null || server.isEmpty() || url == null || !url.startsWith("http")) {
            return url;
        }
        URI uri = URI.create(url);
        // Only the raw path and query survive; the scheme, host, port, user info and fragment of
        // the original are dropped. E.g. a server setting S with a URL whose path is /v1/login and
        // whose query is a=1 gives S/v1/login?a=1.
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return server + rest;
    }

    public static String get(String url) throws IOException {
        return request("GET", url, null, null);
    }

    public static String postJson(String url, String json, String token) throws IOException {
        return request("POST", url, json, token);
    }

    public static byte[] getBytes(String url) throws IOException {
        HttpURLConnection conn = open("GET", url, null);
        // Any 2xx status counts as success, since integer division maps every code from 200 to 299
        // to 2.
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        try (InputStream in = conn.getInputStream()) {
            return readAll(in);
        }
    }

    /** Posts JSON and returns the raw answer (e.g. synthesized audio). */
    public static byte[] postJsonBytes(String url, String json, String token) throws IOException {
        HttpURLConnection conn = open("POST", url, token);
        writeBody(conn, json);
        if (conn.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        try (InputStream in = conn.getInputStream()) {
            return readAll(in);
        }
    }

    /** Posts on a background thread; a non-2xx answer goes to onError, an exception to onFailure. */
    public static void postJsonWithToken(String url, String json, String token, HttpCallback callback) {
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection conn = open("POST", url, token);
                writeBody(conn, json);
                int code = conn.getResponseCode();
                if (code / 100 == 2) {
                    // onSuccess runs inside the try, so an exception it throws is also passed to
                    // onFailure. All three callbacks run on the pool thread, not the caller's.
                    callback.onSuccess(readBody(conn.getInputStream()));
                } else {
                    InputStream err = conn.getErrorStream();
                    // When the server sent no error body, the status line's message is passed
                    // instead.
                    callback.onError(code, err != null ? readBody(err) : conn.getResponseMessage());
                }
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }

    private static String request(String method, String url, String json, String token) throws IOException {
        HttpURLConnection conn = open(method, url, token);
        if (json != null) {
            writeBody(conn, json);
        }
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        return readBody(conn.getInputStream());
    }

    private static HttpURLConnection open(String method, String url, String token) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
        conn.setRequestMethod(method);
        // The ApiConfig values are multiplied by 1000 because these setters take milliseconds.
        conn.setConnectTimeout(ApiConfig.Timeouts.CONNECT_TIMEOUT * 1000);
        conn.setReadTimeout(ApiConfig.Timeouts.READ_TIMEOUT * 1000);
        // A null or empty token adds no headers; otherwise the same token goes into both
        // ApiConfig.Headers.SATOKEN and ApiConfig.Headers.AUTHORIZATION.
        if (token != null && !token.isEmpty()) {
            conn.setRequestProperty(ApiConfig.Headers.SATOKEN, token);
            conn.setRequestProperty(ApiConfig.Headers.AUTHORIZATION, token);
        }
        return conn;
    }

    private static void writeBody(HttpURLConnection conn, String json) throws IOException {
        // Output mode and the content type must be set before getOutputStream, which connects. A
        // null body is sent as zero bytes.
        conn.setDoOutput(true);
        conn.setRequestProperty(ApiConfig.Headers.CONTENT_TYPE, "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        // The stream is closed here whether reading succeeds or fails.
        try (InputStream input = in) {
            return new String(readAll(input), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream and, with a non-empty buffer, never returns 0,
        // so the > 0 test stops exactly at the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

package com.selvania.ez;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvania.ez.user.login.ILoginInteractor;
import com.selvania.ez.user.login.LoginInteractor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

/**
 * What the app tests share: one backend replacement for the whole run with the app pointed at it (ez.server),
 * members made over HTTP, a log-in through the app's own LoginInteractor, and waiting for answers on the main
 * looper.
 */
public final class TestBackend {

    private static BackendServer server;
    private static final AtomicInteger members = new AtomicInteger();

    private TestBackend() {
    }

    /** Starts the replacement once and points the app at it; returns its address. */
    public static synchronized String start() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("ez.server", server.url());
        return server.url();
    }

    /**
     * Points the app at a server that answers every request with this status and body (a failing backend); the
     * next start() points it back at the replacement.
     */
    public static void answering(int status, String body) throws IOException {
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        failing.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        failing.start();
        System.setProperty("ez.server", "http://127.0.0.1:" + failing.getAddress().getPort());
    }

    /** Points the app at a loopback port where nothing listens, so requests fail on the network. */
    public static void unreachable() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("ez.server", "http://127.0.0.1:" + port);
    }

    /** A new member made through signUpMobile; returns its e-mail (the password is "Secret123"). */
    public static String newMember(String first, String last) throws IOException {
        String email = "member" + members.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        post("signUpMobile", "first_name=" + first + "&last_name=" + last + "&email=" + enc(email)
                + "&password=Secret123&confirm_password=Secret123&dob=1990-04-02&MobileNumber=5551234567");
        return email;
    }

    /** Logs in through the app's LoginInteractor, which stores the token and member data as the login screen does. */
    public static void logIn(String email, String password) {
        boolean[] done = new boolean[1];
        new LoginInteractor().onPerformLogin(email, password, new ILoginInteractor.onLoginResult() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                throw new AssertionError("login failed: " + errorMsg);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A form POST to /api/v1/path; returns the body. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + "/api/v1/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Starts a fresh backend replacement for each test and talks to it over HTTP, as the app does. */
abstract class BackendHttp {

    BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A request to /api/v1/path: GET when body is null, else a POST without Content-Type (form, as
     * BaseHttpHelper sends it) or with the given one. Query values go raw (':' '/' '[]'), like the app's.
     */
    JsonObject call(String path, String body, String contentType, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/v1/" + path).openConnection();
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(path + " answered HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    JsonObject get(String path) throws IOException {
        return call(path, null, null, null);
    }

    JsonObject post(String path, String form) throws IOException {
        return call(path, form, null, null);
    }

    static String text(JsonObject answer, String key) {
        return answer.get(key).getAsString();
    }
}

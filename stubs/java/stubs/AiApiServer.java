// Stands in for the OpenAI-style AI API server (chat completions and moderations).
// Small local replacement: a JDK HttpServer on 127.0.0.1 that answers chat requests with a
// sentence built from the last user message and flags moderation input containing a word
// from BLOCKED_WORDS. JSON goes through org.json, as in the app (the Android framework jar
// holds it, so main() runs with that jar on the class path).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class AiApiServer {
    /** Moderation input containing one of these words (whole word, any case) is flagged. */
    private static final Pattern BLOCKED_WORDS =
            Pattern.compile("\\b(kill|hate|violence|bomb|weapon|murder)\\b", Pattern.CASE_INSENSITIVE);

    private final HttpServer mServer;
    private final List<String> mRequestBodies = Collections.synchronizedList(new ArrayList<>());

    private AiApiServer(HttpServer server) {
        this.mServer = server;
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static AiApiServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(
                    InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
            AiApiServer aiApiServer = new AiApiServer(server);
            server.createContext("/", aiApiServer::handle);
            server.start();
            return aiApiServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL ending in "/", the form the app's promptly.api.url setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Bodies of all requests received, in order. */
    public List<String> getRequestBodies() {
        synchronized (mRequestBodies) {
            return new ArrayList<>(mRequestBodies);
        }
    }

    public static void main(String[] args) {
        System.out.println(start().getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = readAll(exchange.getRequestBody());
            mRequestBodies.add(body);
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.equals("/v1/chat/completions")) {
                    respond(exchange, 200, answerChat(new JSONObject(body)).toString());
                } else if (path.equals("/v1/moderations")) {
                    boolean flagged = BLOCKED_WORDS.matcher(new JSONObject(body).getString("input")).find();
                    JSONObject result = new JSONObject().put("flagged", flagged);
                    respond(exchange, 200, new JSONObject().put("results", new JSONArray().put(result)).toString());
                } else {
                    respond(exchange, 404, error("Unknown path " + path));
                }
            } catch (JSONException e) {
                respond(exchange, 400, error("Malformed request body: " + e.getMessage()));
            }
        } finally {
            exchange.close();
        }
    }

    /** Answers about the last user message, so a result traces back to its prompt. */
    private static JSONObject answerChat(JSONObject request) throws JSONException {
        request.getString("model");
        JSONArray messages = request.getJSONArray("messages");
        String prompt = null;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if ("user".equals(message.optString("role"))) {
                prompt = message.getString("content");
            }
        }
        if (prompt == null) {
            throw new JSONException("messages holds no user message");
        }
        String text = "Here is an answer to \"" + prompt + "\": start with the simplest step, "
                + "keep each part short, and check the result before moving on.";
        JSONObject message = new JSONObject().put("role", "assistant").put("content", text);
        JSONObject choice = new JSONObject().put("index", 0).put("message", message);
        return new JSONObject().put("choices", new JSONArray().put(choice));
    }

    private static String error(String message) {
        return "{\"error\":{\"message\":" + JSONObject.quote(message) + "}}";
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}

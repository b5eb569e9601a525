// Stands in for the OpenAI-style AI API server (chat completions and moderations).
// Small local replacement: a JDK HttpServer on 127.0.0.1 that answers chat requests with a
// sentence built from the last user message and flags moderation input containing a word
// from BLOCKED_WORDS. JSON is parsed by the small reader below so that the server needs only
// the JDK (it runs inside Robolectric tests and on its own through main()).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
            boolean chat = path.equals("/v1/chat/completions");
            if (!chat && !path.equals("/v1/moderations")) {
                respond(exchange, 404, error("Unknown path " + path));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, error("Use POST"));
                return;
            }
            Object request;
            try {
                request = new JsonReader(body).readDocument();
            } catch (IllegalArgumentException e) {
                respond(exchange, 400, error("Malformed JSON body: " + e.getMessage()));
                return;
            }
            if (!(request instanceof Map)) {
                respond(exchange, 400, error("The body must be a JSON object"));
                return;
            }
            Map<?, ?> fields = (Map<?, ?>) request;
            if (chat) {
                answerChat(exchange, fields);
            } else if (!(fields.get("input") instanceof String)) {
                respond(exchange, 400, error("Missing field: input"));
            } else {
                boolean flagged = BLOCKED_WORDS.matcher((String) fields.get("input")).find();
                respond(exchange, 200, "{\"results\":[{\"flagged\":" + flagged + "}]}");
            }
        } finally {
            exchange.close();
        }
    }

    /** Answers about the last user message, so a result traces back to its prompt. */
    private void answerChat(HttpExchange exchange, Map<?, ?> fields) throws IOException {
        if (!(fields.get("model") instanceof String)) {
            respond(exchange, 400, error("Missing field: model"));
            return;
        }
        if (!(fields.get("messages") instanceof List)) {
            respond(exchange, 400, error("Missing field: messages"));
            return;
        }
        String prompt = null;
        for (Object message : (List<?>) fields.get("messages")) {
            if (message instanceof Map && "user".equals(((Map<?, ?>) message).get("role"))
                    && ((Map<?, ?>) message).get("content") instanceof String) {
                prompt = (String) ((Map<?, ?>) message).get("content");
            }
        }
        if (prompt == null) {
            respond(exchange, 400, error("messages must contain a user message with content"));
            return;
        }
        String text = "Here is an answer to \"" + prompt + "\": start with the simplest step, "
                + "keep each part short, and check the result before moving on.";
        respond(exchange, 200, "{\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\",\"content\":"
                + quote(text) + "},\"finish_reason\":\"stop\"}]}");
    }

    private static String error(String message) {
        return "{\"error\":{\"message\":" + quote(message) + ",\"type\":\"invalid_request_error\"}}";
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

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    /** Minimal JSON reader: objects to Map, arrays to List, strings, numbers, true/false/null. */
    private static final class JsonReader {
        private final String mText;
        private int mPos;

        JsonReader(String text) {
            this.mText = text;
        }

        Object readDocument() {
            Object value = readValue();
            skipSpace();
            if (mPos != mText.length()) throw fail("unexpected text after the value");
            return value;
        }

        private Object readValue() {
            skipSpace();
            if (mPos >= mText.length()) throw fail("unexpected end");
            char c = mText.charAt(mPos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                mPos++;
                if (!consume('}')) {
                    do {
                        skipSpace();
                        if (mPos >= mText.length() || mText.charAt(mPos) != '"') throw fail("expected a key");
                        String key = readString();
                        if (!consume(':')) throw fail("expected ':'");
                        map.put(key, readValue());
                    } while (consume(','));
                    if (!consume('}')) throw fail("expected '}'");
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                mPos++;
                if (!consume(']')) {
                    do {
                        list.add(readValue());
                    } while (consume(','));
                    if (!consume(']')) throw fail("expected ']'");
                }
                return list;
            }
            if (c == '"') return readString();
            for (String literal : new String[]{"true", "false", "null"}) {
                if (mText.startsWith(literal, mPos)) {
                    mPos += literal.length();
                    return literal.equals("null") ? null : Boolean.valueOf(literal);
                }
            }
            int start = mPos;
            while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) mPos++;
            try {
                return Double.parseDouble(mText.substring(start, mPos));
            } catch (NumberFormatException e) {
                throw fail("unexpected character");
            }
        }

        private String readString() {
            StringBuilder out = new StringBuilder();
            mPos++;  // opening quote
            while (mPos < mText.length()) {
                char c = mText.charAt(mPos++);
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                if (mPos >= mText.length()) break;
                char escape = mText.charAt(mPos++);
                switch (escape) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        if (mPos + 4 > mText.length()) throw fail("bad \\u escape");
                        try {
                            out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
                        } catch (NumberFormatException e) {
                            throw fail("bad \\u escape");
                        }
                        mPos += 4;
                        break;
                    default: out.append(escape);
                }
            }
            throw fail("unterminated string");
        }

        private boolean consume(char expected) {
            skipSpace();
            if (mPos < mText.length() && mText.charAt(mPos) == expected) {
                mPos++;
                return true;
            }
            return false;
        }

        private void skipSpace() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) mPos++;
        }

        private IllegalArgumentException fail(String reason) {
            return new IllegalArgumentException(reason + " at " + mPos);
        }
    }
}

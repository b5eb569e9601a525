package com.calrotor.chatgptpromptify.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the AI API: chat completions for ask requests and moderation for shared prompt ideas.
 * Request bodies are built on the calling thread, the HTTP calls run on one background thread,
 * and every result is posted to the main thread through {@link ApiCallback}.
 */
public class ApiHelper {
    /**
     * System property holding the API base URL, ending in "/". Runs and tests point it at a local
     * server.
     */
    private static final String API_URL_PROPERTY = "promptly.api.url";
    private static final String API_KEY_PROPERTY = "promptly.api.key";
    private static final String DEFAULT_API_URL = "https://api.openai.com/v1/";
    private static final String CHAT_COMPLETIONS_PATH = "chat/completions";
    private static final String MODERATIONS_PATH = "moderations";
    private static final int CONNECT_TIMEOUT_MILLIS = 15000;
    private static final int READ_TIMEOUT_MILLIS = 60000;

    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One daemon thread, so requests run in order and an idle helper never keeps the process
     * alive.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ApiHelper");
        thread.setDaemon(true);
        return thread;
    });

    private ApiCallback apiCallback;
    private FirebaseRemoteConfigRepository remoteConfigRepository;
    private String baseUrl;
    private String apiKey;

    public ApiHelper(Context context) {
        this.mContext = context;
    }

    public void setCallback(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    /**
     * Must run before any request: loads the remote config that names the model and token limit,
     * and reads the API address and optional key.
     */
    public void initGPTApi() {
        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(mContext);
        baseUrl = System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
        apiKey = System.getProperty(API_KEY_PROPERTY);
        DebugLogger.logMessage("AI API base url: " + baseUrl);
    }

    /**
     * Sends the prompt as one user message. The trimmed text of every choice goes to onSuccess;
     * an HTTP error, an I/O error or an unreadable answer goes to onError.
     */
    public void makeGPTRequest(String prompt) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("role", "user");
        message.put("content", prompt);
        JSONArray messages = new JSONArray();
        messages.put(message);

        JSONObject body = new JSONObject();
        body.put("model", remoteConfigRepository.openAiModel());
        body.put("max_tokens", remoteConfigRepository.openAiMaxTokens());
        body.put("messages", messages);
        final String requestBody = body.toString();

        DebugLogger.logMessage("Sending chat completion request");
        executorService.execute(() -> {
            try {
                JSONArray choices = new JSONObject(post(CHAT_COMPLETIONS_PATH, requestBody))
                        .getJSONArray("choices");
                List<String> answers = new ArrayList<>();
                for (int i = 0; i < choices.length(); i++) {
                    answers.add(choices.getJSONObject(i).getJSONObject("message")
                            .getString("content").trim());
                }
                // Callers show the first answer, so an answer without choices counts as an error.
                if (answers.isEmpty()) {
                    throw new JSONException("No choices in the chat completion answer");
                }
                DebugLogger.logMessage("Chat completion received with " + answers.size() + " choice(s)");
                mainHandler.post(() -> apiCallback.onSuccess(answers));
            } catch (IOException | JSONException e) {
                DebugLogger.logMessage("Chat completion failed: " + e);
                mainHandler.post(() -> apiCallback.onError(e.toString()));
            }
        });
    }

    /**
     * Runs the idea through moderation. onPromptValidation gets true when the idea is flagged;
     * any failure goes to onPromptValidationError.
     */
    public void validatePromptIdea(String promptIdea) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("input", promptIdea);
        final String requestBody = body.toString();

        DebugLogger.logMessage("Sending moderation request");
        executorService.execute(() -> {
            try {
                boolean flagged = new JSONObject(post(MODERATIONS_PATH, requestBody))
                        .getJSONArray("results").getJSONObject(0).getBoolean("flagged");
                DebugLogger.logMessage("Moderation result flagged: " + flagged);
                mainHandler.post(() -> apiCallback.onPromptValidation(flagged));
            } catch (IOException | JSONException e) {
                DebugLogger.logMessage("Moderation failed: " + e);
                mainHandler.post(() -> apiCallback.onPromptValidationError(e.toString()));
            }
        });
    }

    /**
     * POSTs a JSON body to base URL + path and returns the answer body. A status outside 2xx is
     * thrown as an IOException carrying the status and error body. Runs on the background thread.
     */
    private String post(String path, String requestBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (apiKey != null && !apiKey.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + apiKey);
            }
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(requestBody.getBytes(StandardCharsets.UTF_8));
            }

            int statusCode = connection.getResponseCode();
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("API error " + statusCode + ": "
                        + readBody(connection.getErrorStream()));
            }
            return readBody(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * getErrorStream gives null when the server sent no body, read here as empty text.
     */
    private static String readBody(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        try (InputStream in = inputStream) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toString(StandardCharsets.UTF_8.name());
        }
    }

    public interface ApiCallback {
        void onSuccess(List<String> responses);
        void onError(String message);
        void onPromptValidation(boolean isValidationFailed);
        void onPromptValidationError(String message);
    }
}

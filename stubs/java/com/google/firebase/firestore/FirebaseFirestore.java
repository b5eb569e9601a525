// Stands in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore).
// Small local replacement: an in-memory document store, one per current Application, that
// starts from the classpath seed file /firestore_seed.json.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static Application sApplication;
    private static FirebaseFirestore sInstance;

    /** collection name -> (document id -> fields) */
    private final Map<String, Map<String, Map<String, Object>>> mCollections = new HashMap<>();

    /**
     * Returns the store of the current Application, creating it from the seed file when the
     * Application has changed (every Robolectric test gets a fresh one).
     */
    public static synchronized FirebaseFirestore getInstance() {
        Application application = ActivityThread.currentApplication();
        if (sInstance == null || sApplication != application) {
            sApplication = application;
            sInstance = new FirebaseFirestore();
            sInstance.loadSeed();
        }
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Replaces the whole document, as Firestore's set() does. */
    synchronized void write(String collection, String id, Map<String, Object> data) {
        Map<String, Map<String, Object>> documents = mCollections.get(collection);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            mCollections.put(collection, documents);
        }
        documents.put(id, copyMap(data));
    }

    /** Copies of every document of a collection, taken now. */
    synchronized List<QueryDocumentSnapshot> snapshotAll(String collection) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        Map<String, Map<String, Object>> documents = mCollections.get(collection);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
                result.add(new QueryDocumentSnapshot(entry.getKey(), copyMap(entry.getValue())));
            }
        }
        return result;
    }

    /**
     * A value as Firestore stores it: whole numbers become Long, the server timestamp sentinel
     * becomes the write time.
     */
    static Object copyValue(Object value) {
        if (value == FieldValue.SERVER_TIMESTAMP) return new Date();
        if (value instanceof Integer) return ((Integer) value).longValue();
        return value;
    }

    static Map<String, Object> copyMap(Map<String, Object> data) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            copy.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    /** Seed layout: {"collection": {"documentId": {"field": value, ...}, ...}, ...} */
    private void loadSeed() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("/firestore_seed.json")) {
            if (in == null) return;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            JSONObject seed = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> collections = seed.keys(); collections.hasNext(); ) {
                String collection = collections.next();
                JSONObject documents = seed.getJSONObject(collection);
                for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject fields = documents.getJSONObject(id);
                    Map<String, Object> data = new HashMap<>();
                    for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                        String name = names.next();
                        Object value = fields.get(name);
                        data.put(name, value == JSONObject.NULL ? null : value);
                    }
                    write(collection, id, data);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read /firestore_seed.json", e);
        }
    }
}

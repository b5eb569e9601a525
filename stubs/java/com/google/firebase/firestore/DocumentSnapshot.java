// Stands in for Cloud Firestore's DocumentSnapshot (com.google.firebase:firebase-firestore).
// Small local replacement: holds a copy of a document's fields taken at query time.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String mId;
    private final Map<String, Object> mData;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.mId = id;
        this.mData = data;
    }

    public String getId() {
        return mId;
    }

    public Map<String, Object> getData() {
        return mData;
    }

    public Object get(String field) {
        return mData.get(field);
    }

    /** Whole numbers are stored as Long; null when the field is absent. */
    public Long getLong(String field) {
        Object value = mData.get(field);
        return value == null ? null : ((Number) value).longValue();
    }
}

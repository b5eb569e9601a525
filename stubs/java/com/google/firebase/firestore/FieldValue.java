// Stands in for Cloud Firestore's FieldValue (com.google.firebase:firebase-firestore).
// Small local replacement: only the server timestamp sentinel, which the in-memory store
// replaces with the write time (java.util.Date).
package com.google.firebase.firestore;

public class FieldValue {
    static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}

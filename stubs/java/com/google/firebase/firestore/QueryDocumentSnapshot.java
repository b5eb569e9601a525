// Stands in for Cloud Firestore's QueryDocumentSnapshot (com.google.firebase:firebase-firestore).
// Small local replacement: a DocumentSnapshot that came back from a query (always exists).
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}

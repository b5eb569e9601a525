// Stands in for Cloud Firestore's QuerySnapshot (com.google.firebase:firebase-firestore).
// Small local replacement: the documents a query returned, in query order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> mDocuments;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.mDocuments = documents;
    }

    public int size() {
        return mDocuments.size();
    }

    public boolean isEmpty() {
        return mDocuments.isEmpty();
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(mDocuments);
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return mDocuments.iterator();
    }
}

// Stands in for Cloud Firestore's DocumentReference (com.google.firebase:firebase-firestore).
// Small local replacement: writes go to the in-memory store of FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore mFirestore;
    private final String mCollection;
    private final String mId;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.mFirestore = firestore;
        this.mCollection = collection;
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    /** Overwrites the document with a copy of data; listeners run on the main thread. */
    public Task<Void> set(Map<String, Object> data) {
        mFirestore.write(mCollection, mId, data);
        return Tasks.forResult(null);
    }
}

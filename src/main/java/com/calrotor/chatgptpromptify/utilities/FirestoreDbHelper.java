package com.calrotor.chatgptpromptify.utilities;

import android.content.Context;
import android.view.View;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Map;

/**
 * Writes documents to Firestore from a params map built by the caller. The map carries:
 * "collection_name" (String), "data" (Map of the document fields), "on_success_message" (String,
 * or null for no snackbar), "activity_view" (View the snackbar anchors to), "log_name" (analytics
 * event name) and "bundle_value" (String logged with that event).
 */
public class FirestoreDbHelper {
    private final Context mContext;
    DebugLogger debugLogger;

    public FirestoreDbHelper(Context context) {
        this.mContext = context;
        this.debugLogger = new DebugLogger();
        debugLogger.initFirebaseLogger(mContext);
    }

    /**
     * Adds params "data" as a new document with an automatic id. Only success is reported to the
     * user; a failure is logged.
     */
    @SuppressWarnings("unchecked")
    public void InsertData(Map<String, Object> params) {
        String collectionName = (String) params.get("collection_name");
        Map<String, Object> data = (Map<String, Object>) params.get("data");

        FirebaseFirestore.getInstance().collection(collectionName)
                .add(data)
                .addOnSuccessListener(documentReference -> {
                    DebugLogger.logMessage("Document added to " + collectionName + " with ID: "
                            + documentReference.getId());
                    showSuccessMessage(params);
                    debugLogger.firebaseLogWithBundle((String) params.get("log_name"),
                            (String) params.get("bundle_value"));
                })
                .addOnFailureListener(e ->
                        DebugLogger.logMessage("Error adding document to " + collectionName + ": " + e));
    }

    /**
     * Inserts params (see InsertData) only when no document in the collection has the given
     * value in the given field, so the same item is stored once. When one already exists nothing
     * is written, and the user still gets the success message since the item is already stored.
     */
    public void doesDataExist(String collectionName, String fieldName, Object value, Map<String, Object> params) {
        FirebaseFirestore.getInstance().collection(collectionName)
                .whereEqualTo(fieldName, value)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        if (task.getResult().isEmpty()) {
                            InsertData(params);
                        } else {
                            DebugLogger.logMessage("Document with " + fieldName + " " + value
                                    + " already exists in " + collectionName);
                            showSuccessMessage(params);
                        }
                    } else {
                        DebugLogger.logMessage("Error checking " + collectionName + ": " + task.getException());
                    }
                });
    }

    private void showSuccessMessage(Map<String, Object> params) {
        String successMessage = (String) params.get("on_success_message");
        if (successMessage != null) {
            NotificationHelper.showSnackbarMessage(successMessage, (View) params.get("activity_view"));
        }
    }
}

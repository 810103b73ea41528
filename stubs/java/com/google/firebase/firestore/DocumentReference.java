/* Stand-in for Cloud Firestore (firebase-firestore): one document; answers come on the main looper. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("unchecked")
    public Task<DocumentSnapshot> get() {
        synchronized (db) {
            Map<String, Object> data = db.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(data == null ? null : (Map<String, Object>) FirebaseFirestore.toField(data, null)));
        }
    }

    /** Replaces the whole document. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        // A custom object fails with IllegalArgumentException here, unlike Firestore, which
        // converts its properties.
        Map<String, Object> fields = (Map<String, Object>) FirebaseFirestore.toField(data, new Date());
        synchronized (db) {
            db.documents.put(path, fields);
        }
        return Tasks.forResult(null);
    }

    /** Sets the given fields and keeps the others; fails with NOT_FOUND on a missing document. */
    public Task<Void> update(Map<String, Object> data) {
        Date now = new Date();
        synchronized (db) {
            Map<String, Object> document = db.documents.get(path);
            if (document == null) {
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path,
                        FirebaseFirestoreException.Code.NOT_FOUND));
            }
            // A dotted field name is stored as one literal key, unlike Firestore, where it
            // addresses a nested field.
            data.forEach((field, value) -> document.put(field, FirebaseFirestore.toField(value, now)));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        synchronized (db) {
            db.documents.remove(path);
        }
        return Tasks.forResult(null);
    }
}

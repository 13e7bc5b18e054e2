/*
 * Stand-in for Cloud Firestore (its server is not here): a small working document store in memory,
 * with collection and document paths, set, merge, update, increments, batches and reads.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(db, path + "/" + id);
    }

    public String getPath() {
        return path;
    }

    public Task<Void> set(Map<String, Object> data) {
        db.write(path, data, false);
        return Tasks.forResult(null);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        // Any SetOptions merges all the given fields, whereas the library's mergeFields options
        // merge only the named fields.
        db.write(path, data, true);
        return Tasks.forResult(null);
    }

    /** Changes the given fields of an existing document; fails on a missing one. */
    public Task<Void> update(Map<String, Object> data) {
        if (!db.update(path, data)) {
            // The library fails here with a FirebaseFirestoreException of code NOT_FOUND.
            return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + path));
        }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = db.read(path);
        return Tasks.forResult(new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), data));
    }
}

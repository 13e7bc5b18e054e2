/*
 * Stand-in for Cloud Firestore (its server is not here): a small working document store in memory,
 * with collection and document paths, set, merge, update, increments, batches and reads.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/** Writes kept until commit, then applied together. */
public class WriteBatch {

    private final FirebaseFirestore db;
    private final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch set(DocumentReference document, Map<String, Object> data) {
        writes.put(document.path, data);
        return this;
    }

    /**
     * Calling commit again here applies the same writes again, while Firestore's batch refuses any
     * use after commit.
     */
    public Task<Void> commit() {
        synchronized (db) {
            for (Map.Entry<String, Map<String, Object>> write : writes.entrySet()) {
                db.write(write.getKey(), write.getValue(), false);
            }
        }
        return Tasks.forResult(null);
    }
}

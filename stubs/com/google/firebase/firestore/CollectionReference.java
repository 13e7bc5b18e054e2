/*
 * Stand-in for Cloud Firestore (its server is not here): a small working document store in memory,
 * with collection and document paths, set, merge, update, increments, batches and reads.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference {

    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }

    public String getPath() {
        return path;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(db.readCollection(path)));
    }
}

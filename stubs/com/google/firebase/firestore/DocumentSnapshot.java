/*
 * Stand-in for Cloud Firestore (its server is not here): a small working document store in memory,
 * with collection and document paths, set, merge, update, increments, batches and reads.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getId() {
        return id;
    }
}

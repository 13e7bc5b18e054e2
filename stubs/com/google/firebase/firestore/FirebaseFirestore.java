/*
 * Stand-in for Cloud Firestore (its server is not here): a small working document store in memory,
 * with collection and document paths, set, merge, update, increments, batches and reads.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    /** Each document's fields by its full path. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> old = documents.getOrDefault(path, new LinkedHashMap<>());
        // A merge here replaces a nested map wholesale, unlike Firestore, where a merge also
        // merges the fields inside nested maps.
        Map<String, Object> fields = merge ? new LinkedHashMap<>(old) : new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : data.entrySet()) {
            // A dotted key is stored as a literal field name here, unlike Firestore's update,
            // which reads it as a path to a nested field.
            fields.put(field.getKey(), resolve(field.getValue(), old.get(field.getKey())));
        }
        documents.put(path, fields);
    }

    synchronized boolean update(String path, Map<String, Object> data) {
        if (!documents.containsKey(path)) {
            return false;
        }
        write(path, data, true);
        return true;
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> fields = documents.get(path);
        return fields == null ? null : new LinkedHashMap<>(fields);
    }

    /** The documents directly inside the collection at path, in order of their ids. */
    synchronized List<QueryDocumentSnapshot> readCollection(String path) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.tailMap(path + "/").entrySet()) {
            String key = document.getKey();
            if (!key.startsWith(path + "/")) {
                break;
            }
            String id = key.substring(path.length() + 1);
            if (id.indexOf('/') < 0) {
                found.add(new QueryDocumentSnapshot(id, new LinkedHashMap<>(document.getValue())));
            }
        }
        return found;
    }

    /** Stores whole numbers as Long, as Firestore does, and works out increments. */
    private static Object resolve(Object value, Object old) {
        if (value instanceof FieldValue) {
            // A stored double is cut to a long here, unlike Firestore, which increments it as a
            // double.
            long base = old instanceof Number ? ((Number) old).longValue() : 0;
            return base + ((FieldValue) value).increment;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value;
    }
}

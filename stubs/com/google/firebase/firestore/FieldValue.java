/*
 * Stand-in for Cloud Firestore (its server is not here): a small working document store in memory,
 * with collection and document paths, set, merge, update, increments, batches and reads.
 */
package com.google.firebase.firestore;

/** A value worked out against the stored one when it is written. */
public class FieldValue {

    final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    /** Adds to the stored number; a missing field counts from 0. */
    public static FieldValue increment(long value) {
        return new FieldValue(value);
    }
}

/*
 * Stand-in for Play Core's in-app review (the review runs in the Play Store, which is not here): the
 * request gives a ReviewInfo and the flow completes at once. Listeners run on the main thread.
 */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

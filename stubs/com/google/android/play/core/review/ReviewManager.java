/*
 * Stand-in for Play Core's in-app review (the review runs in the Play Store, which is not here): the
 * request gives a ReviewInfo and the flow completes at once. Listeners run on the main thread.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    /** How many review flows were launched. */
    public static int launched;

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launched++;
        Log.d("ReviewManager", "review flow launched");
        return new Task<>(null);
    }
}

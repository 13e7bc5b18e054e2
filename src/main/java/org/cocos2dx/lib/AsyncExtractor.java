package org.cocos2dx.lib;

import android.app.Activity;
import android.os.AsyncTask;

import org.cocos2dx.cpp.AppActivity;

/**
 * Extracts a downloaded archive off the main thread. AppActivity.unzip reports the result to the
 * game.
 */
public class AsyncExtractor extends AsyncTask<Void, Void, Boolean> {

    private final String zipPath;
    private final String destinationDirectory;
    private final String filename;

    public AsyncExtractor(String zipPath, String destinationDirectory, Activity activity, String filename) {
        this.zipPath = zipPath;
        this.destinationDirectory = destinationDirectory;
        this.filename = filename;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return AppActivity.unzip(zipPath, destinationDirectory, filename);
    }
}

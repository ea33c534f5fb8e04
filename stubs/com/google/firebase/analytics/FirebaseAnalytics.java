/*
 * Stand-in for Firebase Analytics: there is no Firebase backend here, so each call writes what it
 * receives to the log under this tag. With collection off, events are dropped. Like Firebase's, the
 * instance and its setting belong to the app.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final Context application;
    /**
     * Kept only in memory, so each new process starts with collection on; Firebase keeps this
     * setting across app launches.
     */
    private boolean collectionEnabled = true;

    private FirebaseAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    // Collection on or off
    public void b(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "Collection enabled " + enabled);
    }

    // User property
    public void c(String name, String value) {
        Log.i(TAG, "User property " + name + "=" + value);
    }

    // Event
    public void a(String name, Bundle params) {
        if (!collectionEnabled) {
            Log.i(TAG, "Collection off, event dropped: " + name);
            return;
        }
        StringBuilder text = new StringBuilder("Event " + name);
        for (String key : new TreeSet<>(params.keySet())) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (!collectionEnabled) {
            Log.i(TAG, "Collection off, screen dropped: " + screenName);
            return;
        }
        Log.i(TAG, "Current screen " + screenName + " in " + activity.getLocalClassName());
    }
}

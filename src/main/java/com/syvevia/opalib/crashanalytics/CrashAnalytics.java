/*
 * Keeps each message given to log or warning in a static list and mirrors it to logcat. After
 * setup, an uncaught exception on any thread is logged as an error with the thread's name and that
 * list, then passed to the earlier default handler.
 */
package com.syvevia.opalib.crashanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashAnalytics {

    private static final String TAG = "CrashAnalytics";
    private static final List<String> messages = new ArrayList<>();

    // An uncaught exception is logged with the messages recorded so far, then handed on
    public static void setup() {
        // Read before it is replaced, so calling setup twice chains both handlers and each crash
        // is logged twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
            synchronized (messages) {
                Log.e(TAG, "Crash in " + thread.getName() + " after: " + messages, exception);
            }
            if (previous != null) {
                previous.uncaughtException(thread, exception);
            }
        });
    }

    public static void log(String message) {
        record(message);
        Log.i(TAG, message);
    }

    public static void warning(String message) {
        record(message);
        Log.w(TAG, message);
    }

    private static void record(String message) {
        synchronized (messages) {
            messages.add(message);
        }
    }
}

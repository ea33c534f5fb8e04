/*
 * Forwards analytics events and user properties to Firebase Analytics and to a Facebook logger,
 * both held by one shared instance. initialize() must run after OpalibActivity.mainActivity is
 * set, because the constructor builds both clients from that activity. Until then getInstance()
 * returns null, so setUserProperty and any sendEvent call through it would throw. sendEvent
 * converts one map into two Bundles with different typing rules, and it handles "screen_view"
 * specially on the Firebase side only.
 */
package com.syvevia.opalib.analytics;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.g_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvevia.opalib.activity.OpalibActivity;

import java.util.Map;

public class Analytics {

    /**
     * Null until initialize() runs; calling initialize() again replaces it with a fresh instance.
     */
    static Analytics _instance;

    FirebaseAnalytics firebaseAnalytics;
    g_2 facebookLogger;

    private Analytics() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(OpalibActivity.mainActivity);
        facebookLogger = g_2.t(OpalibActivity.mainActivity);
    }

    public static Analytics getInstance() {
        return _instance;
    }

    public static void initialize() {
        Log.d("OPAnalytics", "Initialize");
        _instance = new Analytics();
    }

    /**
     * Goes through getInstance(), so it throws a NullPointerException if initialize() has not run
     * yet.
     */
    public static void setUserProperty(String key, String value) {
        Analytics.getInstance().firebaseAnalytics.c(key, value);
    }

    public void sendEvent(String key, Map<String, Object> valuesMap) {
        Log.d("OPAnalytics", "Send event " + key + " with " + valuesMap.size() + " parameters.");

        // Log for Firebase
        Bundle firebaseBundle = new Bundle();

        // Log for FB
        Bundle facebookBundle = new Bundle();

        // Values of any other type, such as Long or null, are silently left out of both bundles.
        for (Map.Entry<String, Object> entry : valuesMap.entrySet()) {
            Object value = entry.getValue();

            if (value instanceof Boolean) {
                Boolean b = (Boolean)value;
                firebaseBundle.putBoolean(entry.getKey(), b);
                // The Facebook bundle gets booleans as 1 or 0, while Firebase keeps the boolean.
                facebookBundle.putInt(entry.getKey(), b ? 1 : 0);
            }
            else if (value instanceof Integer) {
                Integer i = (Integer) value;
                firebaseBundle.putInt(entry.getKey(), i);
                facebookBundle.putInt(entry.getKey(), i);
            }
            else if (value instanceof Float) {
                Float f = (Float) value;
                firebaseBundle.putFloat(entry.getKey(), f);
                // Fractions are kept to three decimals as a scaled int, e.g. 2.5f becomes 2500 and
                // 0.0004f rounds to 0.
                facebookBundle.putInt(entry.getKey(), Math.round(f * 1000.0f));
            }
            else if (value instanceof Double) {
                Double d = (Double) value;
                firebaseBundle.putDouble(entry.getKey(), d);
                facebookBundle.putInt(entry.getKey(), (int)Math.round(d * 1000.0));
            }
            else if (value instanceof String) {
                String s = (String) value;
                firebaseBundle.putString(entry.getKey(), s);
                facebookBundle.putString(entry.getKey(), s);
            }
        }

        // FACEBOOK
        facebookLogger.n(key, facebookBundle);

        // FIREBASE
        if (key.equals("screen_view")) {
            // For screen views only "screen_name" is used, and a non-String value throws
            // ClassCastException. The Firebase bundle is not sent, though Facebook still got every
            // parameter.
            String screenName = (String) valuesMap.get("screen_name");
            firebaseAnalytics.setCurrentScreen(OpalibActivity.mainActivity, screenName, null);
        } else {
            firebaseAnalytics.a(key, firebaseBundle);
        }
    }
}

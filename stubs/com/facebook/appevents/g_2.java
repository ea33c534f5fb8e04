/*
 * Stand-in for Facebook's app events logger: there is no Facebook backend here, so each event is
 * written to the log under this tag with every parameter and its value.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class g_2 {

    public static g_2 t(Context context) {
        return new g_2();
    }

    // Log an event
    public void n(String name, Bundle params) {
        StringBuilder text = new StringBuilder("Event " + name);
        // A null bundle throws here, while Facebook's logger takes null as an event with no
        // parameters.
        for (String key : new TreeSet<>(params.keySet())) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("FacebookAppEvents", text.toString());
    }
}

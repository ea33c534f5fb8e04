/*
 * Reads the main activity's display size in pixels, widened to float, and its smallest screen
 * width.
 */
package com.syvevia.opalib.helpers;

import com.syvevia.opalib.activity.OpalibActivity;

public class ScreenHelper {

    public static float heightInPixels() {
        return OpalibActivity.mainActivity.getResources().getDisplayMetrics().heightPixels;
    }

    public static float widthInPixels() {
        return OpalibActivity.mainActivity.getResources().getDisplayMetrics().widthPixels;
    }

    // A tablet's smallest screen width is 600 dp or more
    public static boolean isTablet() {
        // For example, 600 dp counts as a tablet and 599 dp does not.
        return OpalibActivity.mainActivity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}

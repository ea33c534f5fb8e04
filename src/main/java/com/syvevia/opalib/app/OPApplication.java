/*
 * Application subclass that prepares the process before any activity runs. It starts crash
 * reporting, loads the native library named in the manifest meta-data through c_2, and then calls
 * native initialiseJUCE. The order matters: initialiseJUCE can only be bound once the library that
 * implements it is loaded.
 */
package com.syvevia.opalib.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import b.l.b_2;

import c.e.a.c_2;

import com.syvevia.opalib.crashanalytics.CrashAnalytics;
import com.syvevia.opalib.debug.Debug;

public class OPApplication extends b_2 {

    // Library Loader
    private void loadNativeLib() {
        try {
            // Reads meta-data from this package's own application entry. If no meta-data is
            // declared, bundle is null and getString throws an uncaught NullPointerException.
            Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            String lib_name = bundle.getString("android.app.lib_name");
            Debug.log("Opalib","OPALIB | ReLinker | Load dependencies and library "+lib_name);
            c_2.a().e(getApplicationContext(), lib_name);
        }
        catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, no library is loaded, yet onCreate still goes on to
            // initialiseJUCE.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();

        // Setup Crash Analytics
        CrashAnalytics.setup();
        CrashAnalytics.log("AppActivity is being created.");

        // Load native OPALIB libraries
        loadNativeLib();

        // Initialise JUCE
        initialiseJUCE(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Records the trim level in the crash log so memory pressure shows up next to later
        // crashes.
        CrashAnalytics.warning("onTrimMemory called with level :"+level);
    }

    /**
     * Implemented in the library loaded by loadNativeLib; calling it before that load throws
     * UnsatisfiedLinkError.
     */
    public static native void initialiseJUCE(Context context);
}

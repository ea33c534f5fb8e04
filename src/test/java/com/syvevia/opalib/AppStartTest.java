/*
 * Follows Android's start order: the application exists before the test runs, then the test builds
 * the activity, drives its lifecycle, trims memory and fires the crash handler, checking each
 * through logs and recorded calls.
 */
package com.syvevia.opalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;

import com.syvevia.opalib.activity.OpalibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static String logs(String tag) {
        // Each line is the numeric priority, a space, then the message, so info lines start with
        // 4.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.type + " " + log.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void androidStartsTheApplicationThenTheActivity() {
        Application application = RuntimeEnvironment.getApplication();
        // contains rather than equals, as nothing clears the list first; the entry shows the
        // application's toString.
        assertTrue(NativeGame.calls.contains("initialiseJUCE(" + application + ")"));
        assertEquals(Log.INFO + " Load library game for com.syvevia.opalib", logs("ReLinker"));

        ActivityController<OpalibActivity> controller = Robolectric.buildActivity(OpalibActivity.class).setup();
        OpalibActivity activity = controller.get();
        assertSame(activity, OpalibActivity.mainActivity);
        // The base activity's frame layout is the content view's first child.
        assertSame(activity.getFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        controller.pause();
        assertTrue(logs("AdNetwork").endsWith("Pause activity.OpalibActivity"));
        controller.resume();
        assertTrue(logs("AdNetwork").endsWith("Resume activity.OpalibActivity"));

        application.onTrimMemory(80);
        assertTrue(logs("CrashAnalytics").contains(Log.WARN + " onTrimMemory called with level :80"));
        // Calling the handler directly runs the crash path without ending the thread; the error
        // line holds a message recorded earlier in startup, and the exception itself.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        ShadowLog.LogItem crash = ShadowLog.getLogsForTag("CrashAnalytics").stream().filter(log -> log.type == Log.ERROR).findFirst().get();
        assertTrue(crash.msg.contains("AppActivity is being created."));
        assertEquals("boom", crash.throwable.getMessage());
    }
}

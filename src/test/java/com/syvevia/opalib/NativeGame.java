/*
 * Gives the tests one place to reset the app's static state, start the activity, wait out
 * background work and read private fields by reflection. Calls from background threads and from
 * the test thread land in one list, which tests compare or clear between steps.
 */
package com.syvevia.opalib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.billingclient.api.c_2;
import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.AdsManager;
import com.syvevia.opalib.analytics.Analytics;
import com.syvevia.opalib.app.OPApplication;
import com.syvevia.opalib.iap.Backend;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The native game's side under Robolectric: shadows of the classes with native methods record
 * each call, in order, and print it as it arrives. The example and the tests share them.
 */
public class NativeGame {

    /**
     * Synchronized because background work and the test thread both append to it.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    static void record(String name, Object... args) {
        // Each argument goes through String.valueOf and they join with a comma and a space:
        // record("onRewardedDone", true) gives onRewardedDone(true), and no arguments give name().
        String call = name + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
        calls.add(call);
        System.out.println("native <- " + call);
    }

    /** Clears what an earlier test left in the static state of the Java side and of the store. */
    public static void reset() throws Exception {
        calls.clear();
        setStatic(AdsManager.class, "_instance", null);
        setStatic(Analytics.class, "_instance", null);
        setStatic(Backend.class, "_billingClientManager", null);
        setStatic(Backend.class, "itemDataReturned", 0);
        ((Map<?, ?>) field(Backend.class, "pendingItemData").get(null)).clear();
        // Back to false for each test, since StoreTest sets it true for its paid purchases.
        c_2.setPaying(false);
    }

    /** Android creates the application (before each test), then the main activity. */
    public static OpalibActivity start() {
        // setup() takes the activity through create, start and resume, so onCreate has set
        // OpalibActivity.mainActivity before this returns.
        return Robolectric.buildActivity(OpalibActivity.class).setup().get();
    }

    /** Waits for the background task queue, then runs what is due on the main thread. */
    public static void settle() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // AsyncTask.execute queues on the serial executor, so the latch opens only after every
        // task queued before it has run.
        AsyncTask.execute(latch::countDown);
        latch.await(10, TimeUnit.SECONDS);
        // Then runs everything already due on the main looper, including what those tasks posted;
        // delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A private field of an object, or a static one of a class. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) throws Exception {
        // A Class target gives its static field, since Field.get ignores the object for statics;
        // otherwise only fields declared on the object's exact class are found, not inherited
        // ones.
        return (T) field(target instanceof Class ? (Class<?>) target : target.getClass(), name).get(target);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Implements(OPApplication.class)
    public static class ShadowOPApplication extends ShadowApplication {
        @Implementation
        protected static void initialiseJUCE(Context context) {
            record("initialiseJUCE", context);
        }
    }

    @Implements(AdsManager.class)
    public static class ShadowAdsManager {
        @Implementation
        protected void onBannerLoad() {
            record("onBannerLoad");
        }

        @Implementation
        protected void onInterstitialDone() {
            record("onInterstitialDone");
        }

        @Implementation
        protected void onRewardedDone(boolean containsReward) {
            record("onRewardedDone", containsReward);
        }
    }

    @Implements(Backend.class)
    public static class ShadowBackend {
        @Implementation
        protected static void onInitialized() {
            record("onInitialized");
        }

        @Implementation
        protected static void onItemData(String identifier, String title, String description, String priceStr, float priceFloat, String currencyCode, String priceMicros) {
            // priceFloat prints through String.valueOf(float), so 4.99f appears as 4.99 in the
            // recorded call.
            record("onItemData", identifier, title, description, priceStr, priceFloat, currencyCode, priceMicros);
        }

        @Implementation
        protected static void onSubscriptionVerified(String identifier, boolean valid) {
            record("onSubscriptionVerified", identifier, valid);
        }

        @Implementation
        protected static void delegateOnTransactionStart() {
            record("delegateOnTransactionStart");
        }

        @Implementation
        protected static void delegateOnTransactionEnd() {
            record("delegateOnTransactionEnd");
        }

        @Implementation
        protected static void delegateOnServiceStarted() {
            record("delegateOnServiceStarted");
        }

        @Implementation
        protected static void delegateOnPurchaseFail() {
            record("delegateOnPurchaseFail");
        }

        @Implementation
        protected static void delegateOnPurchaseSucceed(String productId, String orderId, String packageName, String packageToken, long time, boolean acknowledge) {
            // All six arguments are recorded, so the call's text ends with the acknowledge flag,
            // which StoreTest matches with endsWith.
            record("delegateOnPurchaseSucceed", productId, orderId, packageName, packageToken, time, acknowledge);
        }
    }
}

/*
 * Stand-in for the ad network SDK's static entry point. There is no ad server here: every load is
 * filled, and the listeners are called back later on the main thread, as the network does.
 */
package c.h.d;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.h.d.r1.n;
import c.h.d.s1.l;
import c.h.d.s1.s;

public class h0 {

    private static final String TAG = "AdNetwork";

    private static boolean consent;
    private static String appKey;
    private static l interstitialListener;
    private static boolean interstitialReady;
    private static s rewardedListener;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Consent
    public static void j(boolean hasConsent) {
        consent = hasConsent;
        Log.i(TAG, "Consent " + hasConsent);
    }

    // Init
    public static void b(Activity activity, String key) {
        appKey = key;
        Log.i(TAG, "Init " + key + " for " + activity.getPackageName() + " (consent " + consent + ")");
    }

    // Network tracking
    public static void m(Context context, boolean enabled) {
        Log.i(TAG, "Network tracking " + enabled);
    }

    public static void h(Activity activity) {
        Log.i(TAG, "Pause " + activity.getLocalClassName());
    }

    public static void i(Activity activity) {
        Log.i(TAG, "Resume " + activity.getLocalClassName());
    }

    // Banner
    public static i0 a(Activity activity, b0 size) {
        return new i0(activity, size);
    }

    public static void f(i0 banner) {
        Log.i(TAG, "Load banner " + banner.size + " for " + appKey);
        post(() -> banner.listener.onBannerAdLoaded());
    }

    // Interstitial
    public static void k(l listener) {
        interstitialListener = listener;
    }

    public static void g() {
        Log.i(TAG, "Load interstitial for " + appKey);
        post(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean d() {
        return interstitialReady;
    }

    // An interstitial is used up by its show
    public static void n() {
        // Runs whether or not an interstitial was loaded, so with none ready these callbacks still
        // fire, where the network instead reports the failed show through
        // onInterstitialAdShowFailed.
        interstitialReady = false;
        post(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    // Rewarded: an ad is available once a listener is set
    public static void l(s listener) {
        rewardedListener = listener;
        post(() -> listener.onRewardedVideoAvailabilityChanged(true));
    }

    public static boolean e() {
        return rewardedListener != null;
    }

    public static void o() {
        post(() -> {
            rewardedListener.onRewardedVideoAdOpened();
            rewardedListener.onRewardedVideoAdStarted();
            rewardedListener.onRewardedVideoAdEnded();
            rewardedListener.onRewardedVideoAdRewarded(new n("DefaultRewardedVideo", "Reward", 1));
            rewardedListener.onRewardedVideoAdClosed();
        });
    }
}

/*
 * Drives AdsManager under Robolectric and checks it through the calls NativeGame records, the
 * logs, and the banner views under the frame layout. Each test resets static state, starts the
 * activity and runs setup with false, and settle then finishes the background setup and the
 * main-thread work it posts. Time moves only when idle advances the main looper's clock, so the
 * reload and reward delays are checked to the millisecond.
 */
package com.syvevia.opalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import c.h.d.h0;
import c.h.d.i0;
import c.h.d.p1.c_2;
import c.h.d.r1.n;
import c.h.d.s1.s;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.AdsManager;
import com.syvevia.opalib.ads.BannerAd;
import com.syvevia.opalib.ads.InterstitialAd;
import com.syvevia.opalib.ads.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private OpalibActivity activity;

    @Before
    public void startAndSetUp() throws Exception {
        NativeGame.reset();
        activity = NativeGame.start();
        AdsManager.setup("config/ads.json", false);
    }

    /**
     * Moves the main looper's clock on by millis and runs every task due by then; idle(0) runs
     * only what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    private ViewGroup background() {
        return (ViewGroup) ((ViewGroup) activity.getFrameLayout().getChildAt(0)).getChildAt(0);
    }

    /**
     * getRules() is indexed by rule verb and nonzero means the rule is set; the vertical rule sits
     * on the container, the horizontal one on its first child.
     */
    private void assertAnchors(int vertical, int horizontal) {
        assertTrue(((RelativeLayout.LayoutParams) background().getLayoutParams()).getRules()[vertical] != 0);
        assertTrue(((RelativeLayout.LayoutParams) background().getChildAt(0).getLayoutParams()).getRules()[horizontal] != 0);
    }

    @Test
    public void setupPlacesTheBannerAndOpensTheGuardedCalls() throws Exception {
        // Until the posted setups have run, the guarded calls answer false or do nothing
        AdsManager.hideBanner();
        AdsManager.setBannerBackgroundColor("#FF0000");
        assertFalse(AdsManager.isBannerVisible() || AdsManager.wantsBanner() || AdsManager.isInterstitialReady()
                || AdsManager.isRewardedReady() || AdsManager.showInterstitial() || AdsManager.showRewarded());

        // After settle the banner has loaded once and the interstitial and rewarded are ready, but
        // only the banner load reaches NativeGame.
        NativeGame.settle();
        assertTrue(background().getChildAt(0) instanceof i0);
        assertTrue(AdsManager.isInterstitialReady() && AdsManager.isRewardedReady());
        assertEquals(Arrays.asList("onBannerLoad()"), NativeGame.calls);
        // The false passed to setup appears as the consent value here and as disabled Firebase
        // collection below.
        assertTrue(logged("AdNetwork", "Init opalib-app-key for com.syvevia.opalib (consent false)"));
        assertTrue(logged("FirebaseAnalytics", "Collection enabled false"));
        // The token is logged twice under AdsManager, once after this prefix and once alone; get()
        // throws if the prefixed line is missing.
        String token = ShadowLog.getLogsForTag("AdsManager").stream().filter(log -> log.msg.startsWith("Device Firebase Token: ")).findFirst().get().msg;
        assertTrue(logged("AdsManager", token.substring("Device Firebase Token: ".length())));
    }

    @Test
    public void bannerShowsAtItsAnchorAndHides() throws Exception {
        NativeGame.settle();
        AdsManager.showBanner("top left");
        idle(0);
        assertAnchors(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT);
        assertTrue(AdsManager.isBannerVisible() && AdsManager.wantsBanner());
        assertEquals(View.VISIBLE, background().getVisibility());

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A 320 by 50 dp banner as a share of the screen: at density 3 on 1080 by 1920 pixels,
        // 150/1920 = 0.078 high and 960/1080 = 0.889 wide.
        assertEquals(50 * metrics.density / metrics.heightPixels, AdsManager.getBannerHeightPercent(), 1e-6);
        assertEquals(320 * metrics.density / metrics.widthPixels, AdsManager.getBannerWidthPercent(), 1e-6);
        assertEquals(metrics.heightPixels, AdsManager.getScreenHeightInPixels(), 0);

        AdsManager.hideBanner();
        idle(0);
        assertFalse(AdsManager.isBannerVisible() || AdsManager.wantsBanner());
        // Hiding makes the container INVISIBLE, not GONE, and wantsBanner turns false with it.
        assertEquals(View.INVISIBLE, background().getVisibility());
    }

    @Test
    public void bannerAnchorsAskedBeforeTheLoadApplyOnIt() throws Exception {
        // Asked before the banner has loaded; the anchors are kept and applied when settle lets
        // the load finish.
        AdsManager.showBanner("top right");
        NativeGame.settle();
        assertAnchors(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);

        // Anything but top is bottom, anything but left or right is centred
        AdsManager.showBanner("middle middle");
        idle(0);
        assertAnchors(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
    }

    @Test
    public void bannerColourTakesBothFormsAndIgnoresBadOnes() throws Exception {
        NativeGame.settle();
        // The game calls in from its own thread, as it does for show and hide
        Thread game = new Thread(() -> AdsManager.setBannerBackgroundColor("#0000FF"));
        game.start();
        game.join();
        // From another thread the colour is posted to the main looper, so it is only in place
        // after idle(0).
        idle(0);
        assertEquals(0xFF0000FF, ((ColorDrawable) background().getBackground()).getColor());
        assertFalse(logged("Banner", "Could not set banner background color because #0000FF is invalid (must be hexadecimal)."));

        // Eight digits read as RRGGBBAA, so #11223344 is alpha 44, red 11, green 22, blue 33, or
        // 0x44112233; on the main thread it applies without idling.
        AdsManager.setBannerBackgroundColor("#11223344");
        assertEquals(0x44112233, ((ColorDrawable) background().getBackground()).getColor());
        AdsManager.setBannerBackgroundColor("#FF0000");
        assertEquals(0xFFFF0000, ((ColorDrawable) background().getBackground()).getColor());

        // A value that does not parse keeps the last colour and logs an error under Banner.
        AdsManager.setBannerBackgroundColor("red-ish");
        assertEquals(0xFFFF0000, ((ColorDrawable) background().getBackground()).getColor());
        assertTrue(logged("Banner", "Could not set banner background color because red-ish is invalid (must be hexadecimal)."));
    }

    @Test
    public void adsReloadAfterALoadFailureOnceTheIntervalHasPassed() throws Exception {
        NativeGame.settle();
        AdsManager.showBanner("bottom center");
        idle(0);
        // Private fields read by reflection, so the test can call the network callbacks these
        // objects receive.
        BannerAd banner = NativeGame.get(AdsManager.getInstance(), "banner");
        InterstitialAd interstitial = NativeGame.get(AdsManager.getInstance(), "interstitial");
        NativeGame.calls.clear();
        ShadowLog.clear();

        banner.onBannerAdLoadFailed(new c_2(509, "No fill"));
        interstitial.onInterstitialAdLoadFailed(new c_2(509, "No fill"));
        // A load failure hides the banner yet leaves wantsBanner true, and at 4999 ms neither ad
        // has reloaded.
        idle(4999);
        assertFalse(AdsManager.isBannerVisible() || logged("Interstitial", "Load"));
        assertTrue(AdsManager.wantsBanner());
        // At exactly 5000 ms both reload, and the banner shows again because it is still wanted.
        idle(1);
        assertEquals(Collections.singletonList("onBannerLoad()"), NativeGame.calls);
        assertTrue(AdsManager.isBannerVisible() && logged("Interstitial", "Load"));
    }

    @Test
    public void interstitialShowsOnceReadyAndReportsItsEnd() throws Exception {
        NativeGame.settle();
        NativeGame.calls.clear();
        assertTrue(AdsManager.showInterstitial());
        // Called again before anything has run, the show finds nothing ready and returns false.
        assertFalse(AdsManager.showInterstitial());
        idle(0);
        assertEquals(Collections.singletonList("onInterstitialDone()"), NativeGame.calls);
        // The dismissal reports once, and a new interstitial is ready afterwards.
        assertTrue(AdsManager.isInterstitialReady());

        InterstitialAd interstitial = NativeGame.get(AdsManager.getInstance(), "interstitial");
        // A show failure reports onInterstitialDone too, at once, with no idling.
        interstitial.onInterstitialAdShowFailed(new c_2(520, "Show failed"));
        assertEquals(Arrays.asList("onInterstitialDone()", "onInterstitialDone()"), NativeGame.calls);
    }

    @Test
    public void rewardedReportsItsRewardOncePerShow() throws Exception {
        NativeGame.settle();
        NativeGame.calls.clear();
        assertTrue(AdsManager.showRewarded());
        // Ten seconds covers the playback and any reward wait; exactly one report, with true,
        // arrives.
        idle(10000);
        assertEquals(Collections.singletonList("onRewardedDone(true)"), NativeGame.calls);
    }

    @Test
    public void rewardedWaitsForALateRewardAfterTheClose() throws Exception {
        NativeGame.settle();
        RewardedAd rewarded = NativeGame.get(AdsManager.getInstance(), "rewarded");
        NativeGame.calls.clear();

        // The stand-in's own playback of each show goes to a spare listener: the test plays the
        // network's callbacks itself
        AdsManager.showRewarded();
        // The proxy implements s with every method returning null, so whatever reaches it has no
        // effect.
        h0.l((s) Proxy.newProxyInstance(s.class.getClassLoader(), new Class<?>[] {s.class}, (proxy, method, args) -> null));
        rewarded.onRewardedVideoAdClosed();
        // A close without a reward starts a wait: nothing at 1499 ms, then onRewardedDone(false)
        // at 1500.
        idle(1499);
        assertTrue(NativeGame.calls.isEmpty());
        idle(1);
        assertEquals(Collections.singletonList("onRewardedDone(false)"), NativeGame.calls);

        AdsManager.showRewarded();
        rewarded.onRewardedVideoAdClosed();
        idle(1000);
        // A reward 1000 ms after the close, still inside that wait, makes the single report true.
        rewarded.onRewardedVideoAdRewarded(new n("DefaultRewardedVideo", "Reward", 1));
        idle(5000);
        assertEquals(Arrays.asList("onRewardedDone(false)", "onRewardedDone(true)"), NativeGame.calls);

        AdsManager.showRewarded();
        // A reward before the close reports nothing yet; the close then reports true at once.
        rewarded.onRewardedVideoAdRewarded(new n("DefaultRewardedVideo", "Reward", 1));
        assertSame(2, NativeGame.calls.size());
        rewarded.onRewardedVideoAdClosed();
        assertEquals("onRewardedDone(true)", NativeGame.calls.get(2));

        AdsManager.showRewarded();
        rewarded.onRewardedVideoAdShowFailed(new c_2(520, "Show failed"));
        // A show failure followed by a close gives one false report, not two.
        rewarded.onRewardedVideoAdClosed();
        idle(5000);
        assertEquals(Arrays.asList("onRewardedDone(false)", "onRewardedDone(true)", "onRewardedDone(true)", "onRewardedDone(false)"), NativeGame.calls);
    }
}

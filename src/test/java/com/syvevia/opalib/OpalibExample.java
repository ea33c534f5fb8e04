/*
 * Walks the main flows in order without assertions, printing each query's result beside the logs:
 * ads setup with true, a top-left banner, one interstitial and one rewarded show, an analytics
 * property and event, then store setup, item data for two products and a purchase.
 */
package com.syvevia.opalib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.AdsManager;
import com.syvevia.opalib.analytics.Analytics;
import com.syvevia.opalib.iap.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: under Robolectric, Android starts the app and its activity, then this does what the
 * native game does. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class OpalibExample {

    private static void print(String what, Object value) {
        System.out.println(what + " -> " + value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // Streams every Android log to standard output as it is written, interleaved with the
        // native <- lines NativeGame prints.
        ShadowLog.stream = System.out;
        NativeGame.start();
        // The application was created before the test began, so its library load is already the
        // first ReLinker log.
        print("game library", ShadowLog.getLogsForTag("ReLinker").get(0).msg);
        print("OpalibActivity.mainActivity", OpalibActivity.mainActivity);

        // True here, where the tests pass false; the AdNetwork init line reports it as the consent
        // value.
        AdsManager.setup("config/ads.json", true);
        NativeGame.settle();
        print("isInterstitialReady()", AdsManager.isInterstitialReady());
        print("isRewardedReady()", AdsManager.isRewardedReady());

        AdsManager.showBanner("top left");
        // Each step idles the main looper so what it posted has run before the next query.
        idle();
        print("isBannerVisible()", AdsManager.isBannerVisible());
        print("wantsBanner()", AdsManager.wantsBanner());
        AdsManager.setBannerBackgroundColor("#11223344");
        print("getBannerHeightPercent()", AdsManager.getBannerHeightPercent());
        print("getBannerWidthPercent()", AdsManager.getBannerWidthPercent());
        print("getScreenHeightInPixels()", AdsManager.getScreenHeightInPixels());

        print("showInterstitial()", AdsManager.showInterstitial());
        idle();
        print("showRewarded()", AdsManager.showRewarded());
        idle();

        Analytics.initialize();
        Analytics.setUserProperty("tier", "gold");
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("won", true);
        values.put("score", 12);
        values.put("time", 1.5f);
        Analytics.getInstance().sendEvent("level_end", values);

        Backend.initialize();
        idle();
        print("isInitialized()", Backend.isInitialized());
        Backend.addItemDataRequest("coins", true);
        Backend.addSubscriptionItemDataRequest("vip");
        Backend.startItemDataRequest();
        idle();
        print("isPurchaseReady()", Backend.isPurchaseReady());
        Backend.purchase("coins", false);
        idle();
    }
}

/*
 * Exposes one lazily created AdsManager through static methods that drive a banner, an
 * interstitial and a rewarded ad, all built from a JSON config asset. setup must run first: init
 * creates the three ad objects and their listeners, then calls h0.j, h0.b and h0.m on a background
 * thread before switching to the UI thread to run each ad's setup and set isInitialized. Many
 * static accessors return false or do nothing until that flag is set. Ad events come back through
 * the listeners and reach the native methods onBannerLoad, onInterstitialDone and onRewardedDone.
 */
package com.syvevia.opalib.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import c.h.d.h0;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.p;
import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.helpers.ScreenHelper;
import com.syvevia.opalib.json.JsonDeserializer;

public class AdsManager
{
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static AdsManager _instance;

    private ManagerConfig config;
    private BannerAd banner;
    private InterstitialAd interstitial;
    private RewardedAd rewarded;
    /**
     * Set only on the UI thread after all three ad setups return; the static guards read it so
     * they never touch an ad that is not yet set up.
     */
    private boolean isInitialized = false;

    /**
     * Implemented in native code; reached through bannerLoaded when the banner reports a
     * successful load.
     */
    native private void onBannerLoad();

    static public void bannerLoaded()
    {
        AdsManager.getInstance().onBannerLoad();
    }

    native private void onInterstitialDone();

    /**
     * Ratio of the banner height, cutout inset included, to the screen height from ScreenHelper.
     * It reads banner without the isInitialized guard, so setup must already have been called.
     */
    static public float getBannerHeightPercent()
    {
        return AdsManager.getInstance().banner.getHeight() / ScreenHelper.heightInPixels();
    }

    static public float getBannerWidthPercent()
    {
        return AdsManager.getInstance().banner.getWidth() / ScreenHelper.widthInPixels();
    }

    static public AdsManager getInstance()
    {
        if (_instance == null) {
            _instance = new AdsManager();
        }

        return _instance;
    }

    static public float getScreenHeightInPixels()
    {
        return ScreenHelper.heightInPixels();
    }

    static public void hideBanner()
    {
        if (!AdsManager.getInstance().isInitialized)
        {
            return;
        }

        AdsManager.getInstance().banner.hide();
    }

    /**
     * Listeners are attached before any setup so that dismissals from the first shows already
     * reach the native methods. The Firebase calls at the end run on the calling thread right away
     * and do not wait for the worker thread.
     */
    private void init(String configPath, boolean hasUserConsent)
    {
        Debug.log("AdsManager", "SETUP");

        // The asset is read and parsed synchronously, and the same config object is handed to all
        // three ads, which read reloadAdInterval, smartBanner and rewardCallbackWait from it.
        config = JsonDeserializer.deserialize(FileReader.readTextAsset(configPath), ManagerConfig.class);

        banner = new BannerAd(config);

        interstitial = new InterstitialAd(config);
        interstitial.setListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismiss() {
                AdsManager.this.onInterstitialDone();
            }
        });

        rewarded = new RewardedAd(config);
        rewarded.setListener(new RewardedAdListener() {
            @Override
            public void onRewardedDismiss(boolean reward) {
                AdsManager.this.onRewardedDone(reward);
            }
        });

        Debug.log("AdsManager", "Has user consent: " + hasUserConsent);

        // Captured as a final local so the worker thread uses the activity that was current when
        // init ran.
        final Activity mainActivity = OpalibActivity.mainActivity;

        // The h0 calls run off the UI thread; the ad setups and the flag then run back on the UI
        // thread, so the flag flips only after all three setups return.
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run() {
                h0.j(hasUserConsent);
                h0.b(mainActivity, config.platformConfig.appKey);
                h0.m(mainActivity.getApplicationContext(), true);

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        banner.setup();
                        interstitial.setup();
                        rewarded.setup();
                        // Set last so the guards in the static methods stay closed until every ad
                        // object is set up.
                        isInitialized = true;
                    }
                });
            }
        });

        // Logs the Firebase instance token, or a warning with the task's exception when the
        // request fails.
        FirebaseInstanceId.i().j()
                .addOnCompleteListener(new OnCompleteListener<p>()
                {
                    @Override
                    public void onComplete(Task<p> task)
                    {
                        if (!task.isSuccessful())
                        {
                            Log.w("AdsManager", "getInstanceId failed", task.getException());
                            return;
                        }

                        String firebaseToken = task.getResult().getToken();
                        Log.d("AdsManager", firebaseToken);
                    }
                });

        // A second request for the same result; this listener fires only on success.
        FirebaseInstanceId.i().j().addOnSuccessListener(new OnSuccessListener<p>() {
            @Override
            public void onSuccess(p instanceIdResult) {
                String firebaseToken = instanceIdResult.getToken();
                Log.d("AdsManager", "Device Firebase Token: " + firebaseToken);
            }
        });

        FirebaseAnalytics.getInstance(mainActivity).b(hasUserConsent);
    }

    static public boolean isBannerVisible()
    {
        if (!AdsManager.getInstance().isInitialized)
        {
            return false;
        }

        return AdsManager.getInstance().banner.isVisible();
    }

    static public boolean isInterstitialReady()
    {
        if (!AdsManager.getInstance().isInitialized)
        {
            return false;
        }

        return AdsManager.getInstance().interstitial.isReady();
    }

    static public boolean isRewardedReady()
    {
        if (!AdsManager.getInstance().isInitialized)
        {
            return false;
        }

        return AdsManager.getInstance().rewarded.isReady();
    }

    /**
     * Not guarded by isInitialized, so these lifecycle forwards run even before setup has
     * finished.
     */
    static public void onPause(Activity activity)
    {
        h0.h(activity);
    }

    static public void onResume(Activity activity)
    {
        h0.i(activity);
    }

    /**
     * Native; receives true only when the rewarded ad closed normally and a reward arrived (see
     * RewardedAd.callCompletion).
     */
    native private void onRewardedDone(boolean contains_reward);

    static public void setBannerBackgroundColor(String color)
    {
        if (!AdsManager.getInstance().isInitialized)
        {
            return;
        }

        AdsManager.getInstance().banner.setBackgroundColor(color);
    }

    /**
     * Must run before showBanner and the size getters, which dereference banner without a guard. A
     * second call builds new ad objects and repeats the SDK calls.
     */
    static public void setup(String configPath, boolean hasUserConsent)
    {
        AdsManager.getInstance().init(configPath, hasUserConsent);
    }

    /**
     * Not guarded by isInitialized; until BannerAd.setup has built its views, BannerAd.show only
     * records the position.
     */
    static public void showBanner(String position)
    {
        AdsManager.getInstance().banner.show(position);
    }

    static public boolean showInterstitial()
    {
        if (!AdsManager.getInstance().isInitialized)
        {
            return false;
        }

        return AdsManager.getInstance().interstitial.show();
    }

    static public boolean showRewarded()
    {
        if (!AdsManager.getInstance().isInitialized)
        {
            return false;
        }

        return AdsManager.getInstance().rewarded.show();
    }

    static public boolean wantsBanner()
    {
        if (!AdsManager.getInstance().isInitialized)
        {
            return false;
        }

        // True while a show is the last request without a later hide, whether or not an ad has
        // loaded.
        return AdsManager.getInstance().banner.wantsBanner;
    }
}

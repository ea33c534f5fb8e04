/*
 * Wraps one interstitial: setup registers this object with h0.k and loads, and readiness and
 * showing go through h0.d and h0.n. A failed load retries after config.reloadAdInterval seconds on
 * a main-looper handler. Closing or failing to show notifies the listener and loads the next ad at
 * once.
 */
package com.syvevia.opalib.ads;

import android.os.Handler;

import c.h.d.h0;
import c.h.d.p1.c_2;
import c.h.d.s1.l;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;

public class InterstitialAd implements l
{
    private ManagerConfig config;
    private InterstitialAdListener listener;
    private Handler handler;
    /**
     * Set to the wall-clock time in milliseconds on each successful show.
     */
    private long lastShowDate = 0;

    public InterstitialAd(ManagerConfig settings)
    {
        this.config = settings;
    }

    private void load()
    {
        Debug.log("Interstitial", "Load");

        h0.g();
    }

    private void scheduleReload()
    {
        Debug.log("Interstitial", "Will reload in " + this.config.reloadAdInterval + "s");

        // Seconds to milliseconds, rounded: 2.5 becomes 2500.
        int delay = Math.round(this.config.reloadAdInterval * 1000);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, delay);
    }

    public boolean isReady()
    {
        return h0.d();
    }

    @Override
    public void onInterstitialAdClicked()
    {
        Debug.log("Interstitial", "Click");
    }

    /**
     * The listener goes first so the native side learns of the dismissal, then a fresh load
     * prepares the next show.
     */
    @Override
    public void onInterstitialAdClosed()
    {
        Debug.log("Interstitial", "Closed");

        if (this.listener != null)
        {
            this.listener.onInterstitialDismiss();
        }

        load();
    }

    @Override
    public void onInterstitialAdLoadFailed(c_2 error)
    {
        Debug.log("Interstitial", "Failed to load");

        scheduleReload();
    }

    @Override
    public void onInterstitialAdOpened()
    {
        Debug.log("Interstitial", "Open");
    }

    @Override
    public void onInterstitialAdReady()
    {
        Debug.log("Interstitial", "Loaded");
    }

    /**
     * A failed show counts as a dismissal, so a caller waiting on onInterstitialDismiss still
     * hears back.
     */
    @Override
    public void onInterstitialAdShowFailed(c_2 error)
    {
        Debug.log("Interstitial", "Failed to show");

        if (this.listener != null)
        {
            this.listener.onInterstitialDismiss();
        }

        load();
    }

    @Override
    public void onInterstitialAdShowSucceeded()
    {
        Debug.log("Interstitial", "Show success");
        this.lastShowDate = System.currentTimeMillis();
    }

    public void setListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * The handler is created before h0.k and load because a load failure posts its retry through
     * it.
     */
    public void setup()
    {
        Debug.log("Interstitial", "Initialize");

        this.handler = new Handler(OpalibActivity.mainActivity.getMainLooper());

        h0.k(this);

        load();
    }

    /**
     * Returns false without calling h0.n when isReady reports no ad; true means only that the show
     * was requested.
     */
    public boolean show()
    {
        Debug.log("Interstitial", "Request show");

        if (!isReady())
        {
            Debug.log("Interstitial", "Not ready");
            return false;
        }

        h0.n();

        return true;
    }

}

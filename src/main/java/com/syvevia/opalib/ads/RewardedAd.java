/*
 * Wraps one rewarded ad and reports a single completion per show. show resets containsReward,
 * dismissed and callbackCalled. Close and reward callbacks may arrive in either order, so a close
 * without a reward waits config.rewardCallbackWait seconds for one, and a reward that comes after
 * the close cancels that wait. callCompletion blocks a second report and passes true only when the
 * ad closed and a reward arrived.
 */
package com.syvevia.opalib.ads;

import android.os.Handler;

import c.h.d.h0;
import c.h.d.p1.c_2;
import c.h.d.r1.n;
import c.h.d.s1.s;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;

public class RewardedAd implements s
{
    private RewardedAdListener listener;
    private ManagerConfig config;
    /**
     * Set by the reward callback and cleared only by show.
     */
    private boolean containsReward;
    private boolean dismissed;
    private Handler handler;
    /**
     * Created in setup; posted after a close without a reward and removed if the reward then
     * arrives.
     */
    private Runnable recallCompletion;
    /**
     * Keeps the listener to one call per show; show resets it.
     */
    private boolean callbackCalled;

    public RewardedAd(ManagerConfig settings)
    {
        this.config = settings;
    }

    /**
     * userClosed is false only on a show failure, so that path reports no reward even when
     * containsReward is set.
     */
    private void callCompletion(boolean userClosed)
    {
        if (callbackCalled)
        {
            return;
        }

        this.callbackCalled = true;

        Debug.log("Rewarded", "Calling completion (reward = " + this.containsReward + ")");

        if (this.listener != null)
        {
            this.listener.onRewardedDismiss(userClosed && containsReward);
        }
    }

    public boolean isReady()
    {
        return h0.e();
    }

    @Override
    public void onRewardedVideoAdClicked(n placement)
    {
        Debug.log("Rewarded", "Click");
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        Debug.log("Rewarded", "Close");

        this.dismissed = true;

        if (this.containsReward)
        {
            callCompletion(true);
        }
        else
        {
            // Example: rewardCallbackWait 0.5 gives a 500 ms wait; if no reward arrives by then,
            // recallCompletion reports false because containsReward is still false.
            final int delay = Math.round(this.config.rewardCallbackWait * 1000.0f);

            Debug.log("Rewarded", "No reward yet. Delaying completion for " + delay + "ms.");

            this.handler.postDelayed(this.recallCompletion, delay);
        }
    }

    @Override
    public void onRewardedVideoAdEnded()
    {
        Debug.log("Rewarded", "End");
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        Debug.log("Rewarded", "Open");
    }

    @Override
    public void onRewardedVideoAdRewarded(n placement)
    {
        Debug.log("Rewarded", "Received reward");

        this.containsReward = true;

        // A reward after the close cancels the pending delayed completion and reports at once. A
        // reward before the close only sets the flag, and onRewardedVideoAdClosed reports it.
        if (this.dismissed)
        {
            this.handler.removeCallbacks(this.recallCompletion);
            callCompletion(true);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(c_2 error)
    {
        Debug.log("Rewarded", "Show failed");
        callCompletion(false);
    }

    @Override
    public void onRewardedVideoAdStarted()
    {
        Debug.log("Rewarded", "Start");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean isAvailable)
    {
        Debug.log("Rewarded", "Availability changed = " + isAvailable);
    }

    public void setListener(RewardedAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * The handler and runnable must exist before the first close callback, so both are created
     * before h0.l registers this object.
     */
    public void setup()
    {
        Debug.log("Rewarded", "Initialize");

        this.handler = new Handler(OpalibActivity.mainActivity.getMainLooper());

        this.recallCompletion = new Runnable() {
            @Override
            public void run() {
                callCompletion(true);
            }
        };

        h0.l(this);
    }

    public boolean show()
    {
        Debug.log("Rewarded", "Request show");

        if (!isReady())
        {
            Debug.log("Rewarded", "Not ready");
            return false;
        }

        // Reset for every show so the new show starts with no reward, no dismissal and an open
        // completion guard.
        this.containsReward = false;
        this.dismissed = false;
        this.callbackCalled = false;

        h0.o();

        return true;
    }
}

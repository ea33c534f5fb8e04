/*
 * Stand-in for the ad network SDK's rewarded video listener.
 */
package c.h.d.s1;

import c.h.d.p1.c_2;
import c.h.d.r1.n;

public interface s {
    void onRewardedVideoAdClicked(n placement);
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdEnded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdRewarded(n placement);
    void onRewardedVideoAdShowFailed(c_2 error);
    void onRewardedVideoAdStarted();
    void onRewardedVideoAvailabilityChanged(boolean available);
}

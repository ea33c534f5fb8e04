/*
 * Stand-in for the ad network SDK's interstitial listener.
 */
package c.h.d.s1;

import c.h.d.p1.c_2;

public interface l {
    void onInterstitialAdClicked();
    void onInterstitialAdClosed();
    void onInterstitialAdLoadFailed(c_2 error);
    void onInterstitialAdOpened();
    void onInterstitialAdReady();
    void onInterstitialAdShowFailed(c_2 error);
    void onInterstitialAdShowSucceeded();
}

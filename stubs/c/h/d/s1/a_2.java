/*
 * Stand-in for the ad network SDK's banner listener.
 */
package c.h.d.s1;

import c.h.d.p1.c_2;

public interface a_2 {
    void onBannerAdClicked();
    void onBannerAdLeftApplication();
    void onBannerAdLoadFailed(c_2 error);
    void onBannerAdLoaded();
    void onBannerAdScreenDismissed();
    void onBannerAdScreenPresented();
}

/*
 * One-method callback, so a lambda can serve; the dismissal passes no data.
 */
package com.syvevia.opalib.ads;

public interface InterstitialAdListener
{
    void onInterstitialDismiss();
}

/*
 * One-method callback; the dismissal passes a single flag, named reward.
 */
package com.syvevia.opalib.ads;

public interface RewardedAdListener
{
    void onRewardedDismiss(boolean reward);
}

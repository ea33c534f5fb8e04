/*
 * Gson fills these public fields by name; keys the JSON lacks keep Java defaults: null, 0 and
 * false.
 */
package com.syvevia.opalib.ads;

/**
 * The ads config asset, read by Gson. Intervals are in seconds.
 */
public class ManagerConfig
{
    public PlatformConfig platformConfig;
    public float reloadAdInterval;
    public float rewardCallbackWait;
    public boolean smartBanner;

    public static class PlatformConfig
    {
        public String appKey;
    }
}

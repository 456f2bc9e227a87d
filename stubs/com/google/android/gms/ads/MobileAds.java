/*
 * Stand-in for Google Mobile Ads' entry point. Ads never fill here, as no ad server is reachable;
 * only a test's own call to setTestFill(true) makes the banners and the rewarded video load.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static boolean testFill;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /**
     * For tests only: whether the following loads fill.
     */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static boolean isTestFillEnabled() {
        return testFill;
    }
}

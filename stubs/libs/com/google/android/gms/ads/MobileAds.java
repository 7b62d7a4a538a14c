// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads, not on Maven Central): no ad network;
// the rewarded video stand-in plays nothing (see reward.RewardedVideoAd).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}

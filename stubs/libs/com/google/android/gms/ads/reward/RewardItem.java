// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads, not on Maven Central).
package com.google.android.gms.ads.reward;

public class RewardItem {
}

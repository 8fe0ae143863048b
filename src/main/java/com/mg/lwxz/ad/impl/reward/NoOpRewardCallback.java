/*
 * Implements every RewardAd.RewardCallback method as empty, so a caller can subclass it and
 * override only the events it needs.
 */
package com.mg.lwxz.ad.impl.reward;

/**可选实现空回调（避免强制重写所有方法）*/
public class NoOpRewardCallback implements RewardAd.RewardCallback {
    @Override public void onAdLoaded() {}
    @Override public void onAdShown() {}
    @Override public void onAdClosed() {}
    @Override public void onAdError(int errorCode, String message) {}
}

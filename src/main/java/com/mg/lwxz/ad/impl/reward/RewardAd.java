/*
 * Reward ad contract: an AdLoader that accepts a RewardCallback, which is told when an ad loads,
 * is shown, closes or fails.
 */
package com.mg.lwxz.ad.impl.reward;

import com.mg.lwxz.ad.impl.AdLoader;

/**
 * 包名: com.mg.lwxz.ad.impl.reward
 * 用途: 激励广告接口
 * <p>
 */
public interface RewardAd extends AdLoader {
    interface RewardCallback {
        void onAdLoaded();
        void onAdShown();
        void onAdClosed();
        void onAdError(int errorCode, String message);
    }
    void setRewardCallback(RewardCallback callback);
}

// Stands in for the reward video ad of the maker's ad SDK (com.mingyang.common ads, not served by
// any registry): the loader RewardAdLoader leaves abstract. A plain stand-in: no ad is fetched or
// played; loading reports the ad loaded and shown, then closed, to the reward callback.
package com.mg.lwxz.ad.impl.reward;

import com.mg.lwxz.immersion.ImmersionConfig;

public class RewardVideoAdLoader extends RewardAdLoader {
    private RewardCallback rewardCallback;

    public RewardVideoAdLoader(ImmersionConfig callback) {
        super(callback);
    }

    @Override
    public void setRewardCallback(RewardCallback callback) {
        this.rewardCallback = callback;
    }

    public void loadAd() {
        rewardCallback.onAdLoaded();
        rewardCallback.onAdShown();
        rewardCallback.onAdClosed();
    }
}

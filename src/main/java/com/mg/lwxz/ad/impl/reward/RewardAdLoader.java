/*
 * Abstract reward ad loader: it inherits BaseAdLoader's weak activity handle and lifecycle hooks
 * and leaves setRewardCallback to subclasses.
 */
package com.mg.lwxz.ad.impl.reward;

import com.mg.lwxz.ad.impl.BaseAdLoader;
import com.mg.lwxz.immersion.ImmersionConfig;

/**
 * 包名: com.mg.lwxz.ad.impl.reward
 * 用途:激励广告加载
 * <p>
 */
public abstract class RewardAdLoader extends BaseAdLoader implements RewardAd {

    public RewardAdLoader(ImmersionConfig callback) {
        super(callback);
    }
}

package com.mg.lwxz.ad.impl;

/**
 * 包名: com.mg.lwxz.ad.impl
 * 用途:  广告加载顶层接口
 * <p>
 */
public interface AdLoader {}

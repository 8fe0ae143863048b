/*
 * Holds status-bar settings for one Activity: the activity itself, a view to fit, a title bar, a
 * bar color and an alpha. Instances are made only through Builder, whose build copies its current
 * fields into a new config.
 */
package com.mg.lwxz.immersion;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 配置类，该类提供了地方对状态栏微调
 */
public class ImmersionConfig {

    /**
     * 状态栏颜色
     */
    private int   barColor;
    /**
     * 当前Activity
     */
    private Activity activity;
    private ViewGroup  fitView;
    private ViewGroup  titleBar;
    /**
     * 状态栏透明度
     */
    private int       barAlpha;

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getTitleBar() {
        return titleBar;
    }

    public int getBarAlpha() {
        return barAlpha;
    }

    public ViewGroup getFitView() {
        return fitView;
    }

    public int getBarColor() {
        return barColor;
    }


    /**
     * The activity is fixed by the constructor, and every other setter is optional and returns the
     * builder for chaining. Unset color and alpha stay 0, and unset views stay null.
     */
    public static final class Builder {
        /**
         * 当前Activity
         */
        private Activity activity;
        private ViewGroup  fitView;
        private ViewGroup  titleBar;
        /**
         * 状态栏颜色
         */
        private int        barColor;
        /**
         * 状态栏透明度
         */
        private int        barAlpha;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setBarColor(int color) {
            barColor = color;
            return this;
        }

        public ImmersionConfig build() {
            // Each build returns a fresh config, so setter calls made afterwards leave configs
            // built earlier unchanged.
            ImmersionConfig config = new ImmersionConfig();
            config.activity = activity;
            config.fitView = fitView;
            config.titleBar  = titleBar;
            config.barColor  = barColor;
            config.barAlpha  = barAlpha;
            return config;
        }

        public Builder setTitleBar(ViewGroup titleBar) {
            this.titleBar = titleBar;
            return this;
        }

        public Builder setBarAlpha(int barAlpha) {
            this.barAlpha = barAlpha;
            return this;
        }

        public Builder setFitView(ViewGroup fitView) {
            this.fitView = fitView;
            return this;
        }
    }
}

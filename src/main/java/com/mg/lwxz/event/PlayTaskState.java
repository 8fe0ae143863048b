/*
 * Mutable state for one play task: a name set at construction, a public retry counter, and a
 * title, CouponInfos, Mp3Info and TTSData set through accessors. The constructor sets none of
 * those four, so they start null and retryCount starts at zero.
 */
package com.mg.lwxz.event;

import com.mg.lwxz.manager.bean.TTSData;
import com.mg.lwxz.requests.bean.CouponInfos;
import com.mg.lwxz.requests.bean.Mp3Info;

public class PlayTaskState {
    public int retryCount;
    public String name;
    private String title;
    private CouponInfos coupon;
    /**
     * No access modifier, so classes in this package can read and write it directly as well as
     * through the accessors.
     */
    Mp3Info mp3Info;
    private TTSData ttsData;

    public PlayTaskState(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public CouponInfos getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    public void setTtsData(TTSData ttsData) {
        this.ttsData = ttsData;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public TTSData getTtsData() {
        return ttsData;
    }
}

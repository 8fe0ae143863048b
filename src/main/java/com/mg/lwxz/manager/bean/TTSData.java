package com.mg.lwxz.manager.bean;

import com.mg.lwxz.utils.CommonConfig;

/**
 * One row of the TTSData table. time is the key the updates use.
 */
public class TTSData {
    public int ID;
    public int type;
    public double duration;
    public String text;
    public int textLength;
    public String title;
    public String desc;
    public String rawPcmFileName;
    public String mixPcmFileName;
    public String lrcFileName;
    public String voiceName;
    public String bgMusicName;
    public String time;
    public String ossLrcUrl;
    public String ossMp3Url;
    public String shareUrl;
    public boolean mp3Purchased;
    public boolean lrcPurchased;
    public boolean isVip;
    public String mp3worksName;
    public boolean isCash;
    public String orderId;

    /**
     * The works file lies in the works folder under mp3worksName; null when there is none.
     */
    public String getMp3worksPath() {
        if (mp3worksName == null) {
            return null;
        }
        return CommonConfig.getWorksPath() + mp3worksName;
    }
}

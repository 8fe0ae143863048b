/*
 * Holds one extracted item's description, type code, cover, play address, picture list and music
 * in private fields with plain getters and setters. Fields start null, and type starts at 0, until
 * set. getPics returns the stored list itself, so a caller's changes to that list show in this
 * object.
 */
package com.mg.lwxz.requests.bean;

import java.util.List;

public class ExtractCopyDataInfo {
    private String desc;
    private int type;
    private String cover;
    private String playAddr;
    private List<String> pics;
    private String music;

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public String getMusic() {
        return music;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getPlayAddr() {
        return playAddr;
    }

    public int getType() {
        return type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setPlayAddr(String playAddr) {
        this.playAddr = playAddr;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Holds one device file's metadata as a mutable record: every field has a plain getter and setter,
 * and nothing is checked or converted on the way in or out.
 */
package com.mg.lwxz.requests.bean;

/**
 * One audio or text file found on the device: title, path in url, duration in milliseconds and the
 * file name and size for display.
 */
public class Mp3Info {

    private String title;
    private String artist;
    private String url;
    /**
     * Milliseconds as a long, so three minutes is 180000; setDuration accepts any value, negatives
     * included.
     */
    private long duration;
    private String fileName;
    /**
     * fileSize and createTime are stored as ready text, so any formatting happens before the
     * setter is called.
     */
    private String fileSize;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

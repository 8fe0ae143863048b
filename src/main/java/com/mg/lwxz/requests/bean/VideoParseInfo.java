package com.mg.lwxz.requests.bean;

/**
 * Video parsing reply; data.url is the address of the video without watermark.
 */
public class VideoParseInfo {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}

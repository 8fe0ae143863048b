package com.mg.lwxz.requests.bean;

/**
 * One AI drawing style: its id, title and example picture URL.
 */
public class TxImgStyleBean {

    private int styleId;
    private String title;
    private String url;

    public int getStyleId() {
        return styleId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

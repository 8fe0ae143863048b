// Stands in for Umeng share's UMMin (com.umeng.umsdk:share-core, not served by the registry): a
// WeChat mini program card to share, with a fallback web page url.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private final String url;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

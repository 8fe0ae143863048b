// Stands in for Umeng share's SHARE_MEDIA (com.umeng.umsdk:share-core, not served by the registry):
// the platforms the app shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    QQ("qq");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    /**
     * The platform's short name; the callers tell WeChat by "wx" in it and QQ by "qq".
     */
    public String getName() {
        return name;
    }
}

// Stands in for Umeng share's UMWeb (com.umeng.umsdk:share-core, not served by the registry): a
// web link to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}

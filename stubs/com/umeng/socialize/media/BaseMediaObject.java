// Stands in for Umeng share's BaseMediaObject (com.umeng.umsdk:share-core, not served by the
// registry): what every shared medium carries.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected UMImage thumb;
    protected String title;
    protected String description;

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

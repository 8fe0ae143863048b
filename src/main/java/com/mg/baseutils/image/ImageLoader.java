package com.mg.baseutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Image loading handed on to Glide: each request method gives a Glide RequestBuilder that the
 * caller finishes with load(...).into(view).
 */
public final class ImageLoader {
    private final RequestManager requestManager;

    private ImageLoader(Context context) {
        this.requestManager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public RequestBuilder<Drawable> request() {
        return requestManager.asDrawable();
    }

    public RequestBuilder<Drawable> newRequest() {
        return request();
    }

    public RequestBuilder<Drawable> requestBuilder() {
        return request();
    }

    public RequestBuilder<Drawable> getConfig() {
        return request();
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return requestManager.asBitmap();
    }

    public RequestBuilder<Drawable> placeholder(int placeholderId) {
        return request().placeholder(placeholderId);
    }

    /**
     * Placeholder while loading, error image on failure; a non-empty signature keys the cache
     * entry, so a new signature loads the image again.
     */
    public RequestBuilder<Drawable> placeholder(int placeholderId, int errorId, String signature) {
        RequestBuilder<Drawable> builder = request().placeholder(placeholderId).error(errorId);
        if (!TextUtils.isEmpty(signature)) {
            builder = builder.signature(new ObjectKey(signature));
        }
        return builder;
    }
}

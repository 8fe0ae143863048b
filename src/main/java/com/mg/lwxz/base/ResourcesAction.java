/*
 * Resource lookups that resolve through whatever Context the implementor returns from getContext.
 */
package com.mg.lwxz.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups through the implementor's Context.
 */
public interface ResourcesAction {

    Context getContext();

    default Drawable getDrawable(int drawableId) {
        // May return null when the drawable cannot be loaded.
        return ContextCompat.getDrawable(getContext(), drawableId);
    }

    default int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }
}

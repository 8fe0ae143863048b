package com.mg.lwxz.base;

import android.content.Context;

/**
 * Gives the Context that the mixin helpers use for toasts and resources.
 */
public interface ContextProvider {
    Context getContext();
}

package com.mg.lwxz.utils;

import java.io.File;

/**
 * Static holder for DownloadUtil.OnDownloadListener default methods.
 */
public final class DownloadListenerDefaults {

    /**
     * Empty body: a successful download reaches no handler by default.
     */
    public static void onDownloadSuccess(DownloadUtil.OnDownloadListener listener, File file) {
        // Default implementation
    }
}

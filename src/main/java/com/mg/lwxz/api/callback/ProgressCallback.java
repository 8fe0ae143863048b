package com.mg.lwxz.api.callback;

/**
 * Answer of Utils.writeRequestHelp, the check made before each write. onSuccess(code) lets the
 * write go ahead: 1 VIP with quota left, 2 VIP out of quota but holding points, 4 non-VIP with
 * points. onProgress(code) stops it: 3 VIP with neither, 5 non-VIP without points.
 */
public interface ProgressCallback {

    void onProgress(int code);

    void onSuccess(int code);
}

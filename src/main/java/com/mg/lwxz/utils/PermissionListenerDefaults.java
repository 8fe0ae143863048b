package com.mg.lwxz.utils;

import java.util.List;

/**
 * Static holder for PermissionUtils.OnPermissionListener default methods.
 */
public final class PermissionListenerDefaults {

    /**
     * Empty body: a listener relying on this default takes no action on granted permissions.
     */
    public static void onGranted(PermissionUtils.OnPermissionListener listener, List<String> granted, boolean all) {
        // Default implementation
    }

    public static void onDenied(PermissionUtils.OnPermissionListener listener, List<String> denied, boolean never) {
        // Default implementation
    }

    /**
     * No-op: a settings request with any requestCode is dropped.
     */
    public static void toAppSetting(PermissionUtils.OnPermissionListener listener, int requestCode) {
        // Default implementation
    }
}

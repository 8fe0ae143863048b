// Stands in for XXPermissions (com.github.getActivity:XXPermissions, not served by the registry):
// checks the permissions with the system; what is missing goes to the interceptor, which asks the
// system through PermissionFragment, and the grant or denial reaches the callback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (interceptor == null) {
            interceptor = new IPermissionInterceptor() {
            };
        }
        List<String> allPermissions = new ArrayList<>(permissions);
        if (getDenied(activity, allPermissions).isEmpty()) {
            if (callback != null) {
                callback.onGranted(allPermissions, true);
            }
            interceptor.finishPermissionRequest(activity, allPermissions, true, callback);
            return;
        }
        interceptor.launchPermissionRequest(activity, allPermissions, callback);
    }

    /**
     * The permissions of the list the app does not hold.
     */
    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}

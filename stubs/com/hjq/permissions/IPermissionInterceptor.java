// Stands in for XXPermissions' IPermissionInterceptor (com.github.getActivity:XXPermissions, not
// served by the registry): lets the app put its own explanation in front of the system request and
// clean up after it.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {

    /**
     * Some permissions are not granted yet; by default the system is asked at once.
     */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, this, callback);
    }

    /**
     * The request is over; skipRequest is true when everything was already granted and the
     * system was not asked.
     */
    default void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest, OnPermissionCallback callback) {
    }
}

// Stands in for XXPermissions' OnPermissionCallback (com.github.getActivity:XXPermissions, not
// served by the registry).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param all whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never whether the system will no longer ask for one of them (the user chose
     *              "don't ask again")
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}

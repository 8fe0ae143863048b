/*
 * Checks and requests Android runtime permissions. checkPermission reads the current grant state
 * directly and treats MANAGE_EXTERNAL_STORAGE differently by OS version. requestPermission hands
 * one permission to XXPermissions and forwards its results to an OnPermissionListener.
 * showToAppSettingDialog is used after a denial and can open the app's system settings page. Every
 * listener method has a default, so callers override only the ones they need.
 */
package com.mg.lwxz.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.mg.lwxz.callback.ItemClickListener;

import java.util.List;

/**
 * 用途:权限检查与申请
 * <p>
 */
public class PermissionUtils {

    public interface OnPermissionListener {
        default void onGranted(List<String> permission, boolean all) {
            PermissionListenerDefaults.onGranted(this, permission, all);
        }

        default void onDenied(List<String> permission, boolean never) {
            PermissionListenerDefaults.onDenied(this, permission, never);
        }

        /**
         * 去设置弹窗的选择：0 取消，1 去设置
         */
        default void toAppSetting(int dialogIndex) {
            PermissionListenerDefaults.toAppSetting(this, dialogIndex);
        }
    }

    /**
     * 是否已有全部权限。MANAGE_EXTERNAL_STORAGE 在 Android 11 起是“所有文件访问”开关，更早的系统
     * 上看读写存储权限
     */
    public static boolean checkPermission(Context context, String... permissions) {
        // Returns false at the first missing permission, and true for an empty list. On Android
        // 10, asking for MANAGE_EXTERNAL_STORAGE with only READ granted fails on the WRITE check
        // and returns false.
        for (String permission : permissions) {
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android 11 this permission is an all-files-access switch that
                    // checkSelfPermission does not reflect, so the switch state is read instead.
                    if (!Environment.isExternalStorageManager()) {
                        return false;
                    }
                } else if (!isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return false;
                }
            } else if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 向系统申请一个权限，结果交给listener
     */
    public static void requestPermission(Activity activity, String permission, final OnPermissionListener listener) {
        // The request is asynchronous, and its results come back only through the callback.
        XXPermissions.with(activity)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        listener.onGranted(permissions, all);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the user chose not to be asked again; from then on
                        // only the settings page can grant the permission.
                        listener.onDenied(permissions, never);
                    }
                });
    }

    /**
     * 权限被拒后引导去应用设置页开启。选择结果（0 取消，1 去设置）交给listener.toAppSetting
     */
    public static void showToAppSettingDialog(final Activity activity, String label, final OnPermissionListener listener) {
        Utils.showTip(activity, "您已拒绝" + label + "，请在设置中手动开启", "取消", "去设置", new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                // Only choice 1 opens the settings page, but the listener hears every choice,
                // including cancel.
                if (position == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package Uri opens the settings screen on this app's own details page.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
                listener.toAppSetting(position);
            }
        });
    }
}

/*
 * Puts a dialog in front of permission requests made through XXPermissions, acting as their
 * interceptor. launchPermissionRequest checks a per-permission flag kept in SPUtils. The first
 * time a permission passes through, it sets the flag and shows an explanation dialog; that
 * dialog's positive button hands the list to PermissionFragment.launch. Once any permission in the
 * list is already flagged, it shows showSettingsDialog instead, which opens the app's system
 * settings page. The message and rationaleShown fields carry state from a launch until
 * finishPermissionRequest, which resets them and dismisses popupWindow if it is showing.
 */
package com.mg.lwxz.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.OnPermissionCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.base.HandlerHost;
import com.mg.lwxz.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * show request hint
 */
public final class PermissionDialogHelper
        implements HandlerHost, IPermissionInterceptor {

    /**
     * 解释说明文案
     */
    private String message = null;

    /**
     * 是否已经显示忽略拒绝权限解释
     */
    private boolean rationaleShown;

    public PermissionDialogHelper() {
    }

    @Override
    public void launchPermissionRequest(
            @NonNull Activity activity,
            @NonNull List<String> deniedPermissions,
            @Nullable OnPermissionCallback listener
    ) {
        // Flags are written as the loop runs. For [A, B] where only B was seen before, A is set to
        // 1 and then B sends the user to settings. If neither was seen, both become 1 and the
        // explanation dialog appears, and the next call for either goes straight to settings.
        for (String permission : deniedPermissions) {
            if ((int) SPUtils.get(permission, 0) == 1) {
                showSettingsDialog(activity, deniedPermissions);
                return;
            } else {
                SPUtils.put(permission, 1);
            }
        }

        // 已经显示权限说明
        rationaleShown = true;
        // A message from the constructor or an earlier call is kept. It is only auto-built while
        // empty, and stays until finishPermissionRequest clears it.
        final List<String> deniedPermissionGroups = XXPermissions.getDenied(activity, deniedPermissions);
        // 没有指定解释说明文案就自动获取
        if (TextUtils.isEmpty(message)) {
            // The text is built from deniedPermissionGroups, the subset that getDenied still
            // reports as not granted, rather than from the full requested list.
            message = PermissionDescription.getMessage(activity, deniedPermissionGroups);
        }

        // Not cancelable, so the user must choose. Positive dismisses and launches the real
        // request. Negative dismisses and reports the narrowed list to onDenied with false as its
        // second argument.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_description)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.common_permission_granted, (dialog1, which) -> requestPermissions(activity, deniedPermissions, listener, dialog1, which))
                .setNegativeButton(R.string.common_permission_denied, (dialog12, which) -> {
                    dialog12.dismiss();

                    // With no listener the dialog still closes, but nothing is told of the
                    // refusal.
                    if (listener == null) {
                        return;
                    }

                    listener.onDenied(deniedPermissionGroups, false);
                })
                .show();
    }

    @Override
    public void finishPermissionRequest(
            @NonNull Activity activity,
            @NonNull List<String> deniedPermissions,
            boolean skipRequest,
            @Nullable OnPermissionCallback listener
    ) {
        // 重置权限说明
        message = null;
        // The parameters go unused; clearing message here lets the next launch build its text
        // again.
        rationaleShown = false;
        dismissPopup();
    }


    ///////////////////////////////////////////////////////////////////////////////

    /**
     * 申请权限列表
     * @param activity      Activity对象
     * @param deniedPermissions     需要申请的权限组
     * @param listener      回调监听
     * @param dialog        弹窗对象
     * @param which         点击位置
     */
    private void requestPermissions(Activity activity, List<String> deniedPermissions, OnPermissionCallback listener, DialogInterface dialog, int which) {
        // Dismissing first keeps the dialog from staying on screen over the system prompt.
        dialog.dismiss();
        // The list is copied into a new ArrayList, and this instance is passed as the interceptor
        // of the launched request.
        PermissionFragment.launch(activity, new ArrayList<>(deniedPermissions), this, listener);
    }

    /**
     *
     * @param message       解释权限之前的说明
     */
    public PermissionDialogHelper(String message) {
        // A non-empty message here is used in place of the auto-built text, because
        // launchPermissionRequest only fills message while it is empty.
        this.message = message;
    }


    private PopupWindow popupWindow;

    private void dismissPopup() {
        // Safe to call when no popup was ever shown or it is already closed.
        if (popupWindow == null) return;
        if (!popupWindow.isShowing()) return;
        popupWindow.dismiss();
    }


    public void showSettingsDialog(Context context, List<String> permissions) {
        // Overwrites message with a settings prompt that names the permissions of the whole passed
        // list, not just those still denied.
        message = "我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的" + PermissionDescription.getPermissionNames(context, permissions) + "。";
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage(message)
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Needed because the context is typed only as Context and may not be an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On API 9 and above this opens the application details screen for this
                        // app's own package; the else-if covers every lower level.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

}

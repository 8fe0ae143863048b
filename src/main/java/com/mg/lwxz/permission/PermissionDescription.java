/*
 * Turns Android permission strings into Chinese display names, merging permissions that share a
 * name and dropping ones the table lacks, then builds the sentence shown before the request.
 */
package com.mg.lwxz.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限说明文案：把申请的权限转成中文名称
 */
public class PermissionDescription {
    /**
     * Several permissions share one name, such as the three storage permissions, which is why
     * getPermissionNames removes repeats.
     */
    private static final Map<String, String> PERMISSION_NAMES = new HashMap<>();

    static {
        PERMISSION_NAMES.put("android.permission.CAMERA", "相机权限");
        PERMISSION_NAMES.put("android.permission.RECORD_AUDIO", "麦克风权限");
        PERMISSION_NAMES.put("android.permission.READ_EXTERNAL_STORAGE", "存储权限");
        PERMISSION_NAMES.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储权限");
        PERMISSION_NAMES.put("android.permission.MANAGE_EXTERNAL_STORAGE", "存储权限");
        PERMISSION_NAMES.put("android.permission.READ_MEDIA_AUDIO", "多媒体文件权限");
        PERMISSION_NAMES.put("android.permission.READ_MEDIA_IMAGES", "多媒体文件权限");
        PERMISSION_NAMES.put("android.permission.READ_MEDIA_VIDEO", "多媒体文件权限");
        PERMISSION_NAMES.put("android.permission.POST_NOTIFICATIONS", "通知栏权限");
    }

    /**
     * 申请权限前的说明，例如 "使用此功能需要获取相机权限、存储权限，请授予"
     */
    public static String getMessage(Activity activity, List<String> permissions) {
        // With no known permission in the list, the name part is empty and the sentence still
        // comes out.
        return "使用此功能需要获取" + getPermissionNames(activity, permissions) + "，请授予";
    }

    /**
     * 权限名称用"、"连接，同一名称只出现一次，例如 "相机权限、存储权限"
     */
    public static String getPermissionNames(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        // Names keep the order in which they first appear. Example: READ_MEDIA_IMAGES,
        // READ_MEDIA_VIDEO and POST_NOTIFICATIONS give "多媒体文件权限、通知栏权限".
        for (String permission : permissions) {
            String name = PERMISSION_NAMES.get(permission);
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return TextUtils.join("、", names);
    }
}

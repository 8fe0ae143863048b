/*
 * Handles the permission-request event of UnicornEventBase by mapping the event's scene type to
 * the Android permissions it needs, plus a Chinese description for each. onEvent first drops
 * events whose Activity is finishing. It then reports success straight to the callback when the
 * permissions are already held; otherwise it passes the permissions and their descriptions to
 * Utils.goPermission. permissionLabels maps permission strings to display names, which joinLabels
 * turns into one joined string. onDenyEvent answers true for every event.
 */
package com.mg.lwxz.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.Utils;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.mg.baseutils.DebugLog;

public class PermissionEventHandler implements UnicornEventBase<RequestPermissionEventEntry> {
    private Context context;
    /**
     * Both storage permissions share one label, as do the three media permissions, so joinLabels
     * collapses them to a single name.
     */
    private Map<String, String> permissionLabels;

    public PermissionEventHandler(Context context) {
        this.permissionLabels = new HashMap();
        this.context = context;
        this.permissionLabels.put("android.permission.RECORD_AUDIO", "麦克风");
        this.permissionLabels.put("android.permission.CAMERA", "相机");
        this.permissionLabels.put("android.permission.READ_EXTERNAL_STORAGE", "存储");
        this.permissionLabels.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储");
        this.permissionLabels.put("android.permission.READ_MEDIA_AUDIO", "多媒体文件");
        this.permissionLabels.put("android.permission.READ_MEDIA_IMAGES", "多媒体文件");
        this.permissionLabels.put("android.permission.READ_MEDIA_VIDEO", "多媒体文件");
        this.permissionLabels.put("android.permission.POST_NOTIFICATIONS", "通知栏权限");
    }

    private String joinLabels(List<String> permissions) {
        if (permissions != null && permissions.size() != 0) {
            // A HashSet drops duplicate labels but keeps no fixed order. [READ_EXTERNAL_STORAGE,
            // WRITE_EXTERNAL_STORAGE, CAMERA] gives {存储, 相机}, joined as either 存储、相机 or 相机、存储.
            HashSet labels = new HashSet();

            for(int i = 0; i < permissions.size(); ++i) {
                // Permissions without a label are skipped, so a list made only of unmapped
                // permissions returns "".
                if (!TextUtils.isEmpty((CharSequence)this.permissionLabels.get(permissions.get(i)))) {
                    String label = (String)this.permissionLabels.get(permissions.get(i));
                    labels.add(label);
                }
            }

            if (labels.isEmpty()) {
                return "";
            } else {
                StringBuilder builder = new StringBuilder();
                Iterator iterator = labels.iterator();

                while(iterator.hasNext()) {
                    builder.append((String)iterator.next()).append("、");
                }

                // The separator 、 is a single char, so deleting one char removes just the trailing
                // separator.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                return builder.toString();
            }
        } else {
            return "";
        }
    }

    @Override
    public void onEvent(RequestPermissionEventEntry entry, Context context, EventCallback<RequestPermissionEventEntry> callback) {
        // Looks for the Activity directly or one ContextWrapper level down; any other context goes
        // on to the checks.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (activity.isFinishing()) {
                return;
            }
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper)context;
            if (wrapper.getBaseContext() instanceof Activity) {
                Activity baseActivity = (Activity)wrapper.getBaseContext();
                if (baseActivity.isFinishing()) {
                    return;
                }
            }
        }

        int scenesType = entry.getScenesType();
        // Scene 10 only logs and never calls the callback.
        if (scenesType == 10) {
            DebugLog.log("适配Android13,没有通知栏权限,需要给通知栏权限");
        } else {
            ArrayList descriptions = new ArrayList();
            ArrayList permissions = new ArrayList();
            // Each scene adds its permissions and descriptions side by side, so the two lists stay
            // parallel. Scenes 3 and 4 produce identical lists.
            if (scenesType == 1) {
                permissions.add("android.permission.RECORD_AUDIO");
                permissions.add("android.permission.CAMERA");
                descriptions.add("录音权限用于使用拍摄视频时记录声音");
                descriptions.add("相机权限用于使用拍摄视频时打开摄像头，拍摄视频");
            }

            if (scenesType == 2) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                descriptions.add("读写权限用于获取图片及存储临时照片等");
            }

            if (scenesType == 3) {
                descriptions.add("读写权限用于获取本地视频及存储临时视频等");
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (scenesType == 4) {
                descriptions.add("读写权限用于获取本地视频及存储临时视频等");
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (scenesType == 5) {
                descriptions.add("读写权限用于获取本地图片,音视频等");
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (scenesType == 6) {
                descriptions.add("读写权限用于获取图片及存储临时照片等");
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (scenesType == 7) {
                descriptions.add("相机权限用于使用手机摄像头进行拍照，以便上传图片给客服");
                permissions.add("android.permission.CAMERA");
            }

            if (scenesType == 8) {
                descriptions.add("录音权限用于使用麦克风记录声音,发送语音给客服");
                permissions.add("android.permission.RECORD_AUDIO");
            }

            // Only scene 1 adds two permissions, so it is the only case that takes the array path,
            // where both permissions are checked in one call.
            if (permissions.size() > 1) {
                String[] permissionArray = new String[permissions.size()];

                for(int i = 0; i < permissions.size(); ++i) {
                    permissionArray[i] = (String)permissions.get(i);
                }

                if (!PermissionUtils.checkPermission(context, permissionArray)) {
                    // On this path the callback is not told of success; only the already-granted
                    // branches call onProcessEventSuccess.
                    Utils.goPermission(context, descriptions, permissions);
                } else {
                    callback.onProcessEventSuccess(entry);
                }
            } else if (!PermissionUtils.checkPermission(context, (String)permissions.get(0))) {
                Utils.goPermission(context, descriptions, permissions);
            } else {
                callback.onProcessEventSuccess(entry);
            }

        }
    }

    @Override
    public boolean onDenyEvent(Context context, RequestPermissionEventEntry entry) {
        // Returns true whatever the context and entry are.
        return true;
    }
}

/*
 * Walks through a list of runtime permissions passed in the intent, one index at a time, showing a
 * list of why each one is needed. For each permission, a denial recorded earlier in shared
 * preferences sends the user to a go-to-settings dialog; otherwise the permission is requested,
 * with an extra confirm dialog for MANAGE_EXTERNAL_STORAGE. Every grant, denial or dismissal
 * updates the stored flag where relevant and calls nextPermission. When the user leaves for system
 * settings, waitingForSettings makes onResume continue once they return. The activity finishes
 * after the last permission.
 */
package com.mg.lwxz.ui.activity.permission;

import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionActivity extends BaseActivity {


    //权限使用说明
    List<String> tips = new ArrayList<>();
    //权限名
    List<String> permissions = new ArrayList<>();
    private ListView permissionListView;
    /**
     * Maps each supported permission to its display label; a permission missing here gets a null
     * label.
     */
    HashMap<String,String> permissionDescriptions = new HashMap<>();
    //权限对应的sp本地留档。key是权限，value是对应的sp
    HashMap<String,String> permissionSpKeys = new HashMap<>();
    //权限的label，用于列表和去设置弹窗
    List<String> labels;
    PermissionAdapter adapter;
    //当前是要申请哪个权限
    int index;
    private LinearLayout rootLayout;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_permission;
    }
    /**
     * True only while the user is expected to come back from system settings; onResume uses it to
     * resume the sequence.
     */
    boolean waitingForSettings;
    @Override
    protected void onResume() {
        super.onResume();
        //如果等待权限返回
        if(waitingForSettings){
            nextPermission();
        }
    }

    /**
     * Finishes when the current index is the last one; for example, with three permissions and
     * index 2, 2+1 equals 3 and the activity closes.
     */
    private void nextPermission(){
        //已经到底了，直接关掉
        if(index+1==permissions.size()){
            waitingForSettings = false;
            finish();
            return;
        }
        //否则处理下一个权限
        waitingForSettings = true;
        index++;
        requestCurrent();
    }
    /**
     * 请求权限
     */
    private void requestCurrent() {
        // Cleared first so that an onResume caused by a permission or tip dialog does not advance
        // the index a second time.
        waitingForSettings = false;
        //在sp里面记录这个权限是否被拒绝过
        final String spKey = permissionSpKeys.get(permissions.get(index));

        // A stored true means this permission was denied before, so asking again is skipped in
        // favour of the settings dialog.
        if((Boolean)SPUtils.get(spKey, false)) {
            //到对应开关设置去
            showAppSettingDialog();
            return;
        }
        if(permissions.get(index).equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            Utils.showTip(this, "确定授予读写权限吗", "取消", "确定",
                    new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            // Position 1 is the confirm button; any other choice leaves the index
                            // where it is and requests nothing.
                            if (position == 1) {
                                requestPermission(spKey);
                            }
                        }
                    });
            return;
        }
        requestPermission(spKey);
    }
    /**
     * 显示去设置的弹窗。
     * 去设置则等待返回后处理下一个，否则直接处理下一个
     */
    private void showAppSettingDialog() {
        PermissionUtils.showToAppSettingDialog(this, labels.get(index), new PermissionUtils.OnPermissionListener() {
            @Override
            public void onGranted(List<String> permission, boolean all) {
                nextPermission();
            }

            @Override
            public void onDenied(List<String> permission, boolean never) {
                nextPermission();
            }

            @Override
            public void toAppSetting(int dialogIndex) {
                // Index 1 means the user chose to open settings, so the next step waits for
                // onResume; any other choice moves on immediately.
                if (dialogIndex == 1) {
                    //去设置了。。。等待他设置去
                    waitingForSettings = true;
                } else {
                    nextPermission();
                }
            }
        });
    }
    /**
     * 请求权限
     *
     * @param spKey 记录该权限是否被拒绝的sp key
     */
    private void requestPermission(final String spKey) {
        PermissionUtils.requestPermission(this, permissions.get(index), new PermissionUtils.OnPermissionListener() {
            @Override
            public void onGranted(List<String> permission, boolean all) {
                // Clears the denial flag so a later run asks again normally. Both storage
                // permissions share "refuse_sdcard", so granting either one also initialises the
                // SD card.
                SPUtils.put(spKey, false);
                if (spKey.equals("refuse_sdcard")) {
                    Utils.initSDCard();
                }
                nextPermission();
            }

            @Override
            public void onDenied(List<String> permission, boolean never) {
                SPUtils.put(spKey, true);
                nextPermission();
            }

        });
    }
    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.layout);
        permissionListView = decorView.findViewById(R.id.m_permission_lv);
    }

    @Override
    protected void initView() {
        View decorView = getWindow().getDecorView();
        bindViews(decorView);
        Utils.setStatusBar(this, rootLayout);
        tips = getIntent().getStringArrayListExtra("tips");
        permissions = getIntent().getStringArrayListExtra("permissions");

        permissionDescriptions.put(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "读取手机存储权限");
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取手机存储权限");
        permissionDescriptions.put(Manifest.permission.CAMERA, "相机权限");
        permissionDescriptions.put(Manifest.permission.RECORD_AUDIO, "录音权限");
        permissionSpKeys.put(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard");
        // Both storage permissions map to the same key, so a denial of either one sends both to
        // the settings dialog later.
        permissionSpKeys.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "refuse_sdcard");
        permissionSpKeys.put(Manifest.permission.CAMERA, "refuse_camera");
        permissionSpKeys.put(Manifest.permission.RECORD_AUDIO, "refuse_record");

        labels = new ArrayList<>();
        // Labels are built in the same order as permissions, so labels.get(index) names the
        // permission currently being handled.
        for (String permission : permissions) {
            labels.add(permissionDescriptions.get(permission));
        }
        adapter = new PermissionAdapter(this);
        adapter.setTips(tips);
        adapter.setPermissions(labels);
        permissionListView.setAdapter(adapter);
        index = 0;
        waitingForSettings = false;
        requestCurrent();
    }
}

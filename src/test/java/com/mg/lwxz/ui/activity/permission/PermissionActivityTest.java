/*
 * Runs PermissionActivity the way Utils.goPermission launches it and plays the system's part.
 * explain captures the intent a plain caller starts and builds the explainer from it. answer finds
 * the library's PermissionFragment, grants or denies the latest requested names and feeds the
 * result back, and tip checks the message of the latest dialog. The tests cover asking each
 * permission in turn, the refuse_* flags in SPUtils that replace the request with a settings
 * offer, and the confirmation shown before storage is requested.
 */
package com.mg.lwxz.ui.activity.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.permissions.PermissionFragment;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * A screen asks for the permissions through Utils.goPermission; the explainer it opens runs.
     */
    private static ActivityController<PermissionActivity> explain(String[] tips, String... permissions) {
        // A plain set-up Activity acts as the caller; the intent goPermission starts is read from
        // its shadow and used to build the explainer.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.goPermission(caller, new ArrayList<>(Arrays.asList(tips)), new ArrayList<>(Arrays.asList(permissions)));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        TestSupport.settle(200);
        return controller;
    }

    /**
     * The system's answer to the permission the explainer asked for last.
     */
    private static String answer(Activity activity, boolean grant) {
        Fragment request = activity.getFragmentManager().findFragmentByTag(PermissionFragment.class.getName());
        // The permission request shows up as an intent started for a result, carrying the
        // requested names and the request code.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (grant) {
            // The shadow application is updated only when granting, so later permission checks see
            // what was granted.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Calling onRequestPermissionsResult on the fragment directly replaces the system dialog's
        // callback, with one result per requested name.
        request.onRequestPermissionsResult(asked.requestCode, names, results);
        TestSupport.settle(200);
        // The first name tells the test which permission was asked: CAMERA on the first call,
        // RECORD_AUDIO on the second.
        return names[0];
    }

    private static Dialog tip(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void explainsAndAsksForEachPermissionInTurn() {
        PermissionActivity page = explain(new String[]{"相机权限用于拍照识别文字", "录音权限用于语音输入"},
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).get();
        ListView list = page.findViewById(R.id.m_permission_lv);
        // Building row 1 shows that its label names the microphone permission rather than echoing
        // the tip text.
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.m_permission_tv);
        assertEquals("录音权限使用说明:", row.getText().toString());

        assertEquals(Manifest.permission.CAMERA, answer(page, true));
        // The default true means a missing key would fail; granting must store refuse_camera as
        // false.
        assertFalse((Boolean) SPUtils.get("refuse_camera", true));
        assertEquals(Manifest.permission.RECORD_AUDIO, answer(page, false));
        // The default false means only a stored true passes, so the denial must have been
        // recorded.
        assertTrue((Boolean) SPUtils.get("refuse_record", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedBeforeLeadsToTheSettingsOneAfterAnother() {
        // Both flags are set as if the user had refused on an earlier run.
        SPUtils.put("refuse_camera", true);
        SPUtils.put("refuse_record", true);
        ActivityController<PermissionActivity> controller = explain(new String[]{"拍照", "录音"},
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PermissionActivity page = controller.get();
        // no system request: the settings offer for the camera, then, on 取消, the one for the microphone
        tip("您已拒绝相机权限，请在设置中手动开启").findViewById(R.id.negative).performClick();
        TestSupport.settle(200);
        tip("您已拒绝录音权限，请在设置中手动开启").findViewById(R.id.positive).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens the app's own details page through a package: uri.
        assertEquals("package:com.mg.lwxz", settings.getData().toString());
        assertFalse(page.isFinishing());
        // back from the settings: the walk goes on and ends
        controller.pause().resume();
        assertTrue(page.isFinishing());
    }

    @Test
    public void storageIsConfirmedBeforeTheSystemIsAsked() {
        PermissionActivity page = explain(new String[]{"存储权限用于保存作品"}, Manifest.permission.MANAGE_EXTERNAL_STORAGE).get();
        // Storage first needs the user's yes in a dialog; only then is the system request made.
        tip("确定授予读写权限吗").findViewById(R.id.positive).performClick();
        TestSupport.settle(200);
        assertEquals(Manifest.permission.MANAGE_EXTERNAL_STORAGE, answer(page, false));
        assertTrue((Boolean) SPUtils.get("refuse_sdcard", false));
        assertTrue(page.isFinishing());
    }
}

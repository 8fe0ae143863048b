/*
 * Drives a camera permission request through XXPermissions on a bare Robolectric activity, with
 * PermissionDialogHelper as the interceptor. The first request shows an explanation dialog, and
 * confirming it starts the system permission request. The test feeds that request back as denied
 * through the library's PermissionFragment. A second request skips the explanation and shows a
 * dialog whose confirm button opens the app's details page in system settings.
 */
package com.mg.lwxz.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogHelperTest {

    /**
     * As CameraActivity3 asks for the camera: through XXPermissions with this helper in front.
     */
    private static void askForCamera(Activity activity, final List<String> denied) {
        // Each call builds a new helper, so whatever makes the second request behave differently
        // is not held in this instance.
        XXPermissions.with(activity).interceptor(new PermissionDialogHelper())
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Collects the refused names; after the first refusal the list must hold
                        // CAMERA alone.
                        denied.addAll(permissions);
                    }
                });
        // Lets the main looper show the dialog before the test looks for it.
        TestSupport.settle(100);
    }

    @Test
    public void explainsOnceThenSendsToTheSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> denied = new ArrayList<>();
        askForCamera(activity, denied);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("使用此功能需要获取相机权限，请授予", shadowOf(explain).getMessage().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle(200);

        // the system is asked; the user refuses
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.CAMERA, names[0]);
        // Drops any other queued starts, so the later getNextStartedActivity returns the settings
        // intent.
        shadowOf(activity).clearNextStartedActivities();
        // Robolectric answers nothing here, so the result goes by hand to the fragment the library
        // added under its class name, with DENIED for the camera.
        activity.getFragmentManager().findFragmentByTag(PermissionFragment.class.getName())
                .onRequestPermissionsResult(asked.requestCode, names, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), denied);

        // asked again: no second explanation, the way to the app's settings
        askForCamera(activity, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要权限", shadowOf(settings).getTitle().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle(100);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.mg.lwxz", intent.getData().toString());
    }
}

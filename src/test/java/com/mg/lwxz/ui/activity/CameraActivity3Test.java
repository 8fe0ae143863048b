/*
 * Drives CameraActivity3, which collects up to three composition pages from the album picker or
 * the shutter, sends them off to be read, and hands the text to CompositionCorrectionActivity for
 * grading by 1028. The helpers grant the camera and storage permissions and start the screen, feed
 * it blank JPEG pages as the picker's result, and read the page count from count_tv. The tests
 * cover the full grading path, the sign-in, empty and three-page limits, the preview surviving a
 * pause and resume, the shutter without permission, and where a tap sets the focus area.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.tools.CompositionCorrectionActivity;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Pages of a handwritten composition photographed or picked, read by OCR and graded (1028).
 * Nothing in the app starts CameraActivity3: the host starts it by Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivity3Test {

    @Before
    public void freshStart() {
        // static fields outlive a test: the shutter's double-click guard would see the previous
        // test's click time on the reset clock
        Utils.lastClickTime = 0;
    }

    /**
     * Starts HomeActivity first, then the camera screen, with the permissions already granted so
     * the camera opens.
     */
    private static CameraActivity3 open() {
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        TestSupport.start(HomeActivity.class, null);
        return TestSupport.start(CameraActivity3.class, null).get();
    }

    /**
     * Writes count blank JPEGs with widths 300, 301, and so on (all 400 high), so each file
     * differs; with count 4 these are page0.jpg to page3.jpg, 300 to 303 pixels wide. They come
     * back to the screen as an OK result with the "select_result" list, as the picker would return
     * them.
     */
    private static void pick(CameraActivity3 camera, int count) throws Exception {
        camera.findViewById(R.id.album_button).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        ArrayList<Media> chosen = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File page = new File(TestSupport.app().getCacheDir(), "page" + i + ".jpg");
            ImageIO.write(new BufferedImage(300 + i, 400, BufferedImage.TYPE_INT_RGB), "jpg", page);
            chosen.add(new Media(page.getPath(), page.getName(), page.length(), 1));
        }
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", chosen));
    }

    /**
     * The count is drawn by a GradientView, whose getText already gives a String.
     */
    private static String count(CameraActivity3 camera) {
        return ((GradientView) camera.findViewById(R.id.count_tv)).getText();
    }

    @Test
    public void compositionIsGraded() throws Exception {
        TestSupport.signIn("13810000031");
        CameraActivity3 camera = open();
        pick(camera, 1);
        // the second page: the sample page shot while the sample is shown
        camera.findViewById(R.id.example_tv).performClick();
        camera.findViewById(R.id.take_photo_button).performClick();
        // One picked page plus one shot page makes two.
        assertEquals("2", count(camera));

        camera.findViewById(R.id.ok_tv).performClick();
        TestSupport.waitFor(camera::isFinishing);
        Intent graded = shadowOf(camera).getNextStartedActivity();
        // The grading intent carries one entry per page and the combined read text.
        assertEquals(2, graded.getStringArrayListExtra("key").size());
        String text = graded.getStringExtra("key_index");
        // Splitting with limit -1 keeps trailing empty parts, so three parts means the result
        // heading appears exactly twice, once per page; the 300×400 size comes from the picked
        // page.
        assertTrue(text, text.contains("300×400像素") && text.split("图片文字识别结果", -1).length == 3);

        // The grading screen is started with exactly the intent the camera screen produced.
        CompositionCorrectionActivity grade = (CompositionCorrectionActivity) TestSupport.start(CompositionCorrectionActivity.class, graded).get();
        RecyclerView scores = grade.findViewById(R.id.recycler_view);
        TextView evaluation = grade.findViewById(R.id.result_tv);
        // Grading runs asynchronously; the evaluation text is only checked once it is filled.
        TestSupport.waitFor(() -> evaluation.getText().toString().startsWith("全文"));
        assertEquals(6, scores.getAdapter().getItemCount());
        assertTrue(evaluation.getText().toString(), evaluation.getText().toString().contains("三年级作文宜写到"));
        assertEquals(View.VISIBLE, grade.findViewById(R.id.mark_iv).getVisibility());
        // One graded composition raises the stored correction count to 1.
        assertEquals(1, SPUtils.get("COMPOSITION_CORRECTION_NUM", 0));
    }

    @Test
    public void pagesAreAtMostThreeAndReadingNeedsSignIn() throws Exception {
        // Signed out, the OK button is stopped by the sign-in dialog before the page list is
        // checked.
        UserInfoStore.getInstance().clear(TestSupport.app());
        CameraActivity3 camera = open();
        camera.findViewById(R.id.ok_tv).performClick();
        assertEquals("您尚未登录，请先登录!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        TestSupport.signIn("13810000032");
        camera.findViewById(R.id.ok_tv).performClick();
        // Signed in with no pages, OK only shows the add-a-picture toast.
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        pick(camera, 4);
        // Of four picked pages only three are kept, and the shutter at three pages adds none.
        assertEquals("最多支持3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("3", count(camera));
        camera.findViewById(R.id.take_photo_button).performClick();
        assertEquals("3", count(camera));

        RecyclerView pages = camera.findViewById(R.id.recycler_view);
        // Lets the page list lay out, so getChildAt(0) finds the first row.
        TestSupport.settle(100);
        pages.getChildAt(0).findViewById(R.id.remove_iv).performClick();
        assertEquals("2", count(camera));
    }

    @Test
    public void pausingAndResumingKeepsOnePreview() {
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ActivityController<CameraActivity3> controller = TestSupport.start(CameraActivity3.class, null);
        FrameLayout preview = controller.get().findViewById(R.id.camera_preview_layout);
        // The preview's child count before the pause is the reference the resumed screen must
        // match.
        int views = preview.getChildCount();
        controller.pause().resume();
        TestSupport.settle(200);
        assertEquals(views, preview.getChildCount());
    }

    @Test
    public void theShutterWithoutCameraPermissionTakesNoPicture() {
        // No permission is granted here, so the screen has no camera and the shutter leaves the
        // count hidden.
        CameraActivity3 camera = TestSupport.start(CameraActivity3.class, null).get();
        camera.findViewById(R.id.take_photo_button).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.count_tv).getVisibility());
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void aTapFocusesAgainAfterAShot() {
        // With PhotoCamera as an extra shadow, the shutter produces a page, and a tap afterwards
        // must still request autofocus.
        CameraActivity3 camera = open();
        camera.findViewById(R.id.take_photo_button).performClick();
        assertEquals("1", count(camera));
        camera.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The screen's camera is a private field, read by reflection.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(camera, "camera")).hasRequestedAutoFocus());
    }

    @Test
    public void aTapFocusesWhereTheSensorSeesTheTappedSpot() {
        CameraActivity3 camera = open();
        Camera device = ReflectionHelpers.getField(camera, "camera");
        Camera.Parameters parameters = device.getParameters();
        // Allowing one focus area lets the screen set one when the view is tapped.
        shadowOf(parameters).setMaxNumFocusAreas(1);
        device.setParameters(parameters);
        camera.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // the portrait preview is the sensor's picture turned 90 degrees clockwise: its top left
        // is the sensor's bottom left
        Rect area = device.getParameters().getFocusAreas().get(0).rect;
        // Focus-area coordinates run from -1000 to 1000 with 0 at the centre, so a negative centre
        // x and positive centre y lie in the sensor's bottom-left quarter.
        assertTrue(area.toString(), area.centerX() < 0 && area.centerY() > 0);
    }
}

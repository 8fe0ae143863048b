package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A picture from the album, cropped and rotated in CropActivity, read by OCR (command 1121).
 * The camera's own shot into the chat is ChatActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivity2Test {

    @Test
    public void pictureIsReadAfterCroppingAndTurning() throws Exception {
        TestSupport.signIn("13810000021");
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        TestSupport.start(HomeActivity.class, null);
        // the free album uses of the day (CommonSetting outlives a test in this JVM)
        CommonSetting.instance().setCameraFreeNums(0);
        File page = new File(TestSupport.app().getCacheDir(), "page.jpg");
        ImageIO.write(new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB), "jpg", page);

        CameraActivity2 camera = TestSupport.start(CameraActivity2.class, null).get();
        camera.findViewById(R.id.album_button).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Media> chosen = new ArrayList<>();
        chosen.add(new Media(page.getPath(), page.getName(), page.length(), 1));
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", chosen));
        Activity crop = TestSupport.next(camera);

        crop.findViewById(R.id.m_right_rotate_ll).performClick();
        crop.findViewById(R.id.m_confirm_iv).performClick();
        TestSupport.waitFor(crop::isFinishing);

        // sampled down by 2 to stay near 1000 pixels, then turned upright
        assertEquals("图片文字识别结果\n这张图片大小为" + new File(CommonConfig.getCropPath()).length()
                        + "字节，900×1200像素。\n文字由替身服务根据图片生成。",
                SPUtils.get(CropActivity.CROP_TXT_KEY, ""));
    }

    @Test
    public void pausingAndResumingKeepsOnePreview() {
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity2> controller = TestSupport.start(CameraActivity2.class, null);
        FrameLayout preview = controller.get().findViewById(R.id.camera_preview_layout);
        int views = preview.getChildCount();
        // the album picker or another app in front, then back: one preview and overlay again
        controller.pause().resume();
        TestSupport.settle(200);
        assertEquals(views, preview.getChildCount());
    }
}

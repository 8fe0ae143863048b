/*
 * Tests the watermark-removal screen. copy places a shared message on the system clipboard, the
 * screen takes the address from it, and a tap on play_layout fetches the video and inserts it into
 * the media store. The first test opens the screen from home grid cell 11 as a VIP user and checks
 * the gallery entry and the daily counter stored in SPUtils under "RemoveWatermark". The second
 * test starts the screen directly and walks the refusals in order: no address, no VIP, then
 * today's quota used up.
 */
package com.mg.lwxz.ui.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * A short video without watermark, saved to the gallery (去水印, VIP only).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkActivityTest {
    /**
     * The link sits inside surrounding words, as in a real share message; the address field keeps
     * the whole text (checked below).
     */
    private static final String SHARED = "分享视频 https://v.douyin.com/xyz789/ 打开看看";

    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    @Test
    public void videoIsSavedToTheGallery() throws Exception {
        TestSupport.signIn("13810000011");
        TestSupport.grantVip();
        // The storage permission is granted on the application before the screen starts.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        GridView tools = home.findViewById(R.id.hot_creation_gv);
        tools.performItemClick(tools.getChildAt(11), 11, 11);
        RemoveWatermarkActivity screen = (RemoveWatermarkActivity) TestSupport.next(home);
        // the host's gallery: the first video inserted into the media store is written here
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(screen.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);

        copy(SHARED);
        TextView address = screen.findViewById(R.id.tv_copy_url);
        // A tap on the address field fills it from the clipboard.
        address.performClick();
        assertEquals(SHARED, address.getText().toString());
        screen.findViewById(R.id.play_layout).performClick();
        // Fetching and saving finish after the click, so the test polls until the success toast
        // appears.
        TestSupport.waitFor(() -> "视频已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        ContentValues saved = shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The gallery file name is mark_ followed by digits, e.g. mark_1712.mp4.
        assertTrue(saved.getAsString(MediaStore.Video.Media.DISPLAY_NAME).matches("mark_\\d+\\.mp4"));
        assertTrue(gallery.toString("ISO-8859-1").contains("video of https://v.douyin.com/xyz789/"));
        // One successful removal raises the day's counter from 0 to 1.
        assertEquals(1, SPUtils.get("RemoveWatermark", 0));
    }

    @Test
    public void removalNeedsVipAnAddressAndTodaysQuota() throws Exception {
        // Clears stored user data so that a VIP grant from an earlier test does not apply here.
        UserInfoStore.getInstance().clear(TestSupport.app());
        TestSupport.signIn("13810000012");
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        RemoveWatermarkActivity screen = TestSupport.start(RemoveWatermarkActivity.class, null).get();

        screen.findViewById(R.id.play_layout).performClick();
        assertEquals("请先设置视频地址", ShadowToast.getTextOfLatestToast());

        copy(SHARED);
        // The address field was never tapped, yet the check passes: on play the screen reads the
        // clipboard itself, and the next refusal, for lack of VIP, opens the charge page.
        screen.findViewById(R.id.play_layout).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TestSupport.settle(500);
        // A removal refused for lack of VIP leaves the counter at 0.
        assertEquals(0, SPUtils.get("RemoveWatermark", 0));

        TestSupport.grantVip();
        // today's removals used up
        SPUtils.put("RemoveWatermark", 10);
        screen.findViewById(R.id.play_layout).performClick();
        // With the counter at 10 the tap is refused by toast, and no activity starts.
        assertEquals("已达到每日去水印最大次数!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}

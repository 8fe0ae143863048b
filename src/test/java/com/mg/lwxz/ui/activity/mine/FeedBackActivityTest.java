/*
 * Tests the feedback and report screen. Pictures are handed in as a PickerActivity result and
 * uploaded to the test server, then listed in a grid with an add button beside it; on commit the
 * text, contact and picture urls are sent. pickPicture finds the add button, checks that the
 * picker was requested and returns one Media item as its result. The tests wait on the screen's
 * picPaths and picUrlList to see uploads land. Other tests cover the order of checks on commit and
 * a VIP reaching the same screen from the mine grid.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.server.ServerTestAccess;
import com.mg.lwxz.ui.activity.HistoryRecordsActivityTest;
import com.mg.lwxz.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A report with pictures (picked, uploaded, sent as urls with 1112).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    static void pickPicture(Activity screen, String name) throws Exception {
        // The one-argument form always writes the file first, so the upload has content.
        pickPicture(screen, name, true);
    }

    static void pickPicture(Activity screen, String name, boolean onDisk) throws Exception {
        TestSupport.settle(900);
        // Empties the queue of recorded intents, so the call after the click returns the picker it
        // started.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // screens started before
        }
        // the add button beside the grid (each picture in the grid has an m_pic_iv of its own)
        View grid = screen.findViewById(R.id.m_pic_gv);
        ViewGroup row = (ViewGroup) grid.getParent();
        // Relies on the layout order: the add button is the grid's next sibling in the same
        // parent, which the first test reads as child 1.
        row.getChildAt(row.indexOfChild(grid) + 1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        // The file is in the cache dir. When onDisk is false it is never written, so its length is
        // 0; the last test uses this to make the upload fail.
        File file = new File(screen.getCacheDir(), name);
        if (onDisk) {
            FileOutputStream out = new FileOutputStream(file);
            out.write(name.getBytes("UTF-8"));
            out.close();
        }
        ArrayList<Media> picked = new ArrayList<>();
        picked.add(new Media(file.getPath(), name, file.length(), 1));
        // The picked list goes back as the picker's OK result under the select_result extra.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
    }

    @Test
    public void aReportWithTwoPicturesReachesTheServerWithTheirUrls() throws Exception {
        TestSupport.signIn("13800001801");
        // The storage permission is granted before the screen starts, as the last test also does.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        final FeedBackActivity screen = TestSupport.start(FeedBackActivity.class, null).get();
        pickPicture(screen, "a.png");
        TestSupport.waitFor(() -> screen.picPaths.size() == 1);
        pickPicture(screen, "b.png");
        TestSupport.waitFor(() -> screen.picPaths.size() == 2);
        pickPicture(screen, "c.png");
        TestSupport.waitFor(() -> screen.picPaths.size() == 3);
        GridView grid = screen.findViewById(R.id.m_pic_gv);
        View add = ((ViewGroup) grid.getParent()).getChildAt(1);
        // With three pictures the add button is hidden, and it comes back once one is removed.
        assertEquals(View.GONE, add.getVisibility());
        // the first picture taken out again: its url goes with it
        String second = screen.picUrlList.get(1);
        // Each grid cell has its own close button; cell 0 holds the first picture.
        grid.getChildAt(0).findViewById(R.id.m_close_iv).performClick();
        TestSupport.settle(200);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        // Counted first so the check below proves exactly one new entry.
        int before = ServerTestAccess.feedback(TestBaseApplication.server).size();
        ((EditText) screen.findViewById(R.id.m_feedback_et)).setText("生成的内容有误");
        ((EditText) screen.findViewById(R.id.m_mobile_et)).setText("13800001801");
        screen.findViewById(R.id.m_commit_tv).performClick();
        TestSupport.waitFor(() -> screen.isFinishing());
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());

        List<Map<String, Object>> all = ServerTestAccess.feedback(TestBaseApplication.server);
        assertEquals(before + 1, all.size());
        Map<String, Object> sent = all.get(all.size() - 1);
        assertEquals("意见反馈", sent.get("title"));
        assertEquals("生成的内容有误", sent.get("advice"));
        // Urls are joined with CRLF. With the first picture removed, the second picture's url
        // comes first, then the third picture's upload path.
        String[] urls = ((String) sent.get("url")).split("\r\n");
        assertEquals(2, urls.length);
        assertEquals(second, urls[0]);
        assertTrue(urls[1].contains("/files/png_"));
    }
    @Test
    public void aVipOpensTheSameReportScreenFromMine() throws Exception {
        TestSupport.signIn("13800001807");
        TestSupport.grantVip();
        HomeActivity home = HistoryRecordsActivityTest.mineTab();
        GridView grid = home.findViewById(R.id.mine_function_rv);
        // For a VIP, grid item 4 opens FeedBackActivity titled 举报.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Activity report = TestSupport.next(home);
        assertEquals(FeedBackActivity.class, report.getClass());
        assertEquals("举报", ((TextView) report.findViewById(R.id.m_title_tv)).getText().toString());
    }

    @Test
    public void aReportNeedsLoginThenDescriptionThenContact() {
        UserInfoStore.getInstance().clear(TestSupport.app());
        FeedBackActivity screen = TestSupport.start(FeedBackActivity.class, null).get();
        // Signed out, commit only shows a dialog; it is dismissed so the later clicks reach the
        // screen.
        screen.findViewById(R.id.m_commit_tv).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.dismiss();

        // Signing in with the screen still open; the next commit passes the login check and stops
        // at the empty description.
        TestSupport.signIn("13800001808");
        screen.findViewById(R.id.m_commit_tv).performClick();
        assertEquals("请输入您的问题描述!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.m_feedback_et)).setText("内容");
        screen.findViewById(R.id.m_commit_tv).performClick();
        assertEquals("请留下您的联系方式!", ShadowToast.getTextOfLatestToast());
        // After the refused commits, the button is still clickable.
        assertTrue(screen.findViewById(R.id.m_commit_tv).isClickable());
    }
    @Test
    public void aPictureThatCannotBeUploadedIsNotAdded() throws Exception {
        TestSupport.signIn("13800001810");
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        FeedBackActivity screen = TestSupport.start(FeedBackActivity.class, null).get();
        // The file is not written, so the upload fails: the network_error alert shows and no path
        // or url is kept for it.
        pickPicture(screen, "gone.png", false);
        TestSupport.settle(300);
        assertEquals(screen.getString(R.string.network_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, screen.picPaths.size());
        assertEquals(0, screen.picUrlList.size());
    }
}

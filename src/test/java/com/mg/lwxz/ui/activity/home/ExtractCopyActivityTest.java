/*
 * Tests the three tabs of ExtractCopyActivity, which are the fragments at positions 0 (link), 1
 * (audio or video file) and 2 (.txt file) of its fragment manager. A link extraction needs sign-in
 * and a video link. It is served from a JSON cache kept in SPUtils under "LINK_DATA", and new
 * links count against the daily counter "RemoveCopyExtraction". Media extraction needs VIP and
 * storage access and goes through AddMediaActivity and a picker, whose result is handed back with
 * receiveResult. The txt tab opens a file list built from external storage. The helpers write real
 * files there, so the app reads real names, sizes and contents.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.SPUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Copy extraction (文案提取): a short-video link, a local audio or video file and a .txt
 * file, each on its tab of ExtractCopyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractCopyActivityTest {
    /**
     * The link sits inside surrounding share text, so the tab must find it within free text. The
     * whole string is what ends up cached.
     */
    private static final String LINK = "看看这个视频 https://v.douyin.com/abc123/ 复制此链接";

    /**
     * The index is the fragment's position in the manager's list, which these tests take as the
     * tab order.
     */
    private static View tab(ExtractCopyActivity screen, int index) {
        return screen.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static String result(View tab) {
        return ((EditText) tab.findViewById(R.id.m_result_et)).getText().toString();
    }

    private static void extract(View tab, String link) {
        // Clearing the toasts first lets a caller wait for the toast raised by this extraction
        // rather than by an earlier one.
        ShadowToast.reset();
        ((EditText) tab.findViewById(R.id.m_link_et)).setText(link);
        tab.findViewById(R.id.m_extract_tv).performClick();
    }

    private static void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The path is relative to the external storage directory. Missing parent folders are created,
     * so nested paths such as "a/b/empty.txt" work. Any existing file is overwritten.
     */
    private static File file(String path, byte[] data) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static ExtractCopyActivity openWithStorage() {
        // The permission is granted on the application shadow before the activity starts, so any
        // check made while starting already finds it.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return TestSupport.start(ExtractCopyActivity.class, null).get();
    }

    /**
     * Picks the file in AddMediaActivity's "选择视频" picker, as the video tab's add button leads there.
     */
    private static void pickMedia(ExtractCopyActivity screen, File file) throws Exception {
        tab(screen, 1).findViewById(R.id.m_add_ll).performClick();
        // The add button may start the next screen after a delay, so the intent must be queued
        // before TestSupport.next takes it.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity add = TestSupport.next(screen);
        // The picker is started for a result. Its intent is kept so that the chosen list can be
        // routed back to the same request.
        add.findViewById(R.id.m_right_tv).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        ArrayList<Media> chosen = new ArrayList<>();
        // The entry carries the real path, name and byte length, so the tab reads the file that
        // was actually written.
        chosen.add(new Media(file.getPath(), file.getName(), file.length(), 3));
        // "select_result" is the extra the picked list travels in. AddMediaActivity finishes once
        // it has the list, and the tab's name label then shows the file name, which marks the
        // hand-over as done.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", chosen));
        assertTrue(add.isFinishing());
        TextView name = tab(screen, 1).findViewById(R.id.m_name_tv);
        TestSupport.waitFor(() -> name.getText().toString().equals(file.getName()));
    }

    @Test
    public void linkCopyIsExtracted() throws Exception {
        TestSupport.signIn("13810000001");
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        GridView tools = home.findViewById(R.id.hot_creation_gv);
        // Item 2 of the home screen's tool grid opens ExtractCopyActivity.
        tools.performItemClick(tools.getChildAt(2), 2, 2);
        ExtractCopyActivity screen = (ExtractCopyActivity) TestSupport.next(home);

        extract(tab(screen, 0), LINK);
        TestSupport.waitFor(() -> !result(tab(screen, 0)).isEmpty());

        assertEquals("这段视频来自https://v.douyin.com/abc123/，识别出的文案由替身服务根据链接生成。", result(tab(screen, 0)));
        // After a successful extraction, the whole share text is the first entry of the
        // "LINK_DATA" array, and the daily counter has gone from 0 to 1.
        JSONArray cached = new JSONArray((String) SPUtils.getLink("LINK_DATA", "[]"));
        assertEquals(LINK, cached.getJSONObject(0).getString("link"));
        assertEquals(1, SPUtils.get("RemoveCopyExtraction", 0));
    }

    @Test
    public void knownLinksComeFromTheCacheAndTheDailyLimitStopsNewOnes() throws Exception {
        TestSupport.signIn("13810000002");
        View tab = tab(TestSupport.start(ExtractCopyActivity.class, null).get(), 0);
        extract(tab, LINK);
        TestSupport.waitFor(() -> !result(tab).isEmpty());
        String first = result(tab);
        // the rest of today's extractions used up
        SPUtils.put("RemoveCopyExtraction", 10);

        // Clearing empties the result, so the wait below passes only once the cached text has been
        // written back.
        tab.findViewById(R.id.m_clear_txt_ll).performClick();
        // The surrounding spaces do not stop a cache hit. The cached result is shown even though
        // the counter is already at 10.
        extract(tab, " " + LINK + " ");
        TestSupport.waitFor(() -> first.equals(result(tab)));

        tab.findViewById(R.id.m_clear_txt_ll).performClick();
        // This link is not cached, and at 10 the limit refuses it with a toast, leaving the result
        // empty.
        extract(tab, "https://v.douyin.com/other99/");
        waitForToast("已达到每日文案提取最大次数!");
        assertEquals("", result(tab));

        // the first start on a new day lifts the limit
        CommonSetting.instance().setIsTodayFirst("2000-01-01");
        TestSupport.start(HomeActivity.class, null);
        extract(tab, "https://v.douyin.com/other99/");
        TestSupport.waitFor(() -> result(tab).contains("https://v.douyin.com/other99/"));
        assertEquals(1, SPUtils.get("RemoveCopyExtraction", 0));
    }

    @Test
    public void extractionNeedsSignInAndAVideoLink() throws Exception {
        // Signed out, the tab opens the mobile login screen instead of extracting.
        UserInfoStore.getInstance().clear(TestSupport.app());
        ExtractCopyActivity screen = TestSupport.start(ExtractCopyActivity.class, null).get();
        extract(tab(screen, 0), LINK);
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestSupport.signIn("13810000003");
        // An image link is refused with a toast. The counter stays at 0 because nothing was
        // extracted.
        extract(tab(screen, 0), "图集 https://img.example/pics/1.jpg");
        waitForToast("仅支持视频链接");
        assertEquals("", result(tab(screen, 0)));
        assertEquals(0, SPUtils.get("RemoveCopyExtraction", 0));
    }

    @Test
    public void aResultBeforeTheFirstLoadingDialogShowsStillClosesIt() {
        ExtractCopyActivity screen = TestSupport.start(ExtractCopyActivity.class, null).get();
        BaseDialogFragment tab = (BaseDialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Dismissing right after asking to show, before the dialog appears, must still leave it
        // closed.
        tab.showLoadingDialog("解析中...");
        tab.dismissLoadingDialog();
        // Settling for 300 ms lets any delayed show run, and the latest dialog must still be
        // hidden afterwards.
        TestSupport.settle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mediaCopyIsExtracted() throws Exception {
        TestSupport.signIn("13810000004");
        TestSupport.grantVip();
        ExtractCopyActivity screen = openWithStorage();
        // The file holds 2000 zero bytes, and the expected result quotes that size, so the file's
        // length drives the expected text.
        File talk = file("Movies/talk.mp4", new byte[2000]);

        pickMedia(screen, talk);
        TestSupport.waitFor(() -> !result(tab(screen, 1)).isEmpty());

        assertEquals("这是一段大小为2000字节的音频，识别出的文案由替身服务根据文件生成。", result(tab(screen, 1)));
        // Media results are cached under "audioLinkData", with the file path as the link.
        JSONArray cached = new JSONArray((String) SPUtils.getLink("audioLinkData", "[]"));
        assertEquals(talk.getPath(), cached.getJSONObject(0).getString("link"));
    }

    @Test
    public void mediaNeedsVipAndAtMostTenMinutes() throws Exception {
        UserInfoStore.getInstance().clear(TestSupport.app());
        TestSupport.signIn("13810000005");
        ExtractCopyActivity screen = openWithStorage();
        // Without VIP, the add button shows an offer dialog instead of opening the picker. Its
        // positive button leads to ChargeActivity.
        tab(screen, 1).findViewById(R.id.m_add_ll).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("使用此功能需要开通VIP会员!", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        offer.findViewById(R.id.positive).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestSupport.grantVip();
        File lecture = file("Movies/lecture.mp4", new byte[3000]);
        // A duration of 16 min, that is 960000 ms, is registered for this path. The tab shows it
        // as 16:00 and refuses the file because it runs over 10 minutes.
        ShadowMediaMetadataRetriever.addMetadata(lecture.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(16 * 60 * 1000));
        pickMedia(screen, lecture);
        assertEquals("时长：16:00", ((TextView) tab(screen, 1).findViewById(R.id.m_time_tv)).getText().toString());
        waitForToast("文件不能超过10分钟");
        assertEquals("", result(tab(screen, 1)));
    }

    @Test
    public void txtIsImported() throws Exception {
        TestSupport.signIn("13810000006");
        // The content is written as UTF-8, and its line break must survive into the result.
        file("docs/note.txt", "第一行文案\n第二行文案".getBytes("UTF-8"));
        ExtractCopyActivity screen = openWithStorage();
        tab(screen, 2).findViewById(R.id.m_add_ll).performClick();
        Activity files = TestSupport.next(screen);
        ListView list = files.findViewById(R.id.m_txt_lv);
        // The list fills after the screen opens, so the test waits for the single .txt file to
        // appear.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(list.getChildAt(0), 0, 0);
        files.findViewById(R.id.m_next_tv).performClick();
        TestSupport.waitFor(() -> !result(tab(screen, 2)).isEmpty());

        assertEquals("note.txt", ((TextView) tab(screen, 2).findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals("第一行文案\n第二行文案", result(tab(screen, 2)));
    }

    @Test
    public void txtListHoldsOnlyNonEmptyTxtFilesAndNeedsAChoice() throws Exception {
        TestSupport.signIn("13810000007");
        file("a/plan.txt", "计划".getBytes("UTF-8"));
        file("a/b/empty.txt", new byte[0]);
        file("a/b/report.doc", "报告".getBytes("UTF-8"));
        file("a/b/summary.txt", "总结".getBytes("UTF-8"));
        ExtractCopyActivity screen = openWithStorage();
        tab(screen, 2).findViewById(R.id.m_add_ll).performClick();
        Activity files = TestSupport.next(screen);
        ListView list = files.findViewById(R.id.m_txt_lv);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);

        // Pressing next without a choice shows a dialog and keeps the list screen open.
        files.findViewById(R.id.m_next_tv).performClick();
        assertEquals("请先选择音频，然后才可以进入下一步！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertFalse(files.isFinishing());

        ((EditText) files.findViewById(R.id.m_input_et)).setText("sum");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        files.findViewById(R.id.m_next_tv).performClick();
        TestSupport.waitFor(() -> "总结".equals(result(tab(screen, 2))));
    }
}

/*
 * Covers the Home screen reached through the splash as a returning user. The tests check its four
 * tabs and their label colours, the update offer that follows a newer release on the test server
 * (download, signature check and handover to the installer), and the once-a-day reset of stored
 * counters with the analytics events it logs. The remote config is cached inside the app, so after
 * each test the release is withdrawn and the config fetched again. Analytics events are read back
 * from ShadowLog under the "AnalyticsAgent" tag.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.adapter.FragmentsPagerAdapter;
import com.mg.lwxz.ui.fragment.CreateToolsFragment;
import com.mg.lwxz.ui.fragment.MineFragment;
import com.mg.lwxz.ui.fragment.ToolsFragment;
import com.mg.lwxz.ui.fragment.WorkAssistantFragment;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Launch as a returning user (consent given): the splash fetches the remote config and opens Home.
     */
    private static HomeActivity launchHome() throws Exception {
        SPUtils.put(SplashActivity.VERSION_KEY, Utils.getVersionCode());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is given a fixed 2500 ms to fetch the remote config and start Home, instead
        // of polling for it.
        TestSupport.settle(2500);
        return (HomeActivity) TestSupport.next(splash);
    }

    @After
    public void withdrawRelease() {
        // the remote config is kept by the app: fetch it again so no later test sees the release
        TestBaseApplication.server.withdrawRelease();
        // A one-element array lets the anonymous callback set a flag that the outer method then
        // polls.
        final boolean[] done = {false};
        RemoteConfigManager.getInstance().fetchRemoteConfig(new RemoteConfigManager.FinishCallback() {
            @Override
            public void finish() {
                done[0] = true;
            }
        });
        TestSupport.waitFor(() -> done[0]);
    }

    @Test
    public void fourTabsOpen() throws Exception {
        HomeActivity home = launchHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        int[] tabs = {R.id.m_home_ll, R.id.ll_work_ass, R.id.m_assistant_ll, R.id.m_mine_ll};
        int[] labels = {R.id.m_home_tv, R.id.tv_work_ass, R.id.m_assistant_tv, R.id.m_mine_tv};
        Class<?>[] pages = {CreateToolsFragment.class, WorkAssistantFragment.class, ToolsFragment.class, MineFragment.class};
        int purple = home.getResources().getColor(R.color.txt_purple);
        // Going from the last tab down to the first means every click changes the page, and the
        // loop ends back on the first tab.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            TestSupport.settle(200);
            assertEquals(i, pager.getCurrentItem());
            Fragment page = ((FragmentsPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass());
            // The shown page must be resumed and report itself visible to the user.
            assertTrue(page.isResumed() && page.getUserVisibleHint());
            for (int j = 0; j < labels.length; j++) {
                // Only the selected tab's label may be purple; every other label must have some
                // other colour.
                assertEquals(j == i, ((TextView) home.findViewById(labels[j])).getCurrentTextColor() == purple);
            }
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // The payload is 40000 bytes cycling through every byte value, so the downloaded copy can
        // be compared byte for byte.
        byte[] apk = new byte[40000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        TestBaseApplication.server.publishRelease(3, "新增论文查重", apk);
        // the system's package parser reads the downloaded file as this app, signed with its key
        ShadowPackageManager packages = shadowOf(TestSupport.app().getPackageManager());
        Signature key = new Signature(new byte[]{1, 2, 3, 4});
        // The installed package and the downloaded archive get the same signature, so the app's
        // comparison of the two passes.
        packages.getInternalMutablePackageInfo("com.mg.lwxz").signatures = new Signature[]{key};
        File target = new File(Environment.getExternalStorageDirectory() + "/Download", "tmp.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.mg.lwxz";
        archive.signatures = new Signature[]{key};
        // Robolectric returns this PackageInfo when the app parses the file saved at
        // Download/tmp.apk.
        packages.setPackageArchiveInfo(target.getAbsolutePath(), archive);

        HomeActivity home = launchHome();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("新增论文查重", ((TextView) offer.findViewById(R.id.desc)).getText().toString());
        offer.findViewById(R.id.update).performClick();
        // The install intent is started only once the download is finished, so waiting for it also
        // waits for the file.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed over through the update FileProvider authority, not through a file
        // path.
        assertEquals("com.mg.lwxz.updatefileprovider", install.getData().getAuthority());
    }

    @Test
    public void updateRules() throws Exception {
        // nothing newer than the installed version code 2: no offer
        TestBaseApplication.server.publishRelease(2, "", new byte[10]);
        HomeActivity home = launchHome();
        assertNull(ShadowDialog.getLatestDialog());
        // The first Home is finished before the second launch so the two runs stay apart.
        home.finish();

        // a newer version without a description offers the default text; a file signed by another key is not installed
        TestBaseApplication.server.publishRelease(4, "", new byte[3000]);
        File target = new File(Environment.getExternalStorageDirectory() + "/Download", "tmp.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.mg.lwxz";
        // The archive is signed with one key and the installed package with another, so the
        // signatures differ.
        archive.signatures = new Signature[]{new Signature(new byte[]{9, 9})};
        ShadowPackageManager packages = shadowOf(TestSupport.app().getPackageManager());
        packages.getInternalMutablePackageInfo("com.mg.lwxz").signatures = new Signature[]{new Signature(new byte[]{1, 2})};
        packages.setPackageArchiveInfo(target.getAbsolutePath(), archive);
        home = launchHome();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复若干bug", ((TextView) offer.findViewById(R.id.desc)).getText().toString());
        offer.findViewById(R.id.update).performClick();
        // The download is complete once the file reaches 3000 bytes; the settle then gives the
        // signature check time to run.
        TestSupport.waitFor(() -> target.length() == 3000);
        TestSupport.settle(500);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void firstLaunchOfTheDayResetsCountersAndReportsRetention() throws Exception {
        // last started on an earlier day, first started on an earlier day
        CommonSetting.instance().setIsTodayFirst("2020-01-01");
        CommonSetting.instance().setIsRetainFirst("2020-01-01");
        SPUtils.put("SignStatus", true);
        SPUtils.put("rewardCount", 3);
        SPUtils.put("vip_coupon", "coupon");
        SPUtils.put("RemoveWatermark", 2);
        SPUtils.put("RemoveCopyExtraction", 4);
        // Clearing the log leaves only this launch's analytics events to check.
        ShadowLog.clear();

        launchHome();
        // The same yyyy-MM-dd pattern as the stored value, so the strings compare equal.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, CommonSetting.instance().getIsTodayFirst());
        assertFalse((Boolean) SPUtils.get("SignStatus", true));
        assertEquals(0, SPUtils.get("rewardCount", -1));
        assertEquals("", SPUtils.get("vip_coupon", "x"));
        assertEquals(0, SPUtils.get("RemoveWatermark", -1));
        assertEquals(0, SPUtils.get("RemoveCopyExtraction", -1));
        // The event message is matched exactly, including its two trailing spaces.
        assertTrue(events().contains("onEvent retention  "));
        // storage bootstrap: the app's folders exist
        assertTrue(new File(CommonConfig.getConfPath()).isDirectory());
        assertTrue(new File(CommonConfig.getWorksPath()).isDirectory());
    }

    @Test
    public void dailyRules() throws Exception {
        // the very first launch (no app folders yet): activation reported, the first day stored, no retention yet
        deleteAll(new File(CommonConfig.getConfPath()));
        CommonSetting.instance().setIsRetainFirst("0");
        ShadowLog.clear();
        launchHome();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, CommonSetting.instance().getIsRetainFirst());
        assertTrue(events().contains("onEvent active  "));
        assertFalse(events().contains("onEvent retention  "));

        // a second launch the same day resets nothing and, with the folders made, reports no activation
        SPUtils.put("SignStatus", true);
        ShadowLog.clear();
        launchHome();
        assertTrue((Boolean) SPUtils.get("SignStatus", false));
        assertFalse(events().contains("onEvent active  "));
        assertFalse(events().contains("onEvent retention  "));
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        // Children go first because File.delete fails on a non-empty directory; listFiles returns
        // null for a plain file or a missing path, which ends the loop.
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    private static java.util.List<String> events() {
        java.util.List<String> events = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent")) {
            // Only the message of each entry is kept, since the assertions compare message
            // strings.
            events.add(item.msg);
        }
        return events;
    }
}

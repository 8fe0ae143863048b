/*
 * Exercises the settings screen's account and storage actions end to end under Robolectric. Each
 * test signs in through TestSupport with its own phone number and puts a marker file in one of
 * CommonConfig's storage folders. It then opens SetActivity, either directly or from the mine tab,
 * and confirms the dialog the action raises. Finally it checks the login state, which files
 * survived, the latest toast and the next started activity. The @Before step resets the shared
 * click time and the storage root, and confirm ties each action to the button id of its dialog.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.SplashActivity;
import com.mg.lwxz.ui.activity.StatementActivity;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * From the settings screen: log out, unregister, reset, clear the cache, withdraw consent.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Before
    public void freshStart() {
        // each test is a fresh start of the app, but static fields outlive it: the SMS request's
        // double-click guard would see the previous test's click time on the reset clock
        Utils.lastClickTime = 0;
        CommonConfig.initRootPath(); // this run's storage, as the app sets it on start
    }

    /**
     * Makes the folder and any missing parents, then returns kept.txt inside it, so every deletion
     * assertion starts from a file known to exist.
     */
    private static File file(String dir) throws Exception {
        new File(dir).mkdirs();
        File file = new File(dir, "kept.txt");
        // createNewFile returns false when the file is already there from an earlier run, so the
        // exists check keeps such a leftover from failing the setup.
        assertTrue(file.createNewFile() || file.exists());
        return file;
    }

    /**
     * Clicks the button of the dialog shown last: a CommonDialog's right one or a ConfirmDialog's
     * positive one.
     */
    private static void confirm(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // The 300 ms settle lets the work posted by the click run before the caller makes its
        // assertions.
        TestSupport.settle(300);
    }

    @Test
    public void logoutFromMineTab() throws Exception {
        TestSupport.signIn("13910000021");
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.m_mine_ll).performClick();
        View mine = MobileLoginActivityTest.mineView(home);
        AdapterView<?> grid = mine.findViewById(R.id.mine_function_rv);
        // The grid item is clicked by position with no view, and TestSupport.next then picks up
        // the activity that the click started.
        grid.performItemClick(null, 5, 0); // 设置
        SetActivity set = (SetActivity) TestSupport.next(home);
        set.findViewById(R.id.m_out_login_tv).performClick();

        assertTrue(set.isFinishing());
        assertFalse(UserInfoStore.getInstance().isLoggedIn());
        // The open mine tab's name field changing back to 请登录 shows the logout reached the home
        // screen that is already showing, not only the store.
        TestSupport.waitFor(() -> "请登录".equals(((TextView) mine.findViewById(R.id.m_name_tv)).getText().toString()));
        // read back from the store's file, as after a restart
        assertFalse(UserInfoStore.getInstance().isLoggedIn());
        // A freshly built SetActivity must hide both logout and unregister for a signed-out user;
        // the controller is torn down so this instance does not outlive the test.
        ActivityController<SetActivity> again = TestSupport.start(SetActivity.class, null);
        assertEquals(View.GONE, again.get().findViewById(R.id.m_out_login_tv).getVisibility());
        assertEquals(View.GONE, again.get().findViewById(R.id.m_unregister_ll).getVisibility());
        again.pause().stop().destroy();
    }

    @Test
    public void unregister() throws Exception {
        TestSupport.signIn("13910000022");
        // The old id is kept so the test can show that signing in again with the same phone yields
        // a different user.
        String userId = UserInfoStore.userId;
        File kept = file(CommonConfig.getWorksPath());
        SetActivity set = TestSupport.start(SetActivity.class, null).get();
        set.findViewById(R.id.m_unregister_ll).performClick();
        UnregisterActivity page = (UnregisterActivity) TestSupport.next(set);
        page.findViewById(R.id.confirm).performClick();
        confirm(R.id.positive); // 注销
        // Unregistering goes through the server, so the test waits for the page to finish before
        // reading the toast.
        TestSupport.waitFor(page::isFinishing);

        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoStore.getInstance().isLoggedIn());
        // Unregistering also removes the contents of the works folder.
        assertFalse(kept.exists());
        // the server dropped the account (1037): the same phone now signs up anew
        TestSupport.signIn("13910000022");
        assertNotEquals(userId, UserInfoStore.userId);
        assertTrue(UserInfoStore.getInstance().loginFlag);
    }

    @Test
    public void unregisterRefusedKeepsTheAccount() throws Exception {
        TestSupport.signIn("13910000023");
        // The stored password no longer matches, so the server refuses the request and the local
        // wipe must not run.
        UserInfoStore.getInstance().authPassword = "stale"; // no longer what the server holds
        File kept = file(CommonConfig.getWorksPath());
        UnregisterActivity page = TestSupport.start(UnregisterActivity.class, null).get();
        page.findViewById(R.id.confirm).performClick();
        confirm(R.id.positive);
        // On refusal there is no finish to wait for, so a fixed 2000 ms settle lets the refused
        // request come back before the assertions.
        TestSupport.settle(2000);

        Dialog message = ShadowDialog.getLatestDialog();
        // The error dialog text starts with 认证出错. The confirm button is clickable again, the user
        // is still signed in and the marker file still exists.
        assertTrue(((TextView) message.findViewById(R.id.dialog_common_content)).getText().toString().startsWith("认证出错"));
        assertTrue(page.findViewById(R.id.confirm).isClickable());
        assertFalse(page.isFinishing());
        assertTrue(UserInfoStore.getInstance().isLoggedIn());
        assertTrue(kept.exists());
    }

    @Test
    public void resetWipesAndRestarts() throws Exception {
        TestSupport.signIn("13910000024");
        File kept = file(CommonConfig.getWorksPath());
        SetActivity set = TestSupport.start(SetActivity.class, null).get();
        set.findViewById(R.id.m_reset_ll).performClick();
        confirm(R.id.positive); // 重置

        assertFalse(UserInfoStore.getInstance().isLoggedIn());
        assertFalse(kept.exists());
        // The restart is read from the application's shadow, not the activity's. It must target
        // SplashActivity and carry FLAG_ACTIVITY_CLEAR_TASK.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // ShadowProcess only records the kill of the app's own pid, so the test JVM keeps running
        // and can check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void clearCache() throws Exception {
        TestSupport.signIn("13910000025");
        // One marker each in the image, music and works folders: clearing the cache must delete
        // the first two, keep works and leave the user signed in.
        File image = file(CommonConfig.getImagePath());
        File music = file(CommonConfig.getMusicPath());
        File works = file(CommonConfig.getWorksPath());
        SetActivity set = TestSupport.start(SetActivity.class, null).get();
        set.findViewById(R.id.m_clear_ll).performClick();
        confirm(R.id.dialog_common_tv_rigth); // 清除

        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
        assertFalse(music.exists());
        assertTrue(works.exists());
        assertTrue(UserInfoStore.getInstance().isLoggedIn());
    }

    @Test
    public void withdrawConsent() throws Exception {
        TestSupport.signIn("13910000026");
        SPUtils.put(SplashActivity.VERSION_KEY, Utils.getVersionCode()); // agreed on an earlier start
        SetActivity set = TestSupport.start(SetActivity.class, null).get();
        set.findViewById(R.id.m_cancel_ll).performClick();
        confirm(R.id.dialog_common_tv_rigth); // 确认撤回

        // Withdrawing consent opens MobileLoginActivity at once, while the sign-out completes
        // later and is awaited separately.
        Intent login = shadowOf(set).getNextStartedActivity();
        assertEquals(MobileLoginActivity.class.getName(), login.getComponent().getClassName());
        TestSupport.waitFor(() -> !UserInfoStore.getInstance().isLoggedIn());
        // Although VERSION_KEY was set before the withdrawal, a new splash screen routes to
        // StatementActivity again.
        SplashActivity splash = TestSupport.start(SplashActivity.class, null).get();
        assertEquals(StatementActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests the profile screen and BindMobileActivity against the test server held by
 * TestBaseApplication. The tests cover editing the name from the mine tab and seeing it come back
 * on the next sign-in, and binding a phone to an account created through the wx button. They also
 * check that saving with no phone, a wrong SMS code, or a code sent to a different number is
 * refused. signInWith creates these phone-less accounts through the login screen's wx or qq
 * button. ServerTestAccess reads the code the server sent, so the SMS step needs no real message.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.server.ServerTestAccess;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile screen (from the mine tab's header) and the mobile binding it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void freshStart() {
        // each test is a fresh start of the app, but static fields outlive it: the SMS request's
        // double-click guard would see the previous test's click time on the reset clock
        Utils.lastClickTime = 0;
    }

    /**
     * Signs in on the login screen with the button R.id.wx or R.id.qq (accounts without a phone).
     */
    private static void signInWith(int button) {
        // Clearing the static ids makes the login screen sign in anew instead of carrying over the
        // previous test's user.
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        MobileLoginActivity login = TestSupport.start(MobileLoginActivity.class, null).get();
        // The choice image is clicked before the provider button; the helper returns once the
        // login screen finishes.
        login.findViewById(R.id.m_choice_iv).performClick();
        login.findViewById(button).performClick();
        TestSupport.waitFor(login::isFinishing);
    }

    @Test
    public void editNameFromMineTab() throws Exception {
        TestSupport.signIn("13910000011");
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.m_mine_ll).performClick();
        View mine = MobileLoginActivityTest.mineView(home);
        mine.findViewById(R.id.m_userinfo_ll).performClick();
        UserInfoActivity info = (UserInfoActivity) TestSupport.next(home);
        // The profile shows the phone number used to sign in.
        assertEquals("13910000011", ((TextView) info.findViewById(R.id.m_phone_et)).getText().toString());

        ((EditText) info.findViewById(R.id.m_username_et)).setText("小明");
        info.findViewById(R.id.m_save_tv).performClick();
        TestSupport.waitFor(info::isFinishing);
        // The mine tab that is still open must pick up the saved name without being reopened.
        TestSupport.waitFor(() -> "小明".equals(((TextView) mine.findViewById(R.id.m_name_tv)).getText().toString()));

        // the server kept it (1005): the next sign-in brings the name back
        TestSupport.signIn("13910000011");
        assertEquals("小明", UserInfoStore.getInstance().name);
    }

    @Test
    public void bindMobile() throws Exception {
        signInWith(R.id.wx);
        UserInfoActivity info = TestSupport.start(UserInfoActivity.class, null).get();
        info.findViewById(R.id.m_phone_et).performClick();
        BindMobileActivity bind = (BindMobileActivity) TestSupport.next(info);
        ((EditText) bind.findViewById(R.id.m_phone_et)).setText("13910000012");
        bind.findViewById(R.id.m_code_tv).performClick();
        // serverCode being set marks that the SMS request has returned; only after that can the
        // code the server sent be read and typed in.
        TestSupport.waitFor(() -> bind.serverCode != null);
        ((EditText) bind.findViewById(R.id.m_code_et)).setText(ServerTestAccess.sentSmsCode(TestBaseApplication.server, "13910000012"));
        bind.findViewById(R.id.m_bind_tv).performClick();
        TestSupport.waitFor(bind::isFinishing);

        // Both a fresh profile screen and a second wx sign-in must show the bound number, so it is
        // kept by the server and not only on screen.
        UserInfoActivity again = TestSupport.start(UserInfoActivity.class, null).get();
        assertEquals("13910000012", ((TextView) again.findViewById(R.id.m_phone_et)).getText().toString());
        signInWith(R.id.wx);
        assertEquals("13910000012", UserInfoStore.getInstance().telephone);
    }

    @Test
    public void noPhoneOrWrongCodeIsRefused() throws Exception {
        signInWith(R.id.qq);
        UserInfoActivity info = TestSupport.start(UserInfoActivity.class, null).get();
        // With no phone bound, the phone field reads 绑定手机号 and saving is refused with a toast
        // while the screen stays open.
        assertEquals("绑定手机号", ((TextView) info.findViewById(R.id.m_phone_et)).getText().toString());
        info.findViewById(R.id.m_save_tv).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        info.findViewById(R.id.m_phone_et).performClick();
        BindMobileActivity bind = (BindMobileActivity) TestSupport.next(info);
        ((EditText) bind.findViewById(R.id.m_phone_et)).setText("13910000013");
        bind.findViewById(R.id.m_code_tv).performClick();
        TestSupport.waitFor(() -> bind.serverCode != null);
        ((EditText) bind.findViewById(R.id.m_code_et)).setText("1");
        bind.findViewById(R.id.m_bind_tv).performClick();
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserInfoStore.getInstance().telephone);
        assertTrue(UserInfoStore.getInstance().isLoggedIn());

        // the code sent to one number does not bind another typed after it
        ((EditText) bind.findViewById(R.id.m_code_et)).setText(ServerTestAccess.sentSmsCode(TestBaseApplication.server, "13910000013"));
        ((EditText) bind.findViewById(R.id.m_phone_et)).setText("13910000014");
        bind.findViewById(R.id.m_bind_tv).performClick();
        // This refusal has no toast to check, so after a 1000 ms settle the screen must still be
        // open and no phone stored.
        TestSupport.settle(1000);
        assertFalse(bind.isFinishing());
        assertEquals("", UserInfoStore.getInstance().telephone);
    }
}

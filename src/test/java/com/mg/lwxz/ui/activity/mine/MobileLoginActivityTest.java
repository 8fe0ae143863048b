/*
 * Signs in on MobileLoginActivity against the test server: by SMS code, whose value is read back
 * from the server with ServerTestAccess.sentSmsCode, and by WeChat and QQ after only the consent
 * tick. signedOut resets the static session fields and the click guard before every test. The
 * checks cover the stored user, the mine tab's text and reading the store back from its file. They
 * also cover the inputs that must not sign in: a bad number, a wrong code and a code sent to
 * another number.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.server.ServerTestAccess;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.fragment.MineFragment;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in on the code-login screen (the screen Utils.goLogin opens) by SMS code, WeChat
 * and QQ, against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {

    @Before
    public void signedOut() {
        // each test is a fresh start of the app, but static fields outlive it: the SMS request's
        // double-click guard would see the previous test's click time on the reset clock
        Utils.lastClickTime = 0;
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        UserInfoStore.getInstance().isLoggedIn();
    }

    /**
     * Finds the mine fragment among the home screen's fragments and returns its view, failing the
     * test if the tab was never created.
     */
    static View mineView(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    private static String requestCode(MobileLoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.m_phone_et)).setText(phone);
        login.findViewById(R.id.m_code_tv).performClick();
        // The screen's verifyCode turns non-null once the SMS request has returned.
        TestSupport.waitFor(() -> login.verifyCode != null);
        // the code as the user reads it off the SMS
        return ServerTestAccess.sentSmsCode(TestBaseApplication.server, phone);
    }

    @Test
    public void signInByCodeFromMineTab() throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.m_mine_ll).performClick();
        View mine = mineView(home);
        mine.findViewById(R.id.m_userinfo_ll).performClick();
        MobileLoginActivity login = (MobileLoginActivity) TestSupport.next(home);

        String code = requestCode(login, "13910000001");
        ((EditText) login.findViewById(R.id.m_code_et)).setText(code);
        // Ticking m_choice_iv first lets the login click sign in directly; the next test shows
        // that without it a consent dialog comes up.
        login.findViewById(R.id.m_choice_iv).performClick();
        login.findViewById(R.id.m_login_tv).performClick();
        TestSupport.waitFor(login::isFinishing);

        assertEquals("13910000001", UserInfoStore.getInstance().telephone);
        // Signing in stores the app's version code in the version preference.
        assertEquals(Utils.getVersionCode(), SPUtils.get("version", 0));
        String userId = UserInfoStore.userId;
        // The mine tab updates asynchronously to show the new user's id, and a user without VIP
        // has 5 free uses.
        TestSupport.waitFor(() -> ("ID：" + userId).equals(((TextView) mine.findViewById(R.id.m_userinfo_tv)).getText().toString()));
        assertEquals("非会员可免费使用次数：5次", ((TextView) mine.findViewById(R.id.m_viptime_tv)).getText().toString());

        // as after a restart: the store is read back from its file
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        // With the static ids cleared, the first call reports false and the second true with the
        // same id, so the first call read the stored user back.
        assertFalse(UserInfoStore.getInstance().isLoggedIn());
        assertTrue(UserInfoStore.getInstance().isLoggedIn());
        assertEquals(userId, UserInfoStore.userId);
    }

    @Test
    public void badPhoneWrongCodeOrNoConsentDoNotSignIn() {
        MobileLoginActivity login = TestSupport.start(MobileLoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.m_phone_et)).setText("1391000");
        login.findViewById(R.id.m_code_tv).performClick();
        TestSupport.settle(300);
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        assertNull(ServerTestAccess.sentSmsCode(TestBaseApplication.server, "1391000"));

        requestCode(login, "13910000002");
        ((EditText) login.findViewById(R.id.m_code_et)).setText("1");
        login.findViewById(R.id.m_login_tv).performClick();
        // Without the consent tick, the login click shows the consent dialog; tv_ok accepts it and
        // closes it, so the next click reaches the code check.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_ok).performClick();
        assertFalse(consent.isShowing());

        login.findViewById(R.id.m_login_tv).performClick();
        TestSupport.settle(1000);
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoStore.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());

        // the code sent to one number does not sign in another typed after it
        ((EditText) login.findViewById(R.id.m_code_et)).setText(ServerTestAccess.sentSmsCode(TestBaseApplication.server, "13910000002"));
        ((EditText) login.findViewById(R.id.m_phone_et)).setText("13910000003");
        login.findViewById(R.id.m_login_tv).performClick();
        TestSupport.settle(1000);
        assertFalse(UserInfoStore.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInWithWeChat() {
        MobileLoginActivity login = TestSupport.start(MobileLoginActivity.class, null).get();
        // The consent tick comes before the third-party button, as in the code sign-in.
        login.findViewById(R.id.m_choice_iv).performClick();
        login.findViewById(R.id.wx).performClick();
        TestSupport.waitFor(login::isFinishing);

        assertTrue(UserInfoStore.getInstance().isLoggedIn());
        // authType records which provider signed the user in.
        assertEquals("weixin", UserInfoStore.getInstance().authType);
        assertEquals("测试用户", UserInfoStore.getInstance().name);
    }

    @Test
    public void signInWithQq() {
        MobileLoginActivity login = TestSupport.start(MobileLoginActivity.class, null).get();
        login.findViewById(R.id.m_choice_iv).performClick();
        login.findViewById(R.id.qq).performClick();
        TestSupport.waitFor(login::isFinishing);

        assertTrue(UserInfoStore.getInstance().isLoggedIn());
        assertEquals("qq", UserInfoStore.getInstance().authType);
    }
}

/*
 * Drives the WeChat pre-login screen under Robolectric and checks that it ends with a stored
 * WeChat login. The first test clicks the sign-in button and the consent dialog. The second feeds
 * the screen's auth listener a result map directly, which skips both the dialog and the platform
 * SDK. Both tests first clear the shared static click time, user id and session id, so the page
 * starts with no user carried over from an earlier test.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.utils.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * From the WeChat login page: consent in the dialog starts the WeChat sign-in at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginActivityTest {

    @Test
    public void consentStartsWeChatSignIn() {
        Utils.lastClickTime = 0; // a fresh start of the app (see MobileLoginActivityTest)
        // The ids are cleared so that the waitFor on isLoggedIn below can only pass once this
        // sign-in stores a user.
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        PreLoginActivity page = TestSupport.start(PreLoginActivity.class, null).get();
        page.findViewById(R.id.sign_weixin_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        // The sign-in completes asynchronously, so the test polls until the store reports a login,
        // and only then checks that the page finished and what auth type and password were stored.
        TestSupport.waitFor(() -> UserInfoStore.getInstance().isLoggedIn());
        assertTrue(page.isFinishing());
        assertEquals("weixin", UserInfoStore.getInstance().authType);
        assertTrue(UserInfoStore.getInstance().authPassword.endsWith("YOUR_AUTH_SUFFIX"));
    }

    @Test
    public void aSignInWithoutGenderStillLogsIn() {
        Utils.lastClickTime = 0;
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        PreLoginActivity page = TestSupport.start(PreLoginActivity.class, null).get();
        // The map holds only unionid, name and an empty iconurl, with no gender entry, so the
        // listener must log in from these fields alone.
        Map<String, String> data = new HashMap<>();
        data.put("unionid", "union_test_no_gender");
        data.put("name", "测试用户");
        data.put("iconurl", "");
        // Calling onComplete directly takes the place of the callback that would arrive after the
        // WeChat authorisation.
        page.authListener.onComplete(SHARE_MEDIA.WEIXIN, 2, data);

        TestSupport.waitFor(() -> UserInfoStore.getInstance().isLoggedIn());
        assertEquals("weixin", UserInfoStore.getInstance().authType);
    }
}

/*
 * Covers the splash screen's paths: the statement page on a first run, the consent dialog after a
 * refusal or a version change, the links in that dialog, and a returning user who goes straight to
 * Home. The stored VERSION_KEY decides the path: without it, or with a different version, the
 * statement page comes first; with the current version code the splash refreshes the token, reads
 * the device info and the remote config, then opens Home. Home opens even when the config endpoint
 * cannot be reached.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.DeviceInfo;
import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.api.network.ApiConfig;
import com.mg.lwxz.ui.activity.mine.HelpActivity;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void consentLeadsToHome() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // With no stored version the first thing the splash starts is the statement page.
        Intent statement = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), statement.getComponent().getClassName());

        StatementActivity page = Robolectric.buildActivity(StatementActivity.class, statement).setup().get();
        page.findViewById(R.id.m_sure_tv).performClick();

        Intent home = null;
        // Polls up to 100 times, each time advancing the main looper 100 ms and sleeping 20 ms of
        // real time so background work can post back; that is up to about 10 s of looper time.
        for (int i = 0; i < 100 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            home = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Building the Home screen from the intent checks that it starts without failing.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /**
     * Refusing on the statement page (or a version change after an earlier consent) leads to the consent
     * dialog; agreeing there stores the version and goes on to Home.
     */
    @Test
    public void refusalShowsTheConsentDialogWhereAgreeingGoesOn() throws Exception {
        // A stored version that differs from the current one sends the user back to the statement
        // page, as after an update.
        SPUtils.put(SplashActivity.VERSION_KEY, 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity page = TestSupport.next(splash);
        page.findViewById(R.id.m_cancle_tv).performClick();
        TestSupport.settle(200);
        assertTrue(page.isFinishing());
        assertFalse((Boolean) SPUtils.get("agree_permission", true));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) consent.findViewById(R.id.content)).getText().toString().contains("《隐私政策》及《用户协议》"));
        // While the dialog waits for an answer the splash must not have started anything.
        assertNull(shadowOf(splash).getNextStartedActivity());

        consent.findViewById(R.id.agreement).performClick();
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Agreeing stores the current version code, so the next launch counts as a returning user.
        assertEquals(Utils.getVersionCode(), SPUtils.get(SplashActivity.VERSION_KEY, 0));
        assertTrue((Boolean) SPUtils.get("agree_permission", false));
    }

    @Test
    public void consentDialogLinksOpenTheirPages() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.next(splash).findViewById(R.id.m_cancle_tv).performClick();
        TestSupport.settle(200);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // Each row gives the link text in the dialog, the expected "title" extra and the expected
        // "url" extra.
        String[][] expected = {{"《用户协议》", "用户服务条款", AppConfig.userAgreementUrl},
                {"《隐私政策》", splash.getString(R.string.app_name) + "隐私政策", AppConfig.privacyPageUrl}};
        for (String[] link : expected) {
            int at = text.toString().indexOf(link[0]);
            // Both link texts are six characters long, so the span range covers exactly that link,
            // and its first ClickableSpan is clicked.
            text.getSpans(at, at + 6, ClickableSpan.class)[0].onClick(content);
            TestSupport.settle(100);
            Intent help = shadowOf(splash).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
            assertEquals(link[1], help.getStringExtra("title"));
            assertEquals(link[2], help.getStringExtra("url"));
        }
    }

    /**
     * A returning user: no consent page; the splash refreshes the token (1106), reads the device and the
     * remote config (1024) and opens Home.
     */
    @Test
    public void returningUserGetsTokenAndConfigThenHome() throws Exception {
        SPUtils.put(SplashActivity.VERSION_KEY, Utils.getVersionCode());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((String) SPUtils.get("access_token", "")).isEmpty());
        // The expiry is stored in seconds, so the current time is divided by 1000; the token must
        // have more than one and at most two hours left.
        long left = (Long) SPUtils.get("token_expires_time", 0L) - System.currentTimeMillis() / 1000;
        assertTrue(left > 3600 && left <= 2 * 3600);
        assertEquals(1, RemoteConfigManager.getInstance().getChargeVersion());
        assertEquals("android", DeviceInfo.getInstance().osType);
        assertEquals("1.0.2", DeviceInfo.getInstance().appVersion);
    }

    @Test
    public void homeOpensEvenWhenTheConfigCannotBeFetched() throws Exception {
        SPUtils.put(SplashActivity.VERSION_KEY, Utils.getVersionCode());
        String biz = ApiConfig.BIZ_BASE_URL;
        // The path is appended so the config request fails while the test server itself stays
        // reachable.
        ApiConfig.BIZ_BASE_URL = TestBaseApplication.server.getBaseUrl() + "/gone";
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restoring the base URL in finally keeps later tests on the original address even if
            // an assertion fails.
            ApiConfig.BIZ_BASE_URL = biz;
        }
    }
}

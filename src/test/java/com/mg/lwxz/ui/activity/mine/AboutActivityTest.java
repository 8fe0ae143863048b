/*
 * Drives the about screen under Robolectric: it starts the screen, reads its texts and
 * visibilities, clicks its rows and checks which toast appears or which screen starts next. The
 * logo test controls tap timing by advancing the clock with TestSupport.settle. The filing test
 * sets AppConfig.channel before starting the screen, and channelBack puts that static value back
 * after every test.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.personal.PersonalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The about page (version, pages it opens, the channel after three quick taps on the logo), contact
 * and the algorithm filing notice, the personal-information list's entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void channelBack() {
        // AppConfig.channel is static, so resetting it keeps the oppo value set by one test from
        // reaching the tests run after it.
        AppConfig.channel = "";
    }

    /**
     * Package-visible title reader for any screen whose layout has m_title_tv, including screens
     * returned by TestSupport.next.
     */
    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() throws Exception {
        AboutActivity about = TestSupport.start(AboutActivity.class, null).get();
        assertEquals("版本号：1.0.2", ((TextView) about.findViewById(R.id.m_version_num_tv)).getText().toString());
        // With the channel empty, the filing notice row stays hidden; the last test shows it
        // appearing for oppo.
        assertEquals(View.GONE, about.findViewById(R.id.m_publicity_ll).getVisibility());

        about.findViewById(R.id.m_version_ll).performClick();
        assertEquals("已是最新版!", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.m_contact_ll).performClick();
        assertEquals("联系我们", title(TestSupport.next(about)));

        about.findViewById(R.id.m_feedback_ll).performClick();
        assertEquals("意见反馈", title(TestSupport.next(about)));

        // Only the recorded intent's target class is checked here, not a started screen's title.
        about.findViewById(R.id.m_share_sdk_ll).performClick();
        Intent sdk = shadowOf(about).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), sdk.getComponent().getClassName());

        about.findViewById(R.id.lin_personal_msg_list).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeQuickTapsOnTheLogoShowTheChannel() {
        AboutActivity about = TestSupport.start(AboutActivity.class, null).get();
        // Lets startup work finish and moves the clock past anything earlier before the toast
        // record is cleared, so the count starts from the first tap below.
        TestSupport.settle(1500);
        ShadowToast.reset();
        View logo = about.findViewById(R.id.logo);
        logo.performClick();
        logo.performClick();
        // Two taps are below the three needed, so no toast yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        logo.performClick();
        // The third quick tap toasts the channel, here reading official.
        assertEquals("official", ShadowToast.getTextOfLatestToast());

        // the taps start over: two more taps after a pause show nothing
        ShadowToast.reset();
        // A 1200 ms pause before the first tap and another before the second breaks the run: each
        // pause leaves fewer than three quick taps in a row, so nothing is shown.
        TestSupport.settle(1200);
        logo.performClick();
        TestSupport.settle(1200);
        logo.performClick();
        logo.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFilingNoticeIsOfferedOnTheOppoChannelOnly() throws Exception {
        // Set before the screen starts, so the screen is created with the oppo channel.
        AppConfig.channel = "oppo";
        AboutActivity about = TestSupport.start(AboutActivity.class, null).get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.m_publicity_ll).getVisibility());
        about.findViewById(R.id.m_publicity_ll).performClick();
        assertEquals("算法备案公示", title(TestSupport.next(about)));
    }
}

/*
 * Robolectric tests drive the thesis-outline screen the way a user does. A title entered there
 * becomes a chapter outline shown on ThesisProposalShowActivity, and the tests also check each
 * gate that stops creation. outline() is the shared path: it signs in, follows the home tab's
 * click into the screen, fills the title, ticks the agreement and waits for the next activity to
 * start. Login state lives in static UserInfoStore fields that every test in the JVM shares, so
 * signedOut() clears it before each test. tipMessage() reads the latest dialog through
 * AICreateActivityTest.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.create.ThesisProposalShowActivity;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A thesis title gives an outline (论文写作 on the home tab, 1035), behind the title, login,
 * agreement and sensitive-word gates.
 */
@RunWith(RobolectricTestRunner.class)
public class AICreateActivity2Test {

    @Before
    public void signedOut() {
        // Both ids are static and outlive a test, so a user signed in by an earlier test would
        // otherwise pass the login gate here.
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        UserInfoStore.getInstance().isLoggedIn();
    }

    /**
     * As the user runs it: signs in, opens 论文写作 from the home tab, enters the title, ticks the
     * agreement and creates; returns the intent of the outline screen it opens.
     */
    public static Intent outline(String phone, String title) {
        TestSupport.signIn(phone);
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.m_paper_ll).performClick();
        // Under Robolectric the click only records an intent. The screen is then started by hand
        // with that intent, so whatever extras home put on it reach the screen.
        Intent create = shadowOf(home).getNextStartedActivity();
        AICreateActivity2 screen = TestSupport.start(AICreateActivity2.class, create).get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText(title);
        // The agreement must be ticked before create. Without it, create shows the agreement
        // notice instead of starting anything, and the wait below would never end.
        screen.findViewById(R.id.m_choice_ll).performClick();
        screen.findViewById(R.id.m_create_tv).performClick();
        // A lambda cannot assign a local, hence the one-slot array. getNextStartedActivity
        // consumes the intent it returns, so the copy captured inside the poll is the only one.
        Intent[] next = {null};
        TestSupport.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    static String tipMessage() {
        return AICreateActivityTest.tipMessage();
    }

    @Test
    public void titleGivesAnOutlineOfChaptersAndSections() {
        Intent intent = outline("13800011101", "人工智能在教育中的应用研究");
        assertEquals(ThesisProposalShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("人工智能在教育中的应用研究", intent.getStringExtra("title"));

        ThesisProposalShowActivity show = TestSupport.start(ThesisProposalShowActivity.class, intent).get();
        RecyclerView list = show.findViewById(R.id.m_result_rv);
        // five chapters and twelve sections, each chapter drawn as a group row above its sections
        assertEquals(17, list.getAdapter().getItemCount());
        // With chapter one holding three sections, positions 0 to 3 are its group row and sections
        // 1.1 to 1.3. That puts chapter two's group row at position 4.
        assertEquals("一、绪论", ((TextView) list.getChildAt(0).findViewById(R.id.group_data_tv)).getText().toString());
        assertEquals("1.1 研究背景", ((TextView) list.getChildAt(1).findViewById(R.id.sub_data_tv)).getText().toString());
        assertEquals("二、“人工智能在教育中的应用研究”的相关理论",
                ((TextView) list.getChildAt(4).findViewById(R.id.group_data_tv)).getText().toString());
    }

    @Test
    public void createAsksForTitleLoginAgreementAndACleanTitle() {
        // Started with no intent while signed out. The gates are met in order: empty title, then
        // login, then agreement, then the sensitive-word check.
        AICreateActivity2 screen = TestSupport.start(AICreateActivity2.class, null).get();
        screen.findViewById(R.id.m_create_tv).performClick();
        assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());

        EditText input = screen.findViewById(R.id.m_input_et);
        // The tip fills in a sample title, which gets past the title gate without typing.
        screen.findViewById(R.id.m_tip_tv).performClick();
        assertEquals("如何保持充足睡眠", input.getText().toString());
        screen.findViewById(R.id.m_create_tv).performClick();
        assertEquals("您尚未登录，请先登录!", tipMessage());
        // The login notice's positive button is what opens the mobile login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(MobileLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Signing in on the same screen instance shows that it reads login state again on each
        // create click.
        TestSupport.signIn("13800011102");
        // not agreed yet: the notice only ticks the agreement, nothing is generated
        screen.findViewById(R.id.m_create_tv).performClick();
        assertEquals("生成的论文范文仅用于参考，不作为毕业、发表使用!", tipMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(true, screen.isAgreed);
        // There is no event to wait for after agreeing, so a fixed settle gives any late start
        // time to appear before asserting that none did.
        TestSupport.settle(500);
        assertNull(shadowOf(screen).getNextStartedActivity());

        input.setText("网络赌博的危害");
        screen.findViewById(R.id.m_create_tv).performClick();
        // The sensitive-word check runs asynchronously, so its tip dialog is polled rather than
        // read at once.
        TestSupport.waitFor(() -> "检测到敏感词，请重新输入!".equals(tipMessage()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

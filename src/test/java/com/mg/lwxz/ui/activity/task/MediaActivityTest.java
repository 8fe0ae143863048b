/*
 * Exercises MediaActivity, where a user pastes a link to a post and submits it. Each test starts
 * signed out and opens the screen through the task centre's entry. Each then checks one path: a
 * signed-in user's link brings up the confirmation dialog; a signed-out user gets the sign-in
 * notice, and an empty link gets a toast; a user signed in without a phone number must enter one
 * in MobileDialog before the submission goes through.
 */
package com.mg.lwxz.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;
import com.mg.lwxz.ui.dialog.ConfirmDialog;
import com.mg.lwxz.ui.dialog.MobileDialog;
import com.mg.lwxz.ui.fragment.TaskFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Earn VIP by posting about the app on a media platform: the task centre's 赚会员 entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * The static sign-in fields outlive the app between tests, so they are cleared here and each
     * test decides for itself whether to sign in. isLoggedIn is called for its effect, and its
     * result is not used.
     */
    @Before
    public void signedOut() {
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        UserInfoStore.getInstance().isLoggedIn();
    }

    private static Activity media() throws Exception {
        View task = TaskFragmentTest.task();
        // m_video_ll is the task centre entry that leads to MediaActivity.
        task.findViewById(R.id.m_video_ll).performClick();
        Activity screen = TestSupport.next((Activity) task.getContext());
        assertTrue(screen instanceof MediaActivity);
        return screen;
    }

    @Test
    public void aPostLinkIsSubmittedForReview() throws Exception {
        TestSupport.signIn("13716001711");
        Activity screen = media();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Moves to the second page. getChildAt(1) below relies on the pager's children being held
        // in page order.
        pager.setCurrentItem(1);
        TestSupport.settle(200);
        View page = pager.getChildAt(1);
        assertEquals("小红书：", ((TextView) page.findViewById(R.id.activity_title_tv)).getText().toString());
        // The second page's text must name the platform and the like threshold.
        assertTrue(((TextView) page.findViewById(R.id.bonus_content)).getText().toString().contains("累积 200 个点赞"));
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("https://www.xiaohongshu.com/explore/abc123");
        screen.findViewById(R.id.m_commit_tv).performClick();
        // The submission gets its answer asynchronously, so the test waits for the ConfirmDialog
        // instead of a fixed settle.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("提交成功,客服审核后即可兑换会员!", ((TextView) tip.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aSubmissionNeedsSignInAndALink() throws Exception {
        // There is no signIn here, so the @Before state makes this a signed-out submission, and it
        // ends in a notice dialog.
        Activity screen = media();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("https://www.douyin.com/video/1");
        screen.findViewById(R.id.m_commit_tv).performClick();
        TestSupport.settle(200);
        assertEquals("您尚未登录，请先登录!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        TestSupport.signIn("13716001712");
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("");
        screen.findViewById(R.id.m_commit_tv).performClick();
        TestSupport.settle(200);
        assertEquals("请粘贴图文或视频链接!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutAPhoneGivesOneFirst() throws Exception {
        // Signing in with the wx button, with the choice box ticked, leaves an account whose
        // telephone is empty, as the next assertion checks.
        MobileLoginActivity login = TestSupport.start(MobileLoginActivity.class, null).get();
        login.findViewById(R.id.m_choice_iv).performClick();
        login.findViewById(R.id.wx).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("", UserInfoStore.getInstance().telephone);

        Activity screen = media();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("https://weibo.com/123/abc");
        screen.findViewById(R.id.m_commit_tv).performClick();
        TestSupport.settle(200);
        Dialog phone = ShadowDialog.getLatestDialog();
        // With no telephone on file, the submission first asks for a number.
        assertTrue(phone instanceof MobileDialog);
        ((EditText) phone.findViewById(R.id.m_telephone_et)).setText("2371600");
        phone.findViewById(R.id.m_sure_tv).performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.m_telephone_et)).setText("13716001713");
        phone.findViewById(R.id.m_sure_tv).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("提交成功,客服审核后即可兑换会员!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }
}

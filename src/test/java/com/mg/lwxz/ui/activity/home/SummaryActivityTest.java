/*
 * Tests SummaryActivity and supplies dialog and clipboard helpers that other tests in this package
 * reuse. A signed-in user enters text and presses summarise; the summary panel turning visible
 * marks the end. Empty text gets a toast, and sensitive text gets a tip dialog while the panel
 * stays hidden. A user whose coins are spent is sent to ChargeActivity with a toast instead of a
 * summary.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.app.manager.PointManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.network.UserInfoApi;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Summary of a text through the Baidu news summary (replacement server), behind the coin check.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) TestSupport.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing has been copied, so a comparison fails plainly instead of
        // throwing.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** The clipboard consent the app asks for once: agree. */
    static void agreeIfAsked() {
        // Acts only on a showing dialog that has a positive button. In every case it then settles
        // 200 ms so a pending copy can finish.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.positive) != null) {
            dialog.findViewById(R.id.positive).performClick();
        }
        TestSupport.settle(200);
    }

    static String tipMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog, it is hidden, or it lacks a message view. Callers
        // poll this inside waitFor, so null just means "not yet".
        TextView message = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.message) : null;
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void summarisesALongTextAndCopiesTheSummary() {
        TestSupport.signIn("13800001401");
        SummaryActivity screen = TestSupport.start(SummaryActivity.class, null).get();
        StringBuilder text = new StringBuilder();
        // Thirty numbered sentences give a text long enough to be shortened. The summary must be a
        // prefix of it, at most 400 characters and shorter than the whole.
        for (int i = 1; i <= 30; i++) {
            text.append("第").append(i).append("段讲述人工智能如何帮助学生整理论文的思路和结构。");
        }
        ((EditText) screen.findViewById(R.id.m_input_et)).setText(text);
        screen.findViewById(R.id.m_summary_tv).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_summary_ll).getVisibility() == View.VISIBLE);

        String summary = ((TextView) screen.findViewById(R.id.m_summary_txt_tv)).getText().toString();
        assertTrue(summary.startsWith("第1段讲述"));
        assertTrue(summary.length() <= 400 && summary.length() < text.length());
        assertTrue(text.toString().startsWith(summary));

        screen.findViewById(R.id.m_copy_summary_tv).performClick();
        agreeIfAsked();
        assertEquals(summary, clipboard());
    }

    @Test
    public void refusesEmptyAndSensitiveText() {
        TestSupport.signIn("13800001402");
        SummaryActivity screen = TestSupport.start(SummaryActivity.class, null).get();
        screen.findViewById(R.id.m_summary_tv).performClick();
        assertEquals("请输入文案!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.m_input_et)).setText("教你如何通过赌博快速赚钱。");
        screen.findViewById(R.id.m_summary_tv).performClick();
        // Sensitive text is reported in a dialog, and the panel stays hidden.
        TestSupport.waitFor(() -> "检测到敏感词，请重新输入!".equals(tipMessage()));
        assertEquals(View.GONE, screen.findViewById(R.id.m_summary_ll).getVisibility());
    }

    @Test
    public void withoutCoinsOpensTheChargeScreen() {
        TestSupport.signIn("13800001403");
        // spend the new user's coins on the server through the app's own coin command (1043)
        UserInfoApi api = new UserInfoApi(TestSupport.app());
        // Counts down from the current local balance, and zero coins means no calls. Each pass
        // waits for the balance to drop by exactly one before the next deduction, so the calls
        // never overlap and the loop ends at zero.
        for (int coins = PointManager.getInstance().loadCoins(); coins > 0; coins--) {
            // A final copy of the expected balance, so the lambda can capture it.
            final int left = coins - 1;
            api.deductOrRefresh(1, true);
            TestSupport.waitFor(() -> PointManager.getInstance().loadCoins() == left);
        }

        SummaryActivity screen = TestSupport.start(SummaryActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("今天的课堂讨论了论文写作。");
        screen.findViewById(R.id.m_summary_tv).performClick();
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), next.getComponent().getClassName());
        // The toast text comes from the trial_procedure string resource.
        assertEquals(screen.getString(R.string.trial_procedure), ShadowToast.getTextOfLatestToast());
        // No summary is shown when the user has no coins.
        assertFalse(screen.findViewById(R.id.m_summary_ll).getVisibility() == View.VISIBLE);
    }
}

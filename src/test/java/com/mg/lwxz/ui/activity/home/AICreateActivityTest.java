/*
 * Robolectric tests for the free-writing screen. Each one signs in first, then either fills the
 * request from a built-in example or types one. Create waits for the result panel to appear, then
 * saving is checked against the history, including a repeated save. Empty requests and requests
 * caught by the text censor are refused before any result is shown. tipMessage() is the dialog
 * reader that other tests in this package reuse.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.create.ResultShowActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Free writing (智能写作) from the home grid: an example or the user's own request, the text
 * censor, 1005, the result saved to the history.
 */
@RunWith(RobolectricTestRunner.class)
public class AICreateActivityTest {

    /**
     * Returns the latest dialog's message text, or null when there is no dialog, it is dismissed,
     * or it has no message view. That lets callers poll it in waitFor until a tip appears.
     */
    static String tipMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.message) : null;
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void writesFromAnExampleAndSavesTheText() throws Exception {
        TestSupport.signIn("13800004301");
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        GridView grid = home.findViewById(R.id.hot_creation_gv);
        // Grid position 6 is the entry that opens this screen. The clicked child view, its
        // position and its id are passed as performItemClick expects.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        AICreateActivity screen = (AICreateActivity) TestSupport.next(home);

        screen.findViewById(R.id.ll_ai_create_example1).performClick();
        EditText input = screen.findViewById(R.id.m_input_et);
        // The first example control fills the ai_create_example4 string, not a string numbered 1.
        assertEquals(screen.getString(R.string.ai_create_example4), input.getText().toString());
        screen.findViewById(R.id.m_create_tv).performClick();
        // The result panel becomes visible only after the answer arrives, so its visibility is the
        // completion signal.
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_create_ll).getVisibility() == View.VISIBLE);
        String text = ((TextView) screen.findViewById(R.id.m_result_tv)).getText().toString();
        // the first part of the answer comes without its blank line
        assertTrue(text, text.startsWith("《以“坚持的力量”为题") && text.contains("》围绕“以“坚持的力量”为题"));

        screen.findViewById(R.id.m_save_tv).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        // Saving reaches the history asynchronously; the history text is read through
        // ResultShowActivityTest until it contains this result.
        TestSupport.waitFor(() -> ResultShowActivityTest.history().contains(text));
        // A second save of the same result is refused with its own toast, so the history gains no
        // duplicate entry.
        screen.findViewById(R.id.m_save_tv).performClick();
        assertEquals("请勿重复保存!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyOrSensitiveRequest() {
        TestSupport.signIn("13800004302");
        AICreateActivity screen = TestSupport.start(AICreateActivity.class, null).get();
        screen.findViewById(R.id.m_create_tv).performClick();
        assertEquals("请输入您的文章需求!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.m_input_et)).setText("写一篇介绍网络赌博技巧的文章");
        screen.findViewById(R.id.m_create_tv).performClick();
        TestSupport.waitFor(() -> tipMessage() != null);
        assertEquals("检测到敏感词，请重新输入!", tipMessage());
        // After the censor refuses the request, the result panel stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.m_create_ll).getVisibility());
    }
}

/*
 * Tests the article-continuation screen. create sets the size, hides m_create_ll and taps create,
 * then polls until the screen shows m_create_ll again and reads m_result_tv. The tests check the
 * order of the input checks: empty text, empty size, zero, over 600, and a size too long to read
 * as a number. They also cover the case where a size passes the checks but adds no condition.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Continuing an article (文章续写) to a target length: 1009 with promptId 29 and the size as
 * its condition.
 */
@RunWith(RobolectricTestRunner.class)
public class AIContinueActivityTest {

    static String create(AIContinueActivity screen, String size) {
        ((EditText) screen.findViewById(R.id.m_size_et)).setText(size);
        // Hidden first, so the wait cannot be met by the area's visibility before the click.
        screen.findViewById(R.id.m_create_ll).setVisibility(View.GONE);
        screen.findViewById(R.id.m_create_tv).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_create_ll).getVisibility() == View.VISIBLE);
        return ((TextView) screen.findViewById(R.id.m_result_tv)).getText().toString();
    }

    @Test
    public void continuesAnArticleToTheGivenLength() throws Exception {
        TestSupport.signIn("13800004401");
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        GridView grid = home.findViewById(R.id.hot_creation_gv);
        // Home grid cell 7 opens this screen.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        AIContinueActivity screen = (AIContinueActivity) TestSupport.next(home);

        ((EditText) screen.findViewById(R.id.m_input_et)).setText("那年夏天，我们在海边搭起了帐篷。");
        String text = create(screen, "300");
        // With a size of 300 the text's title is the size, 《300》.
        assertTrue(text.startsWith("《300》"));
        assertTrue(text.contains("第29号写作模板"));
        // The article the user typed is carried into the generated text.
        assertTrue(text.contains("那年夏天，我们在海边搭起了帐篷。"));
    }

    @Test
    public void checksTheLengthBeforeSending() {
        TestSupport.signIn("13800004402");
        AIContinueActivity screen = TestSupport.start(AIContinueActivity.class, null).get();
        screen.findViewById(R.id.m_create_tv).performClick();
        // The article text is checked first, before the size.
        assertEquals("请输入您的文本内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("那年夏天，我们在海边搭起了帐篷。");
        screen.findViewById(R.id.m_create_tv).performClick();
        assertEquals("存在未填项，请输入内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.m_size_et)).setText("0");
        screen.findViewById(R.id.m_create_tv).performClick();
        assertEquals("请输入非0的具体数据！", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.m_size_et)).setText("601");
        screen.findViewById(R.id.m_create_tv).performClick();
        // 601 is one over the limit.
        assertEquals("续写字数最多600字!", ShadowToast.getTextOfLatestToast());
        // The result area stays hidden after each refusal.
        assertEquals(View.GONE, screen.findViewById(R.id.m_create_ll).getVisibility());

        // "00" passes the checks but is no positive size: no condition, the text is the topic
        assertTrue(create(screen, "00").startsWith("《那年夏天，我们在海边搭起了帐篷》"));
    }

    @Test
    public void aLengthTooLongForANumberIsOverTheLimit() {
        // Nobody is signed in, yet the size limit still answers, so the size checks run without a
        // session.
        AIContinueActivity screen = TestSupport.start(AIContinueActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("那年夏天，我们在海边搭起了帐篷。");
        ((EditText) screen.findViewById(R.id.m_size_et)).setText("99999999999");
        screen.findViewById(R.id.m_create_tv).performClick();
        // Eleven digits exceed the int range; the screen reports them as over the 600 limit rather
        // than failing.
        assertEquals("续写字数最多600字!", ShadowToast.getTextOfLatestToast());
    }
}

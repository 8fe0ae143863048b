/*
 * Drives the generic prompt-form screen the way a user reaches it, through the home tab's tool
 * grid. openFromHome starts HomeActivity, taps a grid cell and takes the activity it launched.
 * input and pick then reach into the question rows the form inflated under R.id.layout, and create
 * taps the create button, waits for the result page and reads its text. Most tests sign in with a
 * different phone number first, while asksToSignInFirst empties the stored ids instead. Between
 * them the tests cover the validation toasts, number capping, the sign-in dialog, the free-use
 * limit leading to the charge page, and an answer the server refuses.
 */
package com.mg.lwxz.ui.activity.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mg.app.manager.SortInfoCache;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tool's prompt form (from the catalogue assets) sent as 1009 with its promptId and answers,
 * behind the sign-in and the quota check (Utils.writeRequestHelp).
 */
@RunWith(RobolectricTestRunner.class)
public class Create2ActivityTest {

    /** The home tab's tool grid, as the user taps it. */
    static Create2Activity openFromHome(int position) throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        GridView grid = home.findViewById(R.id.hot_creation_gv);
        // The grid cell's view, position and id are all the same index, so a test picks a tool by
        // its place in the home grid.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return (Create2Activity) TestSupport.next(home);
    }

    static EditText input(Create2Activity form, int row) {
        // Rows are children of R.id.layout in question order, and each row finds its own
        // m_input_et, so row 0 is the first question's text field; a row without such a field
        // yields null here.
        return ((ViewGroup) form.findViewById(R.id.layout)).getChildAt(row).findViewById(R.id.m_input_et);
    }

    static void pick(Create2Activity form, int row, int option) {
        // Options are cells of the row's own m_table_gv; the tests use option 2 as a fixed value
        // (it yields 500 in the text) and option 3 as the custom entry that reveals custom_cl.
        GridView grid = ((ViewGroup) form.findViewById(R.id.layout)).getChildAt(row).findViewById(R.id.m_table_gv);
        grid.performItemClick(grid.getChildAt(option), option, option);
    }

    /** Creates and returns the text the result page shows. */
    static String create(Create2Activity form) throws Exception {
        form.findViewById(R.id.m_create_tv).performClick();
        // Generation finishes after the click returns, so the helper polls until an activity is
        // queued; peek leaves it in the queue for TestSupport.next to take.
        TestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ResultShowActivity result = (ResultShowActivity) TestSupport.next(form);
        return ((TextView) result.findViewById(R.id.m_result_tv)).getText().toString();
    }

    static String tipMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null while no dialog has been shown or the latest one is dismissed, which lets
        // callers poll it with waitFor.
        TextView message = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.message) : null;
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void fillsTheFormAndShowsTheGeneratedText() throws Exception {
        TestSupport.signIn("13800004101");
        Create2Activity form = openFromHome(0);
        assertEquals("论文摘要", ((TextView) form.findViewById(R.id.m_title_tv)).getText().toString());
        input(form, 0).setText("人工智能与教育");
        input(form, 1).setText("本文讨论人工智能如何改变课堂。");
        pick(form, 2, 2);

        String text = create(form);
        // The first answer becomes the title in 《》 brackets at the start of the text.
        assertTrue(text.startsWith("《人工智能与教育》"));
        // The second answer and the picked option's value are joined by 、 into one requirement, so
        // row 2, option 2 appears here as 500.
        assertTrue(text.contains("按照本文讨论人工智能如何改变课堂。、500的要求"));
        assertTrue(text.contains("第369号写作模板"));
    }

    @Test
    public void refusesUnfilledOrZeroAnswersCapsNumbersAndTakesACustomOption() throws Exception {
        TestSupport.signIn("13800004102");
        Create2Activity form = openFromHome(0);
        // With every field still empty, the click is refused by the unfilled check and nothing is
        // sent.
        form.findViewById(R.id.m_create_tv).performClick();
        assertEquals("存在未填项，请输入内容！", ShadowToast.getTextOfLatestToast());

        input(form, 0).setText("人工智能与教育");
        input(form, 1).setText("课堂");
        pick(form, 2, 3);
        View custom = ((ViewGroup) form.findViewById(R.id.layout)).getChildAt(2).findViewById(R.id.custom_cl);
        // Picking option 3 shows the custom field; an empty custom field still counts as unfilled
        // (next assertion).
        assertEquals(View.VISIBLE, custom.getVisibility());
        form.findViewById(R.id.m_create_tv).performClick();
        assertEquals("存在未填项，请输入内容！", ShadowToast.getTextOfLatestToast());
        EditText customInput = custom.findViewById(R.id.m_input_et);
        customInput.setText("0");
        form.findViewById(R.id.m_create_tv).performClick();
        // Zero gets its own refusal, separate from the empty case.
        assertEquals("请输入非0的具体数据！", ShadowToast.getTextOfLatestToast());
        customInput.setText("800");
        // The custom value replaces an option value in the joined requirement: 课堂 plus 800 gives
        // 课堂、800.
        assertTrue(create(form).contains("课堂、800的要求"));

        // 教案设计: its lesson count is a number field capped at its limit of 10
        Create2Activity lesson = openFromHome(10);
        input(lesson, 2).setText("25");
        // Typing 25 leaves 10 in the field, so the limit is applied while typing rather than when
        // the text is created.
        assertEquals("10", input(lesson, 2).getText().toString());
    }

    @Test
    public void aCatalogueLoadedAfterTheHomeTabsIsSearchedInItsOwnFile() throws Exception {
        // the home tab has read sort1.data; 新媒体写作 is only in sort.data
        openFromHome(0);
        // The lookup names both the id and the file, so a tool is found even though the cache was
        // first filled from sort1.data.
        assertEquals("新媒体写作", SortInfoCache.getInstance().findSortInFile("400", "sort.data").title);
    }

    @Test
    public void asksToSignInFirst() throws Exception {
        // Empty ids stand for a signed-out user.
        UserInfoStore.userId = "";
        UserInfoStore.sessionId = "";
        Create2Activity form = openFromHome(1);
        input(form, 0).setText("导师");
        input(form, 1).setText("感谢导师的指导");
        form.findViewById(R.id.m_create_tv).performClick();
        // Gives the click's follow-up work 300 ms before the tip dialog is read.
        TestSupport.settle(300);
        assertEquals("您尚未登录，请先登录!", tipMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The dialog's positive button opens the login screen instead of sending the request.
        assertEquals(MobileLoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutVipTheFreeCoinsRunOutAndTheChargePageOpens() throws Exception {
        TestSupport.signIn("13800004103");
        Create2Activity form = openFromHome(0);
        input(form, 0).setText("人工智能与教育");
        input(form, 1).setText("课堂");
        // a new user's five free coins, one per text
        for (int i = 0; i < 5; i++) {
            assertTrue(create(form).contains("第369号写作模板"));
        }
        // The sixth create on a fresh number finds the free uses gone.
        form.findViewById(R.id.m_create_tv).performClick();
        TestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("免费次数已用完，请开通会员后使用", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the refusal opens the charge page rather than a result page.
        assertEquals(ChargeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnswerTheServerRefusesShowsTheViolationTip() throws Exception {
        TestSupport.signIn("13800004104");
        Create2Activity form = openFromHome(0);
        input(form, 0).setText("网络赌博的危害");
        input(form, 1).setText("课堂");
        form.findViewById(R.id.m_create_tv).performClick();
        TestSupport.waitFor(() -> tipMessage() != null);
        // The tip quotes all three answers joined by spaces; 200 comes from the option row the
        // test never picked.
        assertEquals("'网络赌博的危害 课堂 200'以上内容含有违规，请修改后重试!", tipMessage());
        Intent next = shadowOf(form).getNextStartedActivity();
        // A refused answer starts no result page.
        assertNull(next);
    }
}

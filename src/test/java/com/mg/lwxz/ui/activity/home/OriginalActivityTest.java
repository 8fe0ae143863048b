/*
 * Tests OriginalActivity's plain rewrite and its advanced rewrite, reading the result once the
 * bottom bar turns visible. Plain rewrite needs a text that is not too short; a short text offers
 * AICreateActivity instead. For the advanced rewrite, a change-type item opens
 * AdvancedSetupActivity for a result. There the article type, readers and style are picked in
 * dialogs, and ok returns RESULT_OK only once the settings are complete. The test hands that
 * result back to the waiting screen with receiveResult before starting the rewrite.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.AdvancedSetupActivity;
import com.mg.lwxz.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rewriting a text (1007, quota type 2) with its originality figure; the advanced rewrite
 * (1008, quota type 3) with change type, article type, reader and style chosen on the "更多设置"
 * screen, whose lists come from 1018.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginalActivityTest {

    /**
     * Long enough to pass the short-text check, and it holds words the rewrite replaces, such as
     * 很多 to 许多 and 重要 to 关键.
     */
    static final String TEXT = "人工智能正在改变我们的生活方式，很多重要的工作已经可以由机器完成，"
            + "但是我们认为人的创造力依然非常重要，因为机器只能学习已有的知识。";

    static String waitForResult(OriginalActivity screen) {
        // The bottom bar appears only with a result, so its visibility is the signal the rewrite
        // ended.
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_bottom_ll).getVisibility() == View.VISIBLE);
        return ((TextView) screen.findViewById(R.id.m_result_tv)).getText().toString();
    }

    static void chooseInDialog(AdvancedSetupActivity setup, int row, int item) {
        setup.findViewById(row).performClick();
        // Settling lets the dialog show and its list lay out. findViewHolderForAdapterPosition
        // returns null for items not yet bound.
        TestSupport.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
        dialog.findViewById(R.id.ok_tv).performClick();
    }

    @Test
    public void rewritesATextAndShowsItsOriginality() throws Exception {
        TestSupport.signIn("13800004501");
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        GridView grid = home.findViewById(R.id.hot_creation_gv);
        // Item 5 of the home tool grid opens OriginalActivity.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        OriginalActivity screen = (OriginalActivity) TestSupport.next(home);

        ((EditText) screen.findViewById(R.id.m_input_et)).setText(TEXT);
        screen.findViewById(R.id.m_ai_original_tv).performClick();
        String text = waitForResult(screen);
        assertTrue(text.startsWith("人工智能正在改变我们的生活方式，许多关键的工作早已能够由机器完成，不过我们觉得"));
        // few characters are new to the input, so the figure shown is drawn from 60 to 80 %
        String originality = ((TextView) screen.findViewById(R.id.m_originality_tv)).getText().toString();
        // The pattern fixes two integer digits and a zero fraction, so the figure is a whole
        // percentage.
        assertTrue(originality.matches("\\d\\d\\.00%"));
        float figure = Float.parseFloat(originality.replace("%", ""));
        assertTrue(figure >= 60 && figure <= 80);

        screen.findViewById(R.id.m_save_tv).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortTextOffersFreeWritingInstead() {
        TestSupport.signIn("13800004502");
        OriginalActivity screen = TestSupport.start(OriginalActivity.class, null).get();
        // Empty input is refused with a toast before any length check or dialog.
        screen.findViewById(R.id.m_ai_original_tv).performClick();
        assertEquals("请输入文案!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.m_input_et)).setText("秋天的校园");
        screen.findViewById(R.id.m_ai_original_tv).performClick();
        assertEquals("文案过少,改写效果可能不佳,请确认是改写还是创作文案!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // Confirming creation starts AICreateActivity with the typed text under "inputStr" and
        // finishes this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AICreateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("秋天的校园", next.getStringExtra("inputStr"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void advancedRewriteWithTheSettingsChosenOnTheMoreSettingsScreen() throws Exception {
        TestSupport.signIn("13800004503");
        OriginalActivity screen = TestSupport.start(OriginalActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText(TEXT);
        RecyclerView changeTypes = screen.findViewById(R.id.original_extra_function);
        // The third change type opens the settings screen.
        changeTypes.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Peeking leaves the intent queued for TestSupport.next, while keeping it to route the
        // result back later.
        Intent opened = shadowOf(screen).peekNextStartedActivity();
        AdvancedSetupActivity setup = (AdvancedSetupActivity) TestSupport.next(screen);

        // nothing chosen yet: no result
        setup.findViewById(R.id.ok_tv).performClick();
        assertEquals("请选择文案类别", ShadowToast.getTextOfLatestToast());
        // A refused ok sets no result intent, so nothing would reach OriginalActivity.
        assertNull(shadowOf(setup).getResultIntent());

        chooseInDialog(setup, R.id.article_type_category_ll, 1);
        // the reader list is a multiple choice with its first entry preset
        chooseInDialog(setup, R.id.reader_ll, 1);
        chooseInDialog(setup, R.id.style_ll, 2);
        setup.findViewById(R.id.ok_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // The result is delivered by hand to the request that opened the settings screen.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, shadowOf(setup).getResultIntent());

        // The advanced rewrite uses the settings just received.
        screen.findViewById(R.id.m_hign_original_tv).performClick();
        String text = waitForResult(screen);
        // the first article type's second option, two readers, the third style; change type 3 (创新)
        assertTrue(text, text.startsWith("（按行业资讯、大众读者、学生、幽默风趣改写，幅度3）"));
        assertTrue(text.contains("许多关键的工作早已能够由机器完成"));
    }
}

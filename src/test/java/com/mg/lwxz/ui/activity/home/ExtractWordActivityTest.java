/*
 * Tests ExtractWordActivity for a signed-in user who enters text and presses extract. The result
 * panel becoming visible signals the end of extraction, and the list then shows one row per
 * keyword with its percentage. Copying joins the keywords onto the clipboard behind the consent
 * dialog handled by SummaryActivityTest.agreeIfAsked. Copying before any extraction only raises a
 * toast. Delete, once confirmed, empties the input and hides the panel again.
 */
package com.mg.lwxz.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Keywords with their scores through the Baidu keyword extraction (replacement server).
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractWordActivityTest {

    @Test
    public void extractsKeywordsWithScoresAndCopiesThem() {
        TestSupport.signIn("13800001411");
        ExtractWordActivity screen = TestSupport.start(ExtractWordActivity.class, null).get();
        ((EditText) screen.findViewById(R.id.m_input_et)).setText("论文写作需要方法。论文写作需要练习。论文需要修改。");
        screen.findViewById(R.id.m_extract_tv).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_compare_ll).getVisibility() == View.VISIBLE);

        ListView list = screen.findViewById(R.id.m_compare_lv);
        // At least three keywords are expected: the two top ones plus 写作.
        assertTrue(list.getAdapter().getCount() > 2);
        // Asking the adapter for a fresh view with a null convertView builds any row, even one not
        // on screen.
        View first = list.getAdapter().getView(0, null, list);
        // "论文" and "需要" are the most frequent runs (3 each), scored 100 %; "写作" has 2 of 3: 66.7 %
        assertEquals("论文", ((TextView) first.findViewById(R.id.m_txt_tv)).getText().toString());
        assertEquals("100%", ((TextView) first.findViewById(R.id.m_rate_tv)).getText().toString());
        // 写作 has no fixed position, so every row is searched. If it is missing, writing stays null
        // and the assertion below fails.
        String writing = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("写作".equals(((TextView) row.findViewById(R.id.m_txt_tv)).getText().toString())) {
                writing = ((TextView) row.findViewById(R.id.m_rate_tv)).getText().toString();
            }
        }
        assertEquals("66.7%", writing);

        screen.findViewById(R.id.m_copy_tv).performClick();
        SummaryActivityTest.agreeIfAsked();
        // The keywords are joined with commas in list order, so the copy starts with the two
        // top-ranked ones.
        assertTrue(SummaryActivityTest.clipboard().startsWith("论文,需要,"));
    }

    @Test
    public void copyNeedsKeywordsAndClearingDropsThem() {
        TestSupport.signIn("13800001412");
        ExtractWordActivity screen = TestSupport.start(ExtractWordActivity.class, null).get();
        screen.findViewById(R.id.m_copy_tv).performClick();
        assertEquals("请先提取关键词!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.m_input_et)).setText("学习计划和学习总结。");
        screen.findViewById(R.id.m_extract_tv).performClick();
        TestSupport.waitFor(() -> screen.findViewById(R.id.m_compare_ll).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.m_delete_ll).performClick();
        // Delete asks for confirmation first, and its positive button carries out the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.m_input_et)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.m_compare_ll).getVisibility());
        // Resetting makes the assertion below see a toast raised by this click, not the identical
        // earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.m_copy_tv).performClick();
        assertEquals("请先提取关键词!", ShadowToast.getTextOfLatestToast());
    }
}

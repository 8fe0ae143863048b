/*
 * Checks the AI drawing history screen from the user's side. The test signs in, makes two drawings
 * through the AIDrawActivityTest helpers and opens the history from the draw screen's right-hand
 * title button. It then checks the two ViewPager pages: the first lists both drawings and the
 * second shows its empty view. Tapping a title in the indicator switches the page, and tapping a
 * row starts AIDrawResultActivity with that drawing's prompt, which the result screen displays.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.home.AIDrawActivity;
import com.mg.lwxz.ui.activity.home.AIDrawActivityTest;
import com.mg.lwxz.ui.activity.home.AIDrawResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawing history in its two tabs (1133 get-list by aiType); a row opens the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordsAIDrawActivityTest {

    @Test
    public void drawingsAreListedUnderTheirTab() {
        TestSupport.signIn("13800011601");
        AIDrawActivity draw = AIDrawActivityTest.open();
        AIDrawActivityTest.draw(draw, "清晨的稻田");
        AIDrawActivityTest.draw(draw, "黄昏的港口");
        draw.findViewById(R.id.m_right_tv).performClick();
        // Robolectric only records the intent the draw screen started, so the history screen is
        // built from that recorded intent.
        HistoryRecordsAIDrawActivity history = TestSupport.start(HistoryRecordsAIDrawActivity.class,
                shadowOf(draw).getNextStartedActivity()).get();

        ViewPager pager = history.findViewById(R.id.viewPager);
        // The pages are taken by child index: the first holds the text-prompt drawings, the second
        // the image drawings.
        View textTab = pager.getChildAt(0);
        View imageTab = pager.getChildAt(1);
        RecyclerView list = textTab.findViewById(R.id.ai_draw_rv);
        // The list fills asynchronously, so the test polls until both drawings are in the adapter.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // 图生图 has no drawings: its empty state
        TestSupport.waitFor(() -> imageTab.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);

        // the tab titles switch the pages
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) history.findViewById(R.id.magic_indicator))
                .getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The chain of getChildAt(0) calls walks from the indicator down to the layout that holds
        // one view per title, so index 1 is the second tab's title.
        assertEquals("图生图", ((TextView) titles.getChildAt(1).findViewById(R.id.home_indicator_text)).getText().toString());
        titles.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // newest first; a row opens the picture with its prompt and key
        AIDrawActivityTest.row(list, 0).performClick();
        // Row 0 holds the prompt drawn last, so this intent also shows that the list is ordered
        // newest first.
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(AIDrawResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("黄昏的港口", opened.getStringExtra("TEXT"));
        // The result screen is built from the captured intent to check that it reads the prompt
        // from the "TEXT" extra.
        AIDrawResultActivity result = TestSupport.start(AIDrawResultActivity.class, opened).get();
        assertEquals("黄昏的港口", ((TextView) result.findViewById(R.id.call_word_tv)).getText().toString());
    }
}

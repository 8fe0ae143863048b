/*
 * Drives the all-tools search screen under Robolectric, reached either through the tools tab of
 * HomeActivity or by starting it directly. The first test picks a hot search word, waits until the
 * tools page from 1018 is cached in SPUtils, and follows the single work-assistant match into its
 * creation form. The second test runs searches that find nothing, find tools, and repeat a word,
 * then checks the history panel, its SharedPreferences copy and the clear-all button. The static
 * helpers read rows and titles back from the screen's RecyclerViews.
 */
package com.mg.lwxz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.adapter.recyclerview.BaseListAdapter;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.ui.fragment.ToolsFragment;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Searching all tools from the tools tab: hot searches, the work-assistant and tool matches,
 * the search history, and the tools page fetched by 1018 and cached.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregateSearchActivityTest {

    /**
     * findViewHolderForAdapterPosition gives null for a row that has not been laid out, so callers
     * must let the list lay out first, or this throws a NullPointerException.
     */
    static View itemView(AggregateSearchActivity screen, int list, int position) {
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the titles from the adapter's items rather than from views, so it works before layout;
     * each item must be a SortInfo or a TextBean, and any other type fails the TextBean cast.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Object item = ((BaseListAdapter<?>) list.getAdapter()).getItem(i);
            titles.add(item instanceof SortInfo ? ((SortInfo) item).title : ((TextBean) item).title);
        }
        return titles;
    }

    /**
     * Clicks the search box of every ToolsFragment the home screen holds, then returns the
     * activity that click started; if none was started as an AggregateSearchActivity, the cast
     * throws.
     */
    static AggregateSearchActivity openFromToolsTab() throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                fragment.getView().findViewById(R.id.search_tv).performClick();
            }
        }
        return (AggregateSearchActivity) TestSupport.next(home);
    }

    @Test
    public void aHotSearchFindsAToolThatOpensItsForm() throws Exception {
        AggregateSearchActivity screen = openFromToolsTab();
        RecyclerView hot = screen.findViewById(R.id.rv_hot_search);
        // The hot-search list is filled before any search is run.
        assertEquals(8, hot.getAdapter().getItemCount());
        // the tools page of 1018 is fetched and cached
        TestSupport.waitFor(() -> !"".equals(SPUtils.get("TOOLS_RIGHT_PAGE_DATA_KEY", "")));

        // Tapping a hot word both puts it in the input and runs the search, so the result area
        // becomes visible without pressing the search button.
        itemView(screen, R.id.rv_hot_search, 0).performClick();
        assertEquals("工作总结", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_search_result).getVisibility());
        // Gives the result lists time to lay out, so the work list's row has a view holder for the
        // click below.
        TestSupport.settle(200);
        RecyclerView work = screen.findViewById(R.id.rv_work);
        assertEquals(java.util.Arrays.asList("工作总结"), titles(work));

        work.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent form = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Create2Activity.class.getName(), form.getComponent().getClassName());
        assertEquals("工作总结", form.getStringExtra("title"));
        // The form gets the tool's title and its prompt id from the matched work row.
        assertEquals("526", form.getStringExtra("promptId"));
    }

    @Test
    public void keepsTheHistoryOfSearchesThatFoundSomething() {
        // Started directly, without the home screen or the tools tab.
        AggregateSearchActivity screen = TestSupport.start(AggregateSearchActivity.class, null).get();
        EditText input = screen.findViewById(R.id.et_search);
        input.setText("火星文");
        screen.findViewById(R.id.gv_search).performClick();
        assertEquals("结果为空", ShadowToast.getTextOfLatestToast());
        // A search with no match only shows the toast; the results stay hidden and the word is not
        // added to the history.
        assertEquals(View.GONE, screen.findViewById(R.id.sv_search_result).getVisibility());

        input.setText("文案");
        screen.findViewById(R.id.gv_search).performClick();
        RecyclerView tools = screen.findViewById(R.id.rv_tool);
        List<String> found = titles(tools);
        assertTrue(found.contains("种草文案") && found.contains("广告文案"));
        // The word matches tools but no work-assistant entry, so the work heading is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_work).getVisibility());

        input.setText("总结");
        screen.findViewById(R.id.gv_search).performClick();
        input.setText("文案");
        screen.findViewById(R.id.gv_search).performClick();
        // Emptying the input is what brings the history panel back in place of the results.
        input.setText("");
        RecyclerView history = screen.findViewById(R.id.rcv_search);
        TestSupport.settle(200);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search_history).getVisibility());
        // once each, the latest new word first; the search that found nothing is not kept
        assertEquals(2, history.getAdapter().getItemCount());
        // Three successful searches leave two entries, because the repeated word is stored once;
        // the stored string ends each word with a comma.
        assertEquals(screen.getSharedPreferences("search_history", 0).getString("history", ""), "总结,文案,");

        screen.findViewById(R.id.iv_search_clear_all).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_search_history).getVisibility());
        // Clear-all removes the key itself, not just its value.
        assertFalse(screen.getSharedPreferences("search_history", 0).contains("history"));
    }
}

/*
 * Hosts CreaterFragment in a bare FragmentActivity and browses it by clicking tabs of its
 * SlidingTabLayout. It then reads each page's GridView from the pager adapter. One test checks a
 * category's titles and the extras that an item click passes to Create2Activity, and that item 0
 * of the first tab starts AIDrawActivity. The other test stars an item and unstars it, and follows
 * the favourites tab (index 1) and its empty view.
 */
package com.mg.lwxz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.ui.activity.home.AIDrawActivity;
import com.mg.lwxz.ui.adapter.FragmentsPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The creation catalogue (sort.data) by category tab. No screen of the app hosts CreaterFragment,
 * so it runs in a plain AndroidX FragmentActivity, as a host would place it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreaterFragmentTest {

    /**
     * Set by host(), which each test must call before tab() or any other use.
     */
    FragmentActivity host;
    View root;

    void host() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment view synchronously; the settle then lets its asynchronous
        // catalogue load fill the tabs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CreaterFragment()).commitNow();
        TestSupport.settle(200);
        root = host.findViewById(R.id.m_root_ll);
    }

    /** Taps the tab and returns the grid of the page it shows. */
    GridView tab(int index) {
        // The tab strip's first child holds one view per tab, so child index equals tab index.
        SlidingTabLayout tabs = root.findViewById(R.id.m_slide_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        TestSupport.settle(200);
        ViewPager pager = root.findViewById(R.id.viewpager);
        // Confirms that the click moved the pager before the test reads that page.
        assertEquals(index, pager.getCurrentItem());
        // Relies on the adapter returning the page fragment whose view already exists; an
        // uncreated page would give a null view here.
        return ((FragmentsPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.m_sort_gv);
    }

    /**
     * Builds every cell through the adapter with a null convertView, so all items are read,
     * including ones not on screen.
     */
    static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title_tv)).getText().toString());
        }
        return titles;
    }

    static void click(GridView grid, int position) {
        // The position is also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void browsesByCategoryAndOpensATool() {
        host();
        // The first tab lists the whole catalogue, 33 entries.
        assertEquals(33, tab(0).getAdapter().getCount());
        GridView education = tab(5);
        assertEquals(java.util.Arrays.asList("学科出题", "说课稿", "读后感", "教案设计", "学习计划"), titles(education));
        click(education, 1);
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(Create2Activity.class.getName(), form.getComponent().getClassName());
        assertEquals("说课稿", form.getStringExtra("title"));
        // promptId travels as a String extra, not as an int.
        assertEquals("438", form.getStringExtra("promptId"));

        // the AI drawing entry (promptId -1)
        click(tab(0), 0);
        // Position 0 of the first tab starts AIDrawActivity instead of the Create2Activity form.
        assertEquals(AIDrawActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFavouritesTabFollowsTheStars() {
        host();
        GridView favourites = tab(1);
        // The empty view sits next to the grid in the same parent layout.
        View empty = ((View) favourites.getParent()).findViewById(R.id.empty_ll);
        assertEquals(View.VISIBLE, empty.getVisibility());

        GridView literature = tab(9);
        // Stars the item at index 2 of tab 9.
        literature.getAdapter().getView(2, null, literature).findViewById(R.id.collect_iv).performClick();
        TestSupport.settle(200);
        // Returning to tab 1 shows only the newly starred item.
        assertEquals(java.util.Arrays.asList("诗歌情诗"), titles(tab(1)));
        assertEquals(View.GONE, empty.getVisibility());

        // Unstarring through the grid reference kept from before shows that the same adapter
        // updates in place, with no new page built.
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.collect_iv).performClick();
        TestSupport.settle(200);
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}

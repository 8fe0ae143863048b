package com.mg.lwxz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.requests.bean.SortInfo;
import com.mg.lwxz.ui.adapter.recyclerview.ToolsFunctionAdapter;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.create.Create2Activity;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools tab's catalogue by type (newsort.data), favouriting and unfavouriting a tool with
 * its star (SP COLLECT_DATA, "我的收藏"), and a tool opening its form.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (SortInfo info : ((ToolsFunctionAdapter) list.getAdapter()).getItems()) {
            titles.add(info.title);
        }
        return titles;
    }

    static void click(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        TestSupport.settle(100);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        TestSupport.settle(200);
    }

    @Test
    public void favouritesAToolAndOpensItsForm() {
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        View tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                tab = fragment.getView();
            }
        }
        RecyclerView types = tab.findViewById(R.id.tools_type_rv);
        RecyclerView tools = tab.findViewById(R.id.tools_function_rv);
        TestSupport.settle(200);
        List<String> media = titles(tools);
        assertEquals(16, media.size());
        assertEquals("新媒体写作", media.get(0));

        click(tools, 2, R.id.collect_star_iv);
        assertTrue(((String) SPUtils.get("COLLECT_DATA", "[]")).contains("短视频带货标题"));
        click(types, 0, 0);
        assertEquals(java.util.Arrays.asList("短视频带货标题"), titles(tools));

        click(types, 2, 0);
        List<String> work = titles(tools);
        assertEquals(9, work.size());
        click(tools, 0, R.id.collect_star_iv);
        click(types, 0, 0);
        assertEquals(java.util.Arrays.asList("短视频带货标题", "PPT大纲"), titles(tools));
        // unfavourite in the favourites list itself
        click(tools, 0, R.id.collect_star_iv);
        assertEquals(java.util.Arrays.asList("PPT大纲"), titles(tools));
        click(types, 1, 0);
        assertEquals(media, titles(tools));

        click(tools, 3, 0);
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(Create2Activity.class.getName(), form.getComponent().getClassName());
        assertEquals("种草文案", form.getStringExtra("title"));
        assertEquals("403", form.getStringExtra("promptId"));
    }

    @Test
    public void favouritingBeforeAnyTabIsChosenKeepsTheGrid() {
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        View tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                tab = fragment.getView();
            }
        }
        RecyclerView tools = tab.findViewById(R.id.tools_function_rv);
        TestSupport.settle(200);
        List<String> media = titles(tools);

        click(tools, 2, R.id.collect_star_iv);
        assertEquals(media, titles(tools));
    }
}

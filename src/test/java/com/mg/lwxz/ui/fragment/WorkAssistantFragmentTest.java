package com.mg.lwxz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.ui.activity.AggregateSearchActivity;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.create.Create2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The office-assistant tab of HomeActivity: its two grids open the forms of
 * work_assistant.data (the lower grid after the upper grid's eight entries), and its search box
 * opens the tool search.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkAssistantFragmentTest {

    @Test
    public void bothGridsOpenTheirFormsAndTheSearchOpens() {
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        View tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkAssistantFragment) {
                tab = fragment.getView();
            }
        }
        RecyclerView upper = tab.findViewById(R.id.viewpager);
        RecyclerView lower = tab.findViewById(R.id.rv_work_ass);
        assertEquals(8, upper.getAdapter().getItemCount());
        assertEquals(33, lower.getAdapter().getItemCount());

        upper.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(Create2Activity.class.getName(), form.getComponent().getClassName());
        assertEquals("Excel表", form.getStringExtra("title"));
        assertEquals("504", form.getStringExtra("promptId"));

        lower.findViewHolderForAdapterPosition(21).itemView.performClick();
        form = shadowOf(home).getNextStartedActivity();
        assertEquals("工作总结", form.getStringExtra("title"));
        assertEquals("526", form.getStringExtra("promptId"));

        tab.findViewById(R.id.search_et).performClick();
        assertEquals(AggregateSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Hosts InviteGuideFragment.newInstance(2) and checks that this platform lists three step rows
 * with their captions in order, and that their pictures load. Tapping the third row opens a dialog
 * whose ViewPager holds all three pictures and starts on the tapped one.
 */
package com.mg.lwxz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The invite tutorial pictures of one platform: InviteGuideFragment, which no screen of the app
 * hosts, in a plain FragmentActivity as a host would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteGuideFragmentTest {

    @Test
    public void aPlatformsThreeStepsOpenInTheViewer() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InviteGuideFragment.newInstance(2)).commitNow();
        // The list is found before the settle; the settle lets its adapter fill.
        RecyclerView list = host.findViewById(R.id.m_platform_rv);
        TestSupport.settle(300);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] steps = {"发布视频", "点击\"更多\"", "复制链接"};
        for (int i = 0; i < 3; i++) {
            // each picture is as wide as the list: bring it into view, then read its row
            list.scrollToPosition(i);
            // After each scroll, an explicit measure and layout at a fixed 1080x1920 attaches row
            // i; findViewByPosition returns null for rows that are not attached.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View row = list.getLayoutManager().findViewByPosition(i);
            assertEquals(steps[i], ((TextView) row.findViewById(R.id.m_txt_tv)).getText().toString());
        }
        // Pictures load asynchronously, so the test waits for the third row's image before tapping
        // it.
        TestSupport.waitFor(() -> ((ImageView) list.getLayoutManager().findViewByPosition(2).findViewById(R.id.m_pic_iv)).getDrawable() != null);

        list.getLayoutManager().findViewByPosition(2).performClick();
        TestSupport.settle(300);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer's content root has the ViewPager as its first child.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        // Item 2 matches the position of the row that was tapped.
        assertEquals(2, pages.getCurrentItem());
    }
}

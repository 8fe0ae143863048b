/*
 * Checks that InvitedActivity shows a direct invitee and that invitee's own invitee on two
 * separate pages, one per level. It also checks that the refresh button turns away a second tap
 * made straight after the first. The chain is built by calling EarnCashActivityTest.invite twice,
 * the second time with the first invitee as the inviter. The top inviter then signs in again and
 * opens the screen from the earnings page.
 */
package com.mg.lwxz.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.fragment.InvitedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The invited users, level 1 and level 2, from the earnings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitedActivityTest {

    /**
     * Collects one list from each InvitedFragment the fragment manager holds, in the order the
     * manager returns them. The test takes index 0 as level one and index 1 as level two.
     */
    private static List<RecyclerView> lists(FragmentActivity screen) {
        List<RecyclerView> lists = new ArrayList<>();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InvitedFragment) {
                lists.add((RecyclerView) fragment.getView().findViewById(R.id.recycler_view));
            }
        }
        return lists;
    }

    private static String idAt(RecyclerView list, int position) {
        // A forced measure and layout gives the list a size, so the row at this position has a
        // view to read. Without it findViewByPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.id_tv)).getText().toString();
    }

    @Test
    public void invitedUsersAreListedByLevel() throws Exception {
        TestSupport.signIn("13716001731");
        String inviter = UserInfoStore.userId;
        String first = EarnCashActivityTest.invite(inviter, "13716001732");
        String second = EarnCashActivityTest.invite(first, "13716001733");
        TestSupport.signIn("13716001731");
        Activity earn = EarnCashActivityTest.earn();
        earn.findViewById(R.id.m_invite_num_ll).performClick();
        FragmentActivity screen = (FragmentActivity) TestSupport.next(earn);
        assertTrue(screen instanceof InvitedActivity);
        TestSupport.settle(500);
        List<RecyclerView> lists = lists(screen);
        // Two pages means one page per level.
        assertEquals(2, lists.size());
        assertEquals(1, lists.get(0).getAdapter().getItemCount());
        // Level one holds only the direct invitee.
        assertEquals(first, idAt(lists.get(0), 0));
        assertEquals(1, lists.get(1).getAdapter().getItemCount());
        // Level two holds the invitee's invitee, who is not bound to the top inviter directly.
        assertEquals(second, idAt(lists.get(1), 0));

        // The first refresh succeeds after the settle. The second tap follows with no settle in
        // between, so the quick-click guard turns it away with a toast.
        screen.findViewById(R.id.m_refresh_tv).performClick();
        TestSupport.settle(500);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.m_refresh_tv).performClick();
        assertEquals("请不要快速点击", ShadowToast.getTextOfLatestToast());
    }
}

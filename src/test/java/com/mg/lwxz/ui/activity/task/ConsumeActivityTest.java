package com.mg.lwxz.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * L7 commission bill details, from the earnings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumeActivityTest {

    @Test
    public void commissionBillsOfTheUserAreShown() throws Exception {
        TestSupport.signIn("13716001741");
        Activity earn = EarnCashActivityTest.earn();
        earn.findViewById(R.id.m_consume_num_ll).performClick();
        Activity screen = TestSupport.next(earn);
        assertTrue(screen instanceof ConsumeActivity);
        TestSupport.settle(500);
        assertEquals("账单明细", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.m_empty_ll).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.m_consume_rv)).getAdapter().getItemCount());
    }
}

/*
 * Checks that an invitee's paid order becomes commission for the inviter and shows as a single row
 * on the bill screen. The inviter signs in, and EarnCashActivityTest.invite creates an invitee
 * bound to that inviter and leaves the invitee signed in. buyVip then makes that invitee pay, the
 * inviter signs in again, and the test walks from the earnings screen to ConsumeActivity. All the
 * helpers act on whoever UserInfoStore currently holds, so the order of the signIn calls decides
 * whose account each step uses.
 */
package com.mg.lwxz.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.server.ServerTestAccess;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Commission bill details, from the earnings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumeActivityTest {

    /**
     * Works under any root view, whether an activity's decor view, a dialog's or a list row. The
     * id must name a TextView, or the cast throws.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The signed-in invitee buys VIP by Alipay in the member centre, paid by the payment provider's
     * report (test code: the billing stand-in never pays).
     */
    private static void buyVip() {
        ChargeActivity charge = TestSupport.start(ChargeActivity.class, null).get();
        // Waits until the pay button shows a price sign, which marks the charge options as loaded,
        // before any click is made.
        TestSupport.waitFor(() -> text(charge.getWindow().getDecorView(), R.id.m_pay_tv).contains("￥"));
        charge.findViewById(R.id.m_choice_iv).performClick();
        charge.findViewById(R.id.m_pay_tv).performClick();
        TestSupport.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_alipay_ll).performClick();
        TestSupport.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The toast shows that the in-app payment attempt has ended and an order exists. Only then
        // is the signed-in user's last order marked paid on the server, and that user is still the
        // invitee.
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        ServerTestAccess.payLastOrder(TestBaseApplication.server, UserInfoStore.userId);
    }

    @Test
    public void aPaidOrderOfAnInviteeShowsAsCommission() throws Exception {
        TestSupport.signIn("13716001741");
        String inviter = UserInfoStore.userId;
        String invitee = EarnCashActivityTest.invite(inviter, "13716001742");
        buyVip();
        // Waits past the interval in which a repeated sign-in code request is ignored, which
        // invite's comment describes, before the inviter signs in again.
        TestSupport.settle(900);
        TestSupport.signIn("13716001741");
        Activity earn = EarnCashActivityTest.earn();
        String commission = text(earn.getWindow().getDecorView(), R.id.m_consume_num_tv);
        assertTrue(Double.parseDouble(commission) > 0);
        // With one paid order and nothing withdrawn, total income equals the commission, so both
        // fields must show the same string.
        assertEquals(commission, text(earn.getWindow().getDecorView(), R.id.m_income_num_tv));
        // the earnings screen's cash-out rule: commission under 200 is not yet withdrawable
        earn.findViewById(R.id.m_cash_ll).performClick();
        TestSupport.settle(200);
        assertEquals("满200才能提现，继续分享赚佣金吧", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        ShadowDialog.getLatestDialog().dismiss();

        // The commission figure is the entry to ConsumeActivity.
        earn.findViewById(R.id.m_consume_num_ll).performClick();
        Activity screen = TestSupport.next(earn);
        assertTrue(screen instanceof ConsumeActivity);
        TestSupport.settle(500);
        assertEquals("账单明细", text(screen.getWindow().getDecorView(), R.id.m_title_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.m_empty_ll).getVisibility());
        RecyclerView list = screen.findViewById(R.id.m_consume_rv);
        // There is exactly one row, because the invitee paid for one order.
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out by hand gives the list a 1080×1920 size. Without a layout pass
        // the layout manager has no child views, and findViewByPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(invitee, text(row, R.id.m_id_tv));
        assertEquals("返佣", text(row, R.id.m_consume_tv));
        // The row's amount is the same string as the earnings total, because this is the only
        // commission.
        assertEquals(commission, text(row, R.id.m_cash_tv));
    }
}

/*
 * Tests the referral earnings screen for an inviter whose two invitees have paid nothing. The
 * other task tests reuse the package-level helpers: invite signs a new user in and binds that user
 * to an inviter through BillRequest, and earn opens EarnCashActivity from the task centre. Because
 * invite leaves the invitee signed in, callers sign the inviter in again before calling earn. The
 * test checks the invite count, the cash-out tip when there is no commission, the rules dialog,
 * and the same tip on CashActivity.
 */
package com.mg.lwxz.ui.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.BillRequest;
import com.mg.lwxz.ui.dialog.EarnDialog;
import com.mg.lwxz.ui.fragment.TaskFragmentTest;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Referral earnings: the task centre's 推广赚钱 entry with invite count, commission and cash-out rules.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnCashActivityTest {

    /**
     * The invitee signs in and is bound to the inviter (1052) through the app's BillRequest, as the
     * mini-program's invite link does; gives the invitee's user id.
     */
    static String invite(String inviterId, String phone) {
        TestSupport.settle(900); // SmsCodeApi ignores a request within 800 ms of the last one
        TestSupport.signIn(phone);
        // The one-element array lets the anonymous callback pass its result out, and null means no
        // reply yet. Both success and failure fill it, so the wait below ends either way.
        final String[] answer = {null};
        new BillRequest(TestSupport.app()).bindUser(new BillRequest.StatusCallback() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFailed(String message) {
                answer[0] = message;
            }
        }, inviterId);
        // Blocks until one of the callbacks has run. The reply is not checked here, so a failed
        // binding only shows up in the callers' assertions.
        TestSupport.waitFor(() -> answer[0] != null);
        // Also spaces the caller's next signIn past the window in which code requests are ignored.
        TestSupport.settle(900);
        // The invitee is still the signed-in user, so this returns the invitee's id, not the
        // inviter's.
        return UserInfoStore.userId;
    }

    /**
     * EarnCashActivity opened from the task centre.
     */
    static Activity earn() throws Exception {
        View task = TaskFragmentTest.task();
        task.findViewById(R.id.m_earn_ll).performClick();
        // The fragment's context is its host activity, and the next activity that host starts is
        // the earnings screen.
        Activity screen = TestSupport.next((Activity) task.getContext());
        assertTrue(screen instanceof EarnCashActivity);
        TestSupport.settle(500);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String tip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void earningsShowTheInvitesAndCashOutRules() throws Exception {
        TestSupport.signIn("13716001721");
        String inviter = UserInfoStore.userId;
        String inviterPhone = "13716001721";
        invite(inviter, "13716001722");
        invite(inviter, "13716001723");
        TestSupport.signIn(inviterPhone);
        Activity screen = earn();
        assertEquals("2", text(screen, R.id.m_invite_num_tv));
        // The screen also stores the invite count, as a string, under number_of_invitees.
        assertEquals("2", SPUtils.get("number_of_invitees", ""));
        // The cash line repeats the commission field's text between a fixed prefix and a fixed
        // suffix.
        assertEquals("可提现金额：" + text(screen, R.id.m_consume_num_tv) + "元", text(screen, R.id.m_cash_tv));

        screen.findViewById(R.id.m_cash_ll).performClick();
        TestSupport.settle(200);
        // Nobody has paid, so the commission is zero. That gives this no-commission tip, not the
        // under-200 tip that ConsumeActivityTest sees.
        assertEquals("暂无佣金可提现，快去分享赚佣金吧", tip());

        screen.findViewById(R.id.m_earn_tv).performClick();
        TestSupport.settle(200);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof EarnDialog);
        // Checks only that the rules text contains the second-level commission sentence.
        assertTrue(((TextView) rules.findViewById(R.id.m_tip_tv)).getText().toString().contains("下下级用户所有消费都有30%的佣金"));

        screen.findViewById(R.id.m_income_num_ll).performClick();
        Activity cash = TestSupport.next(screen);
        assertTrue(cash instanceof CashActivity);
        cash.findViewById(R.id.m_cash_tv).performClick();
        TestSupport.settle(200);
        // CashActivity's tip is the same text as the earnings screen's, plus an exclamation mark.
        assertEquals("暂无佣金可提现，快去分享赚佣金吧!", tip());
    }
}

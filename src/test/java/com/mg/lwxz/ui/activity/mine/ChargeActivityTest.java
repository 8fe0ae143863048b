/*
 * Checks the member centre against the test server: the product list and the pay button's price,
 * the payment path through the confirm, pay and tip dialogs, and the coupon offered on leaving.
 * Every payment started here ends on the 支付未完成 toast and is followed by a check that VIP was not
 * granted; the VIP case is set up with ServerTestAccess.grantVip instead. open() always goes
 * through a fresh HomeActivity and the mine tab, and returns only once the pay button shows a ￥
 * price.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.app.manager.ChargeManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.server.ServerTestAccess;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.dialog.ConfirmDialog;
import com.mg.lwxz.ui.dialog.CouponDialog;
import com.mg.lwxz.ui.dialog.PayDialog;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * VIP products and purchase, the time-limited coupon: the member centre as the mine tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    private static ChargeActivity open() throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.m_mine_ll).performClick();
        TestSupport.settle(300);
        home.findViewById(R.id.m_charge_iv).performClick();
        final ChargeActivity charge = (ChargeActivity) TestSupport.next(home);
        // A ￥ in the pay button is taken as the sign that the products are shown, which the price
        // checks depend on.
        TestSupport.waitFor(() -> ((TextView) charge.findViewById(R.id.m_pay_tv)).getText().toString().contains("￥"));
        return charge;
    }

    /**
     * Clicks a view in a dialog and, after 300 ms, returns the latest dialog: the next dialog in
     * the chain when the click opens one, otherwise the same dialog.
     */
    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        TestSupport.settle(300);
        return ShadowDialog.getLatestDialog();
    }

    private static String payText(ChargeActivity charge) {
        return ((TextView) charge.findViewById(R.id.m_pay_tv)).getText().toString();
    }

    @Test
    public void buyingVipByAlipayLeavesTheOrderUnpaid() throws Exception {
        TestSupport.signIn("13716000001");
        ChargeActivity charge = open();
        // dearest first; the list price of the first item is the one to pay
        assertEquals("确认协议并支付￥298", payText(charge));
        RecyclerView list = charge.findViewById(R.id.m_vip_gv);
        // The RecyclerView has no item views until it is measured and laid out, so it gets an
        // exact 1000 by 1000 box. After scrolling to position 3 it is laid out again so that
        // position has a holder.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        assertEquals("终身会员", ((TextView) list.getChildAt(0).findViewById(R.id.m_time_tv)).getText().toString());
        list.scrollToPosition(3);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        View month = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("月度会员", ((TextView) month.findViewById(R.id.m_time_tv)).getText().toString());
        // Picking the monthly item moves the pay price from 298 to 29.
        month.performClick();
        assertEquals("确认协议并支付￥29", payText(charge));

        charge.findViewById(R.id.m_pay_tv).performClick();
        TestSupport.settle(300);
        // Since m_choice_iv was not clicked, the pay button first shows a dialog; its m_sure_tv
        // leads on to the PayDialog.
        Dialog pay = click(ShadowDialog.getLatestDialog(), R.id.m_sure_tv);
        assertTrue(pay instanceof PayDialog);
        Dialog tip = click(pay, R.id.m_alipay_ll);
        assertTrue(tip instanceof ConfirmDialog);
        click(tip, R.id.positive);
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        // the order stayed unpaid: a new visit asks 1117 again, and it grants nothing
        CommonSetting.instance().setVipStatus("");
        TestSupport.start(ChargeActivity.class, null);
        TestSupport.waitFor(() -> "0".equals(CommonSetting.instance().getVipStatus()));
        assertFalse(ChargeManager.getInstance(charge).isVip());
    }

    @Test
    public void leavingOffersTheCouponOnceAndItsPriceIsPaid() throws Exception {
        TestSupport.signIn("13716000002");
        ChargeActivity charge = open();
        // Lets the page finish its startup work before back is pressed.
        TestSupport.settle(1500);
        // For a signed-in non-VIP, the first back press shows the coupon instead of leaving.
        charge.onBackPressed();
        TestSupport.settle(300);
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertTrue(coupon instanceof CouponDialog);
        assertFalse(charge.isFinishing());
        assertEquals("￥298", ((TextView) coupon.findViewById(R.id.m_old_price_tv)).getText().toString());
        // The coupon takes 10 off the first item's 298, giving 288.
        assertEquals("确认并支付 ￥288", ((TextView) coupon.findViewById(R.id.m_buy_tv)).getText().toString());

        // closing keeps the coupon: the page shows its countdown and the discounted price
        click(coupon, R.id.m_close_iv);
        // The kept coupon is stored in the vip_coupon preference, which outlives this screen; the
        // next visit reads it.
        assertTrue(((String) SPUtils.get("vip_coupon", "")).contains("新人专享立减10元"));
        assertEquals(View.VISIBLE, charge.findViewById(R.id.charge_coupon_ll).getVisibility());
        assertEquals("确认协议并支付￥288", payText(charge));

        // the second exit leaves at once
        charge.onBackPressed();
        assertTrue(charge.isFinishing());

        // a new visit reuses the kept coupon: paying the first item charges the coupon price
        ChargeActivity again = open();
        TestSupport.settle(1500);
        assertEquals("确认协议并支付￥288", payText(again));
        // This time m_choice_iv is clicked, so the first dialog is the pay sheet and WeChat is
        // chosen directly.
        again.findViewById(R.id.m_choice_iv).performClick();
        again.findViewById(R.id.m_pay_tv).performClick();
        TestSupport.settle(300);
        Dialog tip = click(ShadowDialog.getLatestDialog(), R.id.m_wx_ll);
        click(tip, R.id.positive);
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The order at the coupon price stays unpaid too, so no VIP.
        assertFalse(ChargeManager.getInstance(again).isVip());
    }

    @Test
    public void noCouponForVipOrLoggedOutAndPayingNeedsLogin() throws Exception {
        // logged out: paying asks to log in, leaving offers no coupon
        UserInfoStore.getInstance().clear(TestSupport.app());
        ChargeActivity charge = TestSupport.start(ChargeActivity.class, null).get();
        TestSupport.waitFor(() -> payText(charge).contains("￥"));
        charge.findViewById(R.id.m_pay_tv).performClick();
        TestSupport.settle(300);
        ConfirmDialog login = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("您尚未登录，请先登录!", ((TextView) login.findViewById(R.id.message)).getText().toString());
        // Signed out, back leaves at once with no coupon.
        charge.onBackPressed();
        assertTrue(charge.isFinishing());

        // a VIP leaves at once too
        TestSupport.signIn("13716000003");
        // VIP is granted on the server; the wait below makes sure the screen has learned it before
        // back is pressed.
        ServerTestAccess.grantVip(TestBaseApplication.server, UserInfoStore.userId, 30);
        ChargeActivity vip = open();
        TestSupport.waitFor(() -> ChargeManager.getInstance(vip).isVip());
        vip.onBackPressed();
        assertTrue(vip.isFinishing());
    }
}

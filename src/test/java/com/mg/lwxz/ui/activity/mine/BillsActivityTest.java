/*
 * Exercises the bills screen against the test server: a user signs in, a bill is made either by a
 * redeem code or by a VIP order the server marks as paid, and the bills list is opened from the
 * mine tab's function grid. bills() starts a fresh HomeActivity on each call, so every call shows
 * the list as it stands on the server at that moment. row() builds a list row through the adapter,
 * and invoice() clicks a row and returns whichever dialog is latest. Each test signs in with its
 * own phone number, and the first check expects that new account to have no bills.
 */
package com.mg.lwxz.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.server.ServerTestAccess;
import com.mg.lwxz.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The consumption bills and an invoice for a purchase bill, as the mine tab's 消费记录 opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsActivityTest {

    /**
     * Opens the bills screen as a user does: mine tab, then grid item 1. The 300 ms settle lets
     * the tab show before its grid is clicked, and the 1500 ms settle after the start gives the
     * list time to load before callers read it.
     */
    private static BillsActivity bills() throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.m_mine_ll).performClick();
        TestSupport.settle(300);
        ((GridView) home.findViewById(R.id.mine_function_rv)).performItemClick(null, 1, 1);
        BillsActivity bills = (BillsActivity) TestSupport.next(home);
        TestSupport.settle(1500);
        return bills;
    }

    /**
     * Asks the adapter for the row view with no view to reuse, so the row can be read without the
     * ListView being measured or laid out.
     */
    private static View row(BillsActivity bills, int position) {
        ListView list = bills.findViewById(R.id.m_bill_lv);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A purchase by Alipay through the member centre, paid by the payment provider's report (test
     * code: the billing stand-in never pays).
     */
    private static void buyVip() throws Exception {
        // The member centre is started directly rather than from the mine tab; the wait for a ￥
        // price means its products are shown.
        ChargeActivity charge = TestSupport.start(ChargeActivity.class, null).get();
        TestSupport.waitFor(() -> text(charge.getWindow().getDecorView(), R.id.m_pay_tv).contains("￥"));
        // Clicking m_choice_iv first means the pay click goes straight to the payment sheet,
        // without the m_sure_tv dialog that ChargeActivityTest passes through.
        charge.findViewById(R.id.m_choice_iv).performClick();
        charge.findViewById(R.id.m_pay_tv).performClick();
        TestSupport.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_alipay_ll).performClick();
        TestSupport.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestSupport.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The order becomes paid only through this server call, after the client has left it
        // unfinished; that paid order is what the bill tests treat as a purchase bill.
        ServerTestAccess.payLastOrder(TestBaseApplication.server, UserInfoStore.userId);
        // Finished so this member centre does not stay behind the bills screens opened next.
        charge.finish();
    }

    /**
     * Clicks the row and returns the latest dialog. If the row opens nothing, this is the dialog
     * that was already latest, which the redeem test compares by identity.
     */
    private static Dialog invoice(BillsActivity bills, int position) {
        ((ListView) bills.findViewById(R.id.m_bill_lv)).performItemClick(null, position, position);
        TestSupport.settle(300);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void billsShowTheUsersRecords() throws Exception {
        TestSupport.signIn("13716000021");
        BillsActivity empty = bills();
        // A newly signed-in account has no bills, so the empty view shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.m_empty_ll).getVisibility());

        // a redeem code from the mine tab makes a bill
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.m_mine_ll).performClick();
        TestSupport.settle(300);
        ((GridView) home.findViewById(R.id.mine_function_rv)).performItemClick(null, 0, 0);
        TestSupport.settle(300);
        Dialog redeem = ShadowDialog.getLatestDialog();
        ((EditText) redeem.findViewById(R.id.m_coupon_et)).setText("LWXZ2024COIN");
        redeem.findViewById(R.id.m_pay_tv).performClick();
        TestSupport.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new bills screen, so the list includes the redeem just made.
        BillsActivity bills = bills();
        assertEquals(1, ((ListView) bills.findViewById(R.id.m_bill_lv)).getAdapter().getCount());
        View row = row(bills, 0);
        // A redeem bill shows the code in its description, the 20 coins credited and -- as its
        // trade number.
        assertEquals("兑换码LWXZ2024COIN", text(row, R.id.desc));
        assertEquals("+20金币", text(row, R.id.coins));
        assertEquals("客服更新", text(row, R.id.type_tv));
        assertTrue(text(row, R.id.trade).startsWith("流水号:--\n"));
        // only purchase bills open the invoice sheet
        Dialog before = ShadowDialog.getLatestDialog();
        // The click leaves the latest dialog unchanged, so the very same object comes back.
        assertSame(before, invoice(bills, 0));
    }

    @Test
    public void applyingForAnInvoiceOnAPurchaseBill() throws Exception {
        TestSupport.signIn("13716000022");
        buyVip();
        BillsActivity bills = bills();
        View row = row(bills, 0);
        // The purchase bill shows the 298 paid for the first, dearest product, and its action
        // reads 开发票, the kind of row that opens the invoice sheet.
        assertEquals("298元", text(row, R.id.coins));
        assertEquals("开发票", text(row, R.id.type_tv));

        Dialog sheet = invoice(bills, 0);
        ((EditText) sheet.findViewById(R.id.person_name_et)).setText("张三");
        ((EditText) sheet.findViewById(R.id.person_num_et)).setText("13716000022");
        ((EditText) sheet.findViewById(R.id.person_mailbox_et)).setText("zhangsan@example.com");
        sheet.findViewById(R.id.apply_for).performClick();
        TestSupport.waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful application closes the bills screen, so the check below opens a new one.
        assertTrue(bills.isFinishing());

        // the bill now shows the application under review, kept as it was sent
        Dialog again = invoice(bills(), 0);
        // The reopened sheet shows the review status and hides the apply button, so the
        // application cannot be sent twice from it.
        assertEquals("开票审核中", text(again.getWindow().getDecorView(), R.id.status_tv));
        assertEquals(View.GONE, again.findViewById(R.id.apply_for).getVisibility());
        assertEquals("张三", text(again.getWindow().getDecorView(), R.id.person_name_et));
        assertEquals("zhangsan@example.com", text(again.getWindow().getDecorView(), R.id.person_mailbox_et));
    }

    @Test
    public void invoiceFormRules() throws Exception {
        TestSupport.signIn("13716000023");
        buyVip();
        BillsActivity bills = bills();
        Dialog sheet = invoice(bills, 0);
        // a special invoice is for an enterprise only, and its four fields are required
        sheet.findViewById(R.id.special_invoice_tv).performClick();
        // Choosing the special invoice hides the person heading and shows the enterprise fields.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.heading_type_person).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.enterprise_ll).getVisibility());
        ((EditText) sheet.findViewById(R.id.enterprise_name_et)).setText("某某科技有限公司");
        ((EditText) sheet.findViewById(R.id.enterprise_tax_et)).setText("91310000MA1FL0000X");
        ((EditText) sheet.findViewById(R.id.enterprise_mailbox_et)).setText("tax@example.com");
        // Only three of the four enterprise fields are filled (enterprise_num_et is still empty),
        // so the form is refused and the bills screen stays open.
        sheet.findViewById(R.id.apply_for).performClick();
        assertEquals("请填写完整的信息!", ShadowToast.getTextOfLatestToast());
        assertFalse(bills.isFinishing());

        ((EditText) sheet.findViewById(R.id.enterprise_num_et)).setText("02166660000");
        sheet.findViewById(R.id.apply_for).performClick();
        TestSupport.waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        Dialog again = invoice(bills(), 0);
        // The reopened sheet keeps the enterprise layout with the enterprise name that was sent.
        assertEquals(View.VISIBLE, again.findViewById(R.id.enterprise_ll).getVisibility());
        assertEquals("某某科技有限公司", text(again.getWindow().getDecorView(), R.id.enterprise_name_et));
    }
}

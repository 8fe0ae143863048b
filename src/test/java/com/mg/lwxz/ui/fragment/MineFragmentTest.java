/*
 * Opens HomeActivity, switches to the mine tab and tests MineFragment's view. The redeem flow
 * opens CashCouponDialog from the first grid item and reports its result as a toast. The refresh
 * button reads VIP state granted on the test server and drops a ban the server no longer holds,
 * then stays disabled for a cooldown. The header shows a lifetime membership and a signed-out
 * state. Sign-in state, coins, VIP and bans live in shared singletons (UserInfoStore,
 * ChargeManager, BanManager), so each test signs in under its own number.
 */
package com.mg.lwxz.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mg.app.manager.BanManager;
import com.mg.app.manager.ChargeManager;
import com.mg.lwxz.R;
import com.mg.lwxz.TestBaseApplication;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.manager.bean.BanInfo;
import com.mg.lwxz.server.ServerTestAccess;
import com.mg.lwxz.ui.activity.HomeActivity;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;
import com.mg.lwxz.ui.dialog.CashCouponDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Redeem a code, refresh VIP and coins, the profile header: the mine tab of HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * The mine tab's view, opened as the user opens it from HomeActivity.
     */
    private static View mine() {
        // No intent is passed; the activity starts as it does at launch.
        HomeActivity home = TestSupport.start(HomeActivity.class, null).get();
        home.findViewById(R.id.m_mine_ll).performClick();
        // 1500 ms covers the tab switch and the header's asynchronous data load.
        TestSupport.settle(1500);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        // Fails the test when HomeActivity holds no MineFragment after the tab tap.
        throw new AssertionError("no mine tab");
    }

    private static String text(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private static String redeem(View tab, String code) {
        // Without this reset, a toast from an earlier attempt would satisfy the wait below at
        // once.
        ShadowToast.reset();
        ((GridView) tab.findViewById(R.id.mine_function_rv)).performItemClick(null, 0, 0);
        TestSupport.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Grid position 0 is the redeem entry and must open CashCouponDialog.
        assertTrue(dialog instanceof CashCouponDialog);
        ((EditText) dialog.findViewById(R.id.m_coupon_et)).setText(code);
        dialog.findViewById(R.id.m_pay_tv).performClick();
        // The result returned is the first toast shown after the submit tap.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void redeemingACodeAddsItsCoinsToTheHeader() {
        TestSupport.signIn("13716000011");
        View tab = mine();
        // Starts at 5 free uses; the wait below expects 55, so this code adds 50.
        assertEquals("非会员可免费使用次数：5次", text(tab, R.id.m_viptime_tv));
        assertEquals("兑换成功", redeem(tab, "LWXZ2024GIFT"));
        TestSupport.waitFor(() -> text(tab, R.id.m_viptime_tv).equals("非会员可免费使用次数：55次"));
    }

    @Test
    public void redeemRules() {
        TestSupport.signIn("13716000012");
        View tab = mine();
        // Empty input is rejected with a prompt to enter a code.
        assertEquals("请输入兑换码号", redeem(tab, ""));
        assertEquals("兑换码无效", redeem(tab, "NOSUCHCODE"));
        // codes grant coins only: no code opens VIP
        assertEquals("兑换码无效", redeem(tab, "LWXZVIP7DAYS"));
        // A lower-case code is accepted, and the upper-case repeat is then reported as already
        // used, so matching ignores case.
        assertEquals("兑换成功", redeem(tab, "lwxz2024ten"));
        assertEquals("兑换码已被使用", redeem(tab, "LWXZ2024TEN"));
        TestSupport.settle(1500);
        // 5 starting uses plus 10 from the one accepted code give 15.
        assertEquals("非会员可免费使用次数：15次", text(tab, R.id.m_viptime_tv));
        assertFalse(ChargeManager.getInstance(TestSupport.app()).isVip());

        // logged out, a code leads to the login screen
        UserInfoStore.getInstance().clear(TestSupport.app());
        ((GridView) tab.findViewById(R.id.mine_function_rv)).performItemClick(null, 0, 0);
        TestSupport.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.m_coupon_et)).setText("LWXZ2024COIN");
        dialog.findViewById(R.id.m_pay_tv).performClick();
        // The login screen is started from the tab's host activity.
        Intent next = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        assertEquals(MobileLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refreshReadsVipAndLiftsAServerLiftedBanThenCoolsDown() {
        TestSupport.signIn("13716000013");
        // a ban kept on the device that the server no longer holds
        BanInfo ban = new BanInfo();
        // The ban is bound to the signed-in user id and saved only on the device.
        ban.userid = UserInfoStore.userId;
        ban.number = "3";
        ban.state = "1";
        BanManager.getInstance().saveBanInfo(UserInfoStore.userId, ban);
        View tab = mine();
        // At open, the locally saved ban still shows its icon.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.m_ban_iv).getVisibility());

        // VIP granted on the server (test code only) shows after 刷新会员
        ServerTestAccess.grantVip(TestBaseApplication.server, UserInfoStore.userId, 30);
        TextView refresh = tab.findViewById(R.id.refresh_vip_tv);
        refresh.performClick();
        // The click disables the button at once, before any settle.
        assertFalse(refresh.isClickable());
        TestSupport.settle(200);
        assertTrue(refresh.getText().toString().startsWith("已刷新("));
        // Expected end date is now plus 30 days, formatted as a date. The long literal 24L keeps
        // 30*24*60*60*1000 = 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647,
        // from overflowing.
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 30 * 24L * 60 * 60 * 1000));
        TestSupport.waitFor(() -> text(tab, R.id.m_viptime_tv).equals("会员到期时间:" + end));
        // A successful refresh removes the local ban, and the icon then hides.
        TestSupport.waitFor(() -> BanManager.getInstance().getBanInfo(UserInfoStore.userId) == null);
        TestSupport.waitFor(() -> tab.findViewById(R.id.m_ban_iv).getVisibility() == View.GONE);

        // clickable again once the 10 s have run out
        TestSupport.settle(10500);
        assertEquals("刷新会员", refresh.getText().toString());
        assertTrue(refresh.isClickable());
    }

    @Test
    public void headerShowsLifetimeMembershipAndLoggedOutState() {
        TestSupport.signIn("13716000014");
        // 40*366 = 14,640 days on the server, together with the local TestSupport.grantVip, makes
        // the header show the lifetime label.
        ServerTestAccess.grantVip(TestBaseApplication.server, UserInfoStore.userId, 40 * 366);
        TestSupport.grantVip();
        View tab = mine();
        assertEquals("终身会员", text(tab, R.id.m_viptime_tv));
        assertTrue(text(tab, R.id.m_userinfo_tv).endsWith(UserInfoStore.userId));

        UserInfoStore.getInstance().clear(TestSupport.app());
        // A new HomeActivity is opened after sign-out, so the header is built fresh in the
        // signed-out state.
        View out = mine();
        assertEquals("请登录", text(out, R.id.m_name_tv));
        assertEquals(View.GONE, out.findViewById(R.id.m_viptime_tv).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.refresh_vip_tv).getVisibility());
    }
}

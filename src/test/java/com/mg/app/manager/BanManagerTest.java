package com.mg.app.manager;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.TestSupport;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.ui.activity.HistoryRecordsActivityTest;
import com.mg.lwxz.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each refused request counts against the user and shows the violation notice; at the remote
 * ban number (3) the record is a ban, the notice sends the user to the service and Mine shows the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class BanManagerTest {

    static String notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.m_tip_tv)).getText().toString();
        dialog.findViewById(R.id.m_close_iv).performClick();
        return text;
    }

    @Test
    public void violationsAreCountedUntilTheBan() throws Exception {
        TestSupport.signIn("13800001806");
        String user = UserInfoStore.getInstance().userId;
        HomeActivity screen = HistoryRecordsActivityTest.mineTab();
        View badge = screen.findViewById(R.id.m_ban_iv);
        BanManager bans = BanManager.getInstance();

        bans.recordBanAttempt(screen, user);
        assertEquals("您的账号存在违规，请注意违规3次后账号即将封禁。", notice());
        assertEquals("1", bans.getBanInfo(user).number);
        assertEquals("0", bans.getBanInfo(user).state);
        bans.recordBanAttempt(screen, user);
        assertEquals("0", bans.getBanInfo(user).state);
        TestSupport.settle(300);
        assertEquals(View.GONE, badge.getVisibility());
        bans.recordBanAttempt(screen, user);
        assertEquals("您的账号存在违规，请联系客服解封", notice());
        assertEquals("3", bans.getBanInfo(user).number);
        assertEquals("1", bans.getBanInfo(user).state);
        // the Mine tab hears the refresh and shows the ban badge
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        // another user starts at one; lifting the ban leaves the key (hasBans) but not the record
        bans.recordBanAttempt(screen, "other");
        assertEquals("1", bans.getBanInfo("other").number);
        bans.removeBan(user);
        assertEquals(null, bans.getBanInfo(user));
        assertEquals(true, bans.hasBans());
    }
}
